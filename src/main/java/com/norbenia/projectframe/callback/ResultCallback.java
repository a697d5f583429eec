/*
 * A generic single-method callback that hands one result of type T to its caller.
 */
package com.norbenia.projectframe.callback;

public interface ResultCallback<T> {
    void onResult(T result);
}
