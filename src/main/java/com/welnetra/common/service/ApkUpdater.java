/*
 * Checks whether a server-reported version is newer than the installed app. If so, it can download
 * that APK through the system DownloadManager and report progress to the caller's Handler by
 * polling on a Timer. download stores filePath, which installApk later reads, so installApk relies
 * on an earlier download call on the same instance. Handler message what values are 0–100 for
 * percent, 101 for success, 102 when the downloads directory can't be created, and 103 for failure
 * or a removed download.
 */
package com.welnetra.common.service;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.AppUtils;
import com.welnetra.common.R;
import com.welnetra.common.app.BaseContext;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ApkUpdater {

    private Context context;
    DownloadManager downloadManager;
    private String filePath;

    public ApkUpdater(Context context) {
        this.context = context;
    }

	/**
	 * Compares dot-separated numeric segments from left to right, and the first segment that
	 * differs decides. If all shared segments match, a longer new version wins. For example,
	 * "v1.2.10" against an installed "1.2.9" drops the v, ties on 1 and 2, then 10 > 9 gives true.
	 * "1.2.0" against "1.2" gives true, and equal strings give false.
	 */
	public static boolean isNewerVersion(String newVersionStr) {
		String vesionName = AppUtils.getPackageInfo(BaseContext.appContext).versionName;
		if (!TextUtils.isEmpty(newVersionStr)) {
			if (newVersionStr.toLowerCase().startsWith("v")) {
				newVersionStr = newVersionStr.substring(1, newVersionStr.length());
			}
			String[] vName = vesionName.split("\\.");
			String[] nName = newVersionStr.split("\\.");
			int[] newNumbers = new int[nName.length];
			int[] currentNumbers = new int[vName.length];
			// Every segment must be a plain integer, because Integer.parseInt throws
			// NumberFormatException for text such as "1.2-beta".
			for (int i = 0; i < nName.length; i++) {
				newNumbers[i] = Integer.parseInt(nName[i]);
			}
			for (int i = 0; i < vName.length; i++) {
				currentNumbers[i] = Integer.parseInt(vName[i]);
			}
			if(newNumbers.length<1 || currentNumbers.length<1){
				return false;
			}
			for (int i = 0; i < Math.min(newNumbers.length, currentNumbers.length); i++) {
				if(newNumbers[i]>currentNumbers[i]){
					return true;
				}
				if(newNumbers[i]<currentNumbers[i]){
					return false;
				}
			}
			if(newNumbers.length>currentNumbers.length){
				return true;
			}
		}
		return false;
	}

    public void download(final Map<String, Object> dataMap, final Handler handler) {
        // If the downloads provider is disabled in any form, the user is offered its settings page
        // instead, and the method returns without sending any Handler message.
        int downloads = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        if (downloads == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || downloads == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || downloads == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.tips_1))
                    .setMessage(context.getResources().getString(R.string.download_permission_fail))
                    .setPositiveButton(context.getResources().getString(R.string.Common_btn_Sure), (dialog, which) -> {
                        dialog.dismiss();
                        try {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            context.startActivity(intent);
                        }

                    }).setNegativeButton(context.getResources().getString(R.string.Common_btn_Cancel), (dialog, which) -> dialog.dismiss()).create().show();
            return;
        }
        // The name includes version_number, so each version gets its own file, and installApk
        // opens this same path.
        filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "zhidekan" + "_" + MapParser.getString(dataMap,"version_number") + ".apk";
        downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Only URLs starting with "http" are enqueued; any other URL returns quietly with no
        // message.
        if (MapParser.getString(dataMap,"url").startsWith("http")) {
            Uri uri = Uri.parse(MapParser.getString(dataMap,"url"));
            File file = new File(filePath);
            // A leftover file from an earlier attempt at this version is removed before the new
            // request.
            if (file.exists()) {
                file.delete();
            }
            long reference;
            if (!Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).exists()) {
                boolean mkdirs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
                if (!mkdirs) {
                    // 102 reports that the downloads directory could not be created, and no
                    // polling starts.
                    handler.sendEmptyMessage(102);
                    return;
                } else {
                    reference = downloadManager.enqueue(new DownloadManager.Request(uri).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                            .setAllowedOverRoaming(false)
                            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "zhidekan" + "_" + MapParser.getString(dataMap,"version_number") + ".apk"));
                }
            } else {
                reference = downloadManager.enqueue(new DownloadManager.Request(uri).setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false)
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "zhidekan" + "_" + MapParser.getString(dataMap,"version_number") + ".apk"));

            }
            pollDownloadProgress(handler,reference);

        }

    }

    /**
     * Holds the current poll; starting a new poll cancels the old timer and task, so only one
     * download is tracked at a time.
     */
    Timer timer;
    private TimerTask timerTask;

    private void pollDownloadProgress(final Handler handler,final long id){
        if(timer != null){
            timer.cancel();
            timerTask.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
            @Override
            public void run() {
                // 根据查询对象获取游标
                Cursor cursor = downloadManager.query(query);
                if (!cursor.moveToFirst()) {
                    // 下载已被取消或移除，按失败处理
                    cursor.close();
                    handler.sendEmptyMessage(103);
                    timer.cancel();
                    return;
                }

                // 获取文件下载总大小
                int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // 获取当前已经下载的大小
                int bytes_current = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // The 100L makes the multiply happen in long, so it can't overflow int before the
                // divide. For example, 3,000,000 of 12,000,000 bytes gives 25.
                int percent = (int) (bytes_current * 100L / bytes_total);

                int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Success and failure both cancel the timer and end polling; any other status only
                // reports the percentage.
                if(downloadStatus == DownloadManager.STATUS_SUCCESSFUL){
                    handler.sendEmptyMessage(101);
                    timer.cancel();
                }else if(downloadStatus == DownloadManager.STATUS_FAILED){
                    handler.sendEmptyMessage(103);
                    timer.cancel();
                }else{
                    handler.sendEmptyMessage(percent);
                }
                cursor.close();
            }
        };
        // Checks first after 10 ms and then every 500 ms on the Timer's own thread, and the
        // Handler passes each result to its own thread.
        timer.schedule(timerTask,10,500);
    }


    /**
     * Reads the path set by the last download call; it is null if download was never called or
     * returned at the disabled-provider check.
     */
    public void installApk() {
        LogUtil.debug("filePath:" + filePath);
        File file = new File(filePath);
        AppUtils.installApk(BaseContext.instance, file);
    }

}
