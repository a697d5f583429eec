package com.welnetra.common.callback;

/**
 * 同listener.ResultCallback：onSuccess / onError
 */
public interface ResultCallback<T> extends com.welnetra.common.listener.ResultCallback<T> {
}
