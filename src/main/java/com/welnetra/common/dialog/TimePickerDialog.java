/*
 * Bottom-sheet dialog for picking an hour and a minute on two wheels, which start at the current
 * time. Done passes the SSID given to the constructor and both wheel selections to the
 * TimeSelectListener, then closes the dialog. Cancel only closes it.
 */
package com.welnetra.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;
import com.welnetra.common.widget.wheelview.LoopView;

import java.util.Calendar;

/**
 * 时间选择对话框
 */

public class TimePickerDialog extends Dialog implements View.OnClickListener {

    /**
     * minuteWheel is filled from Calendar.MINUTE, so its value is minutes of the hour.
     */
    private LoopView hourWheel;
    private LoopView minuteWheel;

    private Context context;
    //选择的小时分钟
    int selectedHour = -1;
    /**
     * -1 means no preset, so the wheel starts at the current clock value.
     */
    int selectedMinute = -1;

    //接口回调
    TimeSelectListener listener;
    //回调时带回的SSID
    private String ssid;


    public TimePickerDialog(Context context,String ssid) {
        // The SSID is only stored here and handed back on done. The views are created later, in
        // onCreate.
        super(context, R.style.Base_Custome_Dialog);
        this.context = context;
        this.ssid = ssid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_time);
        initViews();
    }

    private void initViews() {
        hourWheel = (LoopView) findViewById(R.id.loopView_hour);
        minuteWheel = (LoopView) findViewById(R.id.loopView_second);
        hourWheel.setWheelStyle(1);
        minuteWheel.setWheelStyle(2);
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY gives the current hour in 24-hour form, 0..23.
        hourWheel.setCurrentPosition(-1 == selectedHour ? calendar.get(Calendar.HOUR_OF_DAY) : selectedHour);
        minuteWheel.setCurrentPosition(-1 == selectedMinute ? calendar.get(Calendar.MINUTE) : selectedHour);
        findViewById(R.id.btn_canlce).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        // The window is anchored to the bottom, spans the full width and is 287 dp tall.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = ScreenUtils.dp2px(context, 287);
        window.setAttributes(layoutParams);
    }

    public void setListener(TimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_canlce){
            dismiss();
        }else if(view.getId() == R.id.btn_done){
            // The dialog closes on done even without a listener, and the choice is then lost.
            if(listener != null){
               listener.onTimeSelected(ssid,hourWheel.getSelectedItem(),minuteWheel.getSelectedItem());
            }
            dismiss();
        }
    }
}
