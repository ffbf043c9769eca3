/*
 * A one-method callback that hands a single result of type T back to the caller.
 */
package com.qy.android.interfaces;

public interface ICallbackResult<T> {
    void onResultCallback(T result);
}
