package com.galsania.avlib.callback;

/**
 * 结果回调
 */
public interface ResultCallback<T> {
    /**
     * 成功回调
     * @param result 返回结果体
     */
    void onResult(T result);

    /**
     * 失败回调
     * @param errorCode 错误码
     * @param source 来源对象
     */
    void onError(long errorCode, String source);
}
