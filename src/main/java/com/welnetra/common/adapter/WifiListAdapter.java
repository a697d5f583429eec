/*
 * Binds Wi-Fi scan results to rows showing the SSID and a status icon. Networks outside the 2.4
 * GHz band get the greyed text color. The icon family is open or locked depending on whether
 * capabilities is empty, and the icon within that family is chosen by signal level.
 */
package com.welnetra.common.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.holder.adapter.ListAdapter;
import com.norbenia.projectframe.util.StringUtils;
import com.welnetra.common.R;

public class WifiListAdapter extends ListAdapter<ScanResult> {

    public WifiListAdapter(Context context) {
        super(context, R.layout.adapter_dialog_wifi_list);
    }
    @Override
    protected void bindItem(CommonViewHolder viewHolder, ScanResult item) {
        viewHolder.setText(R.id.tv_wifi_name, item.SSID);
        // ScanResult.frequency is in MHz; 2437 counts as 2.4 GHz and 5180 does not.
        boolean band24GHz = is24GHz(item.frequency);
        viewHolder.setTextColorRes(R.id.tv_wifi_name, band24GHz ? R.color.default_TextColor : R.color.default_UnClick1);
        int level = item.level;
        // Empty capabilities are shown with the open-network icons
        String capabilities = item.capabilities;
        if (StringUtils.isEmpty(capabilities) || "".equals(capabilities)) {
            // ScanResult.level is in dBm. Below -100 gives icon one, -100 up to -71 gives two, -70
            // up to -41 gives three, and -40 or stronger gives four. For example -65 picks icon
            // three.
            if (level < -100) {
                viewHolder.setImageRes(R.id.iv_wifi_status, R.drawable.icon_wifi_no_one);
            } else if (-100 <= level && level < -70) {
                viewHolder.setImageRes(R.id.iv_wifi_status, R.drawable.icon_wifi_no_two);
            } else if (-70 <= level && level < -40) {
                viewHolder.setImageRes(R.id.iv_wifi_status, R.drawable.icon_wifi_no_three);
            } else {
                viewHolder.setImageRes(R.id.iv_wifi_status, R.drawable.icon_wifi_no_four);
            }
        } else {
            if (level < -100) {
                viewHolder.setImageRes(R.id.iv_wifi_status, R.drawable.icon_wifi_lock_one);
            } else if (-100 <= level && level < -70) {
                viewHolder.setImageRes(R.id.iv_wifi_status, R.drawable.icon_wifi_lock_two);
            } else if (-70 <= level && level < -40) {
                viewHolder.setImageRes(R.id.iv_wifi_status, R.drawable.icon_wifi_lock_three);
            } else {
                viewHolder.setImageRes(R.id.iv_wifi_status, R.drawable.icon_wifi_lock_four);
            }
        }
    }

    private boolean is24GHz(int frequency) {
        // Both bounds are exclusive, so exactly 2400 or 2500 MHz is not treated as 2.4 GHz.
        return frequency > 2400 && frequency < 2500;
    }
}
