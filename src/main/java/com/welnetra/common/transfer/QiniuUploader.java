/*
 * Lazily created singleton that uploads files to Qiniu cloud storage. upload first asks ServerApi
 * for an upload token for a bucket, and on success hands the file to a Qiniu UploadManager
 * configured once in the constructor. Results reach the ResultListener as PROGRESS with the
 * percentage, SUCCESS with the token's domain joined to the stored key, or FAIL. uploadImage is
 * the public entry and always targets the img bucket.
 */
package com.welnetra.common.transfer;

import android.text.TextUtils;

import com.norbenia.projectframe.ResultListener;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.ResultStatus;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.welnetra.common.api.ServerApi;

public class QiniuUploader {

    private static QiniuUploader instance = null;
    private static final String TAG = QiniuUploader.class.getName();
    private UploadManager uploadManager;

    private QiniuUploader() {
        initUploadManager();
    }

    public static QiniuUploader getInstance() {
        if (instance == null) {
            instance = new QiniuUploader();
        }
        return instance;
    }

    private void initUploadManager() {
        // Files above 512 KB are sent in 256 KB chunks, and the connect and response timeouts are
        // 10 and 60.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .zone(FixedZone.zone0) // 设置区域
                .build();
        uploadManager = new UploadManager(config);
    }

    private void upload(final String filePath, final String bucketName, final ResultListener listener) {
        // Clears the cancel flag so an earlier cancellation does not abort this upload; the
        // UploadOptions cancellation signal polls it through isCancelled.
        cancelled = false;
        ServerApi.getInstance().getUploadToken(TAG, bucketName, result -> ServerApi.getInstance().handleResult(result, status -> {
            switch (status) {
                case SUCCESS: {
                    // Key naming: img gets the milliseconds plus .jpeg, for example
                    // 1700000000000.jpeg, video gets the bare milliseconds, and any other bucket
                    // passes a null key.
                    String fileName = "img".equals(bucketName) ? System.currentTimeMillis() + ".jpeg"
                            : "video".equals(bucketName) ? System.currentTimeMillis() + "" : null;
                    // A null or empty path uploads nothing and makes no listener call.
                    if (!TextUtils.isEmpty(filePath)) {
                        uploadManager.put(filePath, fileName, MapParser.getString(result.getResultMap(), "uptoken"), (key, info, response) -> {
                            //res包含hash、key等信息，具体字段取决于上传策略的设置
                            if (info.isOK()) {
                                listener.onResult(ResultStatus.SUCCESS.setMessage(MapParser.getString(result.getResultMap(), "domain") + key));
                            } else {
                                listener.onResult(ResultStatus.FAIL);
                                LogUtil.log("" + info.error);
                            }
                        }, new UploadOptions(null, null, false,
                                (key, percent) -> listener.onResult(ResultStatus.PROGRESS.setMessage("" + percent)), () -> isCancelled()));
                    }
                    break;
                }
                case FAIL:
                    // A failed token request reports the network result's message; other statuses
                    // are ignored.
                    listener.onResult(ResultStatus.FAIL.setMessage(result.getNetResultType().getMessage()));
                    break;
                default:
                    break;
            }
        }));
    }

    private boolean cancelled = false;

    /**
     * 上传图片到七牛
     * @param filePath 文件路径
     * @param listener 结果监听
     */
    public void uploadImage(final String filePath, final ResultListener listener){
        upload(filePath, "img", listener);
    }

    private boolean isCancelled(){
        return cancelled;
    }
}
