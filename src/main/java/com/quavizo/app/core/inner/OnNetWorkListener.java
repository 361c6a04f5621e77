/*
 * Hooks of one network call: before, success with data, failure message, after.
 */
package com.quavizo.app.core.inner;

public interface OnNetWorkListener<T> {
    void onBefore();

    void onFailure(String message);

    void onSuccess(T data);

    void onAfter();
}
