/*
 * Receives the finished LibEntity of a RequestTask, one call per callback.
 */
package com.norbenia.projectframe.util;

import com.norbenia.projectframe.base.Bean.LibEntity;

/**
 * 网络请求回调，在主线程调用
 */
public interface RequestCallback {
    void onResponse(LibEntity entity);
}
