package com.welnetra.common.widget.avlib.callback;

/**
 * In recording, onProgress gets elapsed whole seconds and every failure is reported with errorCode
 * 0.
 */
public interface ResultCallback<T> {

    /**
     * 成功获得的结果
     *
     * @param result
     */
    public void onSuccess(T result);

    /**
     * 进度
     *
     * @param progress
     */
    public void onProgress(int progress);

    /**
     * 失败
     *
     * @param errorCode 错误码
     * @param errorMsg
     */
    public void onFail(int errorCode, String errorMsg);
}
