/*
 * Listener base whose before and after steps do nothing, so subclasses need only supply onSuccess.
 */
package com.quavizo.app.core.inner;

import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.tool.ToastT;

public abstract class OnBaseCallback<T extends BaseVo> implements OnNetWorkListener<T> {
    @Override
    public void onBefore() {
    }

    @Override
    public void onFailure(String message) {
        // Failures toast their message on the app context, so a subclass needs no activity to
        // report them.
        ToastT.error(message);
    }

    @Override
    public abstract void onSuccess(T data);

    @Override
    public void onAfter() {
    }
}
