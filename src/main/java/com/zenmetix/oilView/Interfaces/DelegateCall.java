/*
 * One-method contract that takes a value of T and returns a T.
 */
package com.zenmetix.oilView.Interfaces;

public interface DelegateCall<T> {
    T Invoke(T data);
}
