/*
 * Binder handed to bound clients so they can reach the running DownloadService instance directly.
 */
package com.welnetra.common.service;

import android.os.Binder;

public class DownloadBinder extends Binder {
    final DownloadService service;
    public DownloadBinder(DownloadService service) {
        this.service = service;
    }
    public DownloadService getService(){
        return  service;
    }
}
