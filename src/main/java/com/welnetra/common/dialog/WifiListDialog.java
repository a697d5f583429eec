/*
 * Lets the user pick a Wi-Fi network from scan results in a fixed-size dialog and returns the
 * chosen ScanResult through a ResultCallback. The list stays empty until refreshList runs, either
 * when a caller calls it or when the refresh icon is tapped. refreshList requests a scan, takes
 * the results the WifiManager currently holds, sorts them and hands them to WifiListAdapter.
 * Missing or empty results show a location permission prompt instead. Only 2.4 GHz networks can be
 * chosen.
 */
package com.welnetra.common.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.callback.ResultCallback;
import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;
import com.welnetra.common.adapter.WifiListAdapter;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.transfer.DialogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiListDialog extends Dialog {

    private CommonViewHolder layoutHelper;
    private List<ScanResult> scanResults = new ArrayList<>();
    private Activity activity;
    private WifiListAdapter adapter;
    private ResultCallback<ScanResult> resultListener;
    /**
     * Sorts by exact frequency, lowest first, then by signal, strongest first. 2412 MHz comes
     * before 5180 MHz, and at 2412 MHz a level of -40 comes before -70. Different 2.4 GHz
     * channels, such as 2412 and 2437, form separate groups.
     */
    private Comparator<ScanResult> signalComparator = (sr1, sr2) ->{
        int result = Integer.compare(sr1.frequency, sr2.frequency);
        return result == 0 ? -Integer.compare(sr1.level, sr2.level) : result;
    };

    public WifiListDialog(Activity activity) {
        super(activity,R.style.BaseDialog);
        this.activity = activity;
        layoutHelper = CommonViewHolder.createFromLayout(activity,R.layout.dialog_wifi_list);
        setContentView(layoutHelper.getItemView());
        setCanceledOnTouchOutside(false);
        DialogManager.getInstance().setDialogSize(this,DialogManager.getInstance().getDialogWidth(activity), ScreenUtils.dp2px(activity,400));
        ListView lvCameraList = (ListView) layoutHelper.getView(R.id.lv_camera);
        lvCameraList.setOnItemClickListener((parent,view,position,id)->{
            // Only 2.4 GHz entries are returned to the listener. Tapping any other row does
            // nothing and keeps the dialog open. position indexes the adapter's rows, which stay
            // when a refresh finds nothing.
            if (resultListener != null && isWifi24G(adapter.getItem(position).frequency)){
                resultListener.onResult(adapter.getItem(position));
                dismiss();
            }
        });
        layoutHelper.setOnClickListener(R.id.iv_wifi_refresh,v->{
            refreshList();
        });
        layoutHelper.setOnClickListener(R.id.tv_dialog_cancel , v->{
            dismiss();
        });
        adapter = new WifiListAdapter(activity);
        lvCameraList.setAdapter(adapter);
    }

    public void refreshList() {
        scanResults.clear();
        ImageView ivWifiRefresh = (ImageView) layoutHelper.getView(R.id.iv_wifi_refresh);
        // startScan only requests a scan, so this list holds whatever results the WifiManager has
        // at the moment, possibly from an earlier scan.
        scanResults = scanWifi();
        // Null or empty results are treated as missing location permission. The method shows the
        // prompt and returns before sorting.
        if(scanResults == null || scanResults.isEmpty()){
            DialogManager.getInstance().showPermissions(activity, activity.getResources().getString(R.string.no_permission_loaction),null);
            return;
        }
        Collections.sort(scanResults, signalComparator);
        // The refresh icon is set to a fixed 270-degree rotation on every refresh that finds
        // networks.
        ivWifiRefresh.setRotation(270);
        if (scanResults != null && scanResults.size() > 0) {
            adapter.replaceItems(scanResults);
        }
    }

    public void setResultListener(ResultCallback<ScanResult> listener) {
        this.resultListener = listener;
    }

    @SuppressLint("MissingPermission")
    private List<ScanResult> scanWifi(){
        WifiManager wifiManager = (WifiManager) BaseContext.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();
        return wifiManager.getScanResults();
    }

    private boolean isWifi24G(int frequency){
        // Both bounds are exclusive: 2412 or 2484 MHz pass, while 5180 MHz does not.
        return frequency > 2400 && frequency < 2500;
    }
}
