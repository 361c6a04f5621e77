// Stand-in for the okgo HTTP library (not served): the request callback, called on the main thread.
package com.lzy.okgo.callback;

public interface Callback<T> {
    void onStart();

    void onSuccess(T body);

    void onError(Throwable error);

    void onFinish();
}
