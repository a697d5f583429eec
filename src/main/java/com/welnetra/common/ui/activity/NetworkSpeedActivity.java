/*
 * Measures this app's network speed by uploading the app's own package file and downloading a file
 * at the same time, while sampling the app's traffic counters once a second. Handler message 1
 * updates the download rate and message 2 the upload rate, and each reschedules itself until its
 * transfer is done. Message 3 finishes the run, but only once both done flags are set. The
 * transfer callbacks set those flags, and timeoutThread sets them after 16 s if a transfer has not
 * ended. The final figure shown is the average upload kilobytes per tick for the run.
 */
package com.welnetra.common.ui.activity;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norbenia.projectframe.base.Bean.LibEntity;
import com.norbenia.projectframe.util.ToastUtil;
import com.norbenia.projectframe.widget.image.GifView;
import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.transfer.FileTransfer;
import com.welnetra.common.transfer.NetworkUtils;
import com.welnetra.common.transfer.TransferCallback;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

public class NetworkSpeedActivity extends BaseActivity {

    private CommonNavBar navBar;
    /**
     * Counters are in kilobytes from TrafficStats. The last* fields hold the previous sample, and
     * the totals add up the per-tick differences.
     */
    private long lastDownBytes = 0, lastUpBytes = 0, downTotalBytes = 0;
    long upTotalBytes = 0;
    private int downSamples = 0;
    /**
     * Upload ticks of the current run. The result divides by at least 1, so a run that ends before
     * its first tick never divides by zero.
     */
    int upSamples = 0;

