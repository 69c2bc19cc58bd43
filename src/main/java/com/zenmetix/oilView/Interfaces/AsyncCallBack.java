/*
 * Callback contract for an asynchronous task: start, success with T, failure with K.
 */
package com.zenmetix.oilView.Interfaces;

public interface AsyncCallBack<T,K> {
    String  RESPONSE_ERROR_FORMATTED = "Error Formatting";
    String  EMPTY_RESPONSE = "Empty Data";

    void OnStart();
    void OnCompleted(T data);
    void OnFailed(K data);
}
