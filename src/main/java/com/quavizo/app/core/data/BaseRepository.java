/*
 * Declares what a data repository must offer: a post body built from audit params, a check for
 * which API names need a username param, submitting params with or without files, and asking for a
 * verification code. ExecuteCallback bridges an OkGo string callback to an OnNetWorkListener.
 * Start, error and finish go to the listener, while the body goes to the subclass's onResponse.
 * toCallback never calls the listener's onSuccess, so onResponse must deliver the parsed result
 * itself.
 */
package com.quavizo.app.core.data;

import com.lzy.okgo.callback.Callback;
import com.quavizo.app.core.inner.OnNetWorkListener;

import java.io.File;
import java.util.Map;

public abstract class BaseRepository {

    protected abstract String createAuditPostData(Map<String, String> params);

    protected abstract boolean isNeedAddUsernameParam(String apiName);

    public abstract void submitParams(Map<String, String> params, OnNetWorkListener onNetWorkListener, ExecuteCallback executeCallback);

    public abstract void submitWithPic(Map<String, String> params, Map<String, File> fileMap, OnNetWorkListener onNetWorkListener, ExecuteCallback executeCallback);

    public abstract void getCode(String mobile, int is_check, OnNetWorkListener onNetWorkListener);

    /** Turns a response body into the listener's result; onResponse() parses the body. */
    public abstract static class ExecuteCallback {
        protected abstract void onResponse(String response);

        /**
         * Each listener call is guarded, so a null listener is allowed, and the body still reaches
         * onResponse.
         */
        public Callback<String> toCallback(OnNetWorkListener onNetWorkListener) {
            return new Callback<String>() {
                @Override
                public void onStart() {
                    if (onNetWorkListener != null) {
                        onNetWorkListener.onBefore();
                    }
                }

                @Override
                public void onSuccess(String body) {
                    onResponse(body);
                }

                @Override
                public void onError(Throwable error) {
                    if (onNetWorkListener != null) {
                        // Only the throwable's message is passed on, and it may be null.
                        onNetWorkListener.onFailure(error.getMessage());
                    }
                }

                @Override
                public void onFinish() {
                    // OkGo calls onFinish last, so the listener's onAfter pairs with its onBefore.
                    if (onNetWorkListener != null) {
                        onNetWorkListener.onAfter();
                    }
                }
            };
        }
    }
}
