/*
 * Reports an asynchronous outcome: either a typed result, or an error type with a message.
 */
package com.welnetra.common.listener;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(int type, String msg);
}
