package com.welnetra.common.dialog;

/**
 * 时间选择回调
 */

public interface TimeSelectListener {
    /**
     * hour and minute are the selected wheel items; ssid is the value given to the dialog's
     * constructor.
     */
    void onTimeSelected(String ssid, int hour, int minute);
}
