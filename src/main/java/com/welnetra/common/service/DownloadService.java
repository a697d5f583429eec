/*
 * Hands callers a DownloadBinder for alarm video downloads. onBind must run before
 * setDownloadListener, because onBind is where the list of events arrives.
 */
package com.welnetra.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;
import java.util.Map;

/**
 * 下载报警视频：绑定时带上要下载的事件("intent_bean")，设置监听后DownloadThread逐个下载并回调downloadListener
 */
public class DownloadService extends Service {

    List<Map<String, Object>> downloadList;
    DownloadListener downloadListener;

    @Override
    public IBinder onBind(Intent intent) {
        downloadList = (List<Map<String, Object>>) intent.getSerializableExtra("intent_bean");
        return new DownloadBinder(this);
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        // Every call starts another DownloadThread.
        new DownloadThread(this).start();
    }
}