    GifView speedGif;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_network_speed;
    }

    @Override
    protected void initViews() {
        navBar= (CommonNavBar) viewHelper.findView(R.id.navBar);
        navBar.setupAltStyle(R.drawable.select_btn_nav_back,0,getString(R.string.network_speed));
        navBar.setOnNavBarClick(zone -> {
            if (zone== SliderZone.LEFT_FIRST){
                stopSpeedTest();
            }
        });
        speedGif= (GifView) viewHelper.findView(R.id.speed_gif);


    }

    @Override
    protected void initData() {
        // Baselines are taken when the screen opens, and startSpeedTest takes them again when a
        // run begins.
        lastDownBytes = getDownloadKb();
        lastUpBytes = getUploadKb();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.speed_btn) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtil.showToast(getString(R.string.network_error));
            } else {
                // Ticks and a result left over from an earlier run are cleared, and both flags are
                // reset, so message 3 waits for both new transfers. The upload total and its sample
                // count start again, so the result averages this run only.
                handler.removeMessages(1);
                handler.removeMessages(2);
                handler.removeMessages(3);
                viewHelper.setEnabled(R.id.speed_btn, false);
                speedGif.setVisibility(View.VISIBLE);
                viewHelper.setVisible(R.id.speed_gif_layout, true);
                viewHelper.setVisible(R.id.text_lay, false);
                viewHelper.setVisible(R.id.text_img, false);
                downloadDone = false;
                uploadDone = false;
                upTotalBytes = 0;
                upSamples = 0;
                startSpeedTest();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FileTransfer.running = true;
    }

    boolean downloadDone, uploadDone;

    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Messages 1 and 2 are rate ticks. Message 3 does nothing until both transfers have
            // been marked done, so the first transfer to finish leaves the result waiting for the
            // second.
            if (msg.what == 1) {
                updateDownloadSpeed();
            } else if (msg.what == 2) {
                updateUploadSpeed();
            } else if (msg.what == 3 && !isFinishing() && uploadDone && downloadDone) {
                // Pending ticks and the timeout are removed so that nothing touches the result
                // after it is shown.
                handler.removeMessages(2);
                handler.removeMessages(1);
                handler.removeCallbacks(timeoutThread);
                speedGif.setVisibility(View.GONE);
                viewHelper.setVisible(R.id.speed_gif_layout, false);
                viewHelper.setEnabled(R.id.speed_btn,  true);
                // Integer division of the upload total by its tick count. For example, 12,000 KB
                // over 10 ticks shows "1200".
                viewHelper.setText(R.id.speed_tv, "" + (upTotalBytes / Math.max(upSamples, 1)));
                viewHelper.setVisible(R.id.text_lay, true);
                viewHelper.setVisible(R.id.text_img, true);
            }
        }
    };

    /**
     * Used only as a Runnable posted to the handler, so run executes on the handler's thread and
     * the Thread itself is never started.
     */
    Thread timeoutThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // If either transfer is still open at the timeout, both are cancelled and marked done,
            // so message 3 can finish the run.
            if(!isFinishing() && (!uploadDone || !downloadDone)){
                FileTransfer.cancel();
                uploadDone = downloadDone = true;
                handler.sendEmptyMessage(3);
            }
        }
    });

    final void updateDownloadSpeed() {
        long curBytes = getDownloadKb();
        // The difference from the previous sample is the KB received since the last tick. For
        // example, 5,120 − 4,096 shows "1024 k/s" for about one second.
        downTotalBytes += curBytes - lastDownBytes;
        downSamples++;
        viewHelper.setText(R.id.down_speed, (curBytes - lastDownBytes) + " k/s");
        lastDownBytes = curBytes;
        // The tick chain stops after the first tick that runs once its transfer is marked done.
        if(!downloadDone) handler.sendEmptyMessageDelayed(1, REFRESH_DELAY);
    }

    final void updateUploadSpeed() {
        long curBytes = getUploadKb();
        upTotalBytes += curBytes - lastUpBytes;
        upSamples++;
        viewHelper.setText(R.id.up_speed, (curBytes - lastUpBytes) + " k/s");
        lastUpBytes = curBytes;
        if(!uploadDone) handler.sendEmptyMessageDelayed(2, REFRESH_DELAY);
    }

    public long getDownloadKb(){
        // Counts all bytes received by this app's uid, not only the test transfer, with integer
        // division into KB.
        return TrafficStats.getUidRxBytes(android.os.Process.myUid()) / 1024;
    }

    public long getUploadKb(){
        return TrafficStats.getUidTxBytes(android.os.Process.myUid()) / 1024;
    }

    private static final int REFRESH_DELAY = 1000;


    public void startSpeedTest() {
        // Taking the baselines again means the first tick measures only traffic since this run
        // began.
        lastDownBytes = getDownloadKb();
        lastUpBytes = getUploadKb();
        // The first ticks come after 200 ms and later ones every REFRESH_DELAY. The run ends after
        // at most 16,000 ms through timeoutThread.
        handler.sendEmptyMessageDelayed(1, 200);
        handler.sendEmptyMessageDelayed(2, 200);
        handler.postDelayed(timeoutThread, 16000);

        // The upload payload is the app's own package file, read from its resource path.
        String path = getApplicationContext().getPackageResourcePath();
        FileTransfer.uploadFile(ServerApi.getInstance().receiveFileUrl, path, new TransferCallback() {
            @Override
            public void onComplete() {
                uploadDone = true;
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onError() {
                uploadDone = true;
                handler.sendEmptyMessage(3);
            }
        });
        FileTransfer.downloadFile("http://files.example/apk/App_5.0.0_update.apk", new TransferCallback() {
            @Override
            public void onComplete() {
                downloadDone = true;
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onError() {
                downloadDone = true;
                handler.sendEmptyMessage(3);
            }
        });
    }

    public void stopSpeedTest(){
        FileTransfer.cancel();
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeCallbacks(timeoutThread);
        // Setting both flags stops any tick still being handled from rescheduling itself before
        // finish.
        uploadDone = true;
        downloadDone = true;
        finish();
    }

    @Override
    public void onBackPressed() {
        stopSpeedTest();
    }


    //------------------------监听网络活动-----------------------//

    @Override
    public void onTaskResult(LibEntity result) {
        super.onTaskResult(result);
        // On a "NetWorkStateFail" task, the transfers, ticks and timeout are stopped and a toast
        // is shown, but the activity stays open.
        if ("NetWorkStateFail".equals(result.getTaskId())) {
            FileTransfer.cancel();
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.removeCallbacks(timeoutThread);
            ToastUtil.showToast(getString(R.string.network_error));
        }
    }
}
