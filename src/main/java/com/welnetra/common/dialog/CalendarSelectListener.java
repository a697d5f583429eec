package com.welnetra.common.dialog;

/**
 * 日历选择控件,监听
 */

public interface CalendarSelectListener {

    /**
     * 日期选择的回调接口
     */
    void onDateSelected(String year,String month,String day);

    /**选择单选项的回调
     */
    void onIndexSelected(int index);
}
