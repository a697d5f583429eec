/*
 * Callback that receives a single result value of type T.
 */
package com.norbenia.projectframe.callback;

public interface ValueCallback<T> {
    void onResult(T value);
}
