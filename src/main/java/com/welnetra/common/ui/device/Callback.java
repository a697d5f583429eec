/*
 * Generic single-method listener that receives one result value.
 */
package com.welnetra.common.ui.device;

public interface Callback<T> {
    void onResult(T result);
}
