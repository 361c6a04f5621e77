package com.quavizo.app.base;

import android.app.ProgressDialog;
import android.view.View;

import com.quavizo.app.core.data.model.BaseVo;
import com.quavizo.app.core.inner.OnBaseCallback;
import com.quavizo.app.core.tool.ToastT;

import java.util.function.Consumer;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Holds the page's view and its loading dialog. Not generic, so findViewById and callback keep
 * their generic types for pages that extend the raw BaseFragment.
 */
public class BaseViewFragment extends SupportFragment {
    View rootView;
    private ProgressDialog loadingDialog;

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected void loading() {
        loading(null);
    }

    protected void loading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(_mActivity);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    protected void loadingComplete() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * An api callback that shows the loading dialog, hands an OK answer on and toasts another's msg.
     * An empty answer is ignored, as the user centres ignore it.
     */
    protected <T extends BaseVo> OnBaseCallback<T> callback(String loadingMessage, Consumer<T> onOk) {
        return new OnBaseCallback<T>() {
            @Override
            public void onBefore() {
                super.onBefore();
                loading(loadingMessage);
            }

            @Override
            public void onSuccess(T vo) {
                if (vo == null) {
                    return;
                }
                if (vo.isStateOK()) {
                    onOk.accept(vo);
                } else {
                    ToastT.error(_mActivity, vo.getMsg());
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                loadingComplete();
            }
        };
    }
}
