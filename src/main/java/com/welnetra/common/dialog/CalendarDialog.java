/*
 * Shows a month calendar in a centered dialog and reports the chosen day or radio option through
 * CalendarSelectListener. Only today or earlier days can be chosen, and there are four radio
 * options. Views are bound in onCreate, so setRadioVisible and setDeviceInfo work only after the
 * dialog has been created. Once a camera is set, the alarm counts for the shown month are fetched
 * from the server and drawn as circled counts on their days. Every month change fetches them
 * again.
 */
package com.welnetra.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.util.DateUtil;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.ScreenUtils;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.device.StorageInfo;
import com.welnetra.common.widget.MarkerStyle;
import com.welnetra.common.widget.MonthDateView;
import com.welnetra.common.widget.RadioGroup;
import com.welnetra.common.widget.WeekDayView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 日历事件选择对话框
 */
public class CalendarDialog extends Dialog implements View.OnClickListener {
    private TextView monthTitle;
    private WeekDayView weekView;
    private MonthDateView monthView;
    private RadioGroup radioGroup;
    //RadioGroup中的选项
    private RadioButton radioOne, radioTwo, radioThree, radioFour;
    private Context context;
    /**
     * With no listener, date taps do nothing, while radio taps still check their button and
     * dismiss the dialog.
     */
    private CalendarSelectListener selectListener;
    private CameraInfo deviceInfo;
    /**
     * When true, a date tap keeps the dialog open, so the user can still pick a radio option.
     */
    private boolean radioVisible;

    public CalendarDialog(Context context) {
        super(context, R.style.dialog_bottom);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_calendar);
        initViews();
        initWindow();
    }

    private void initWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Integer math gives nine tenths of the screen width, rounded down at each step: 1080 px
        // gives 108 * 9 = 972 px.
        layoutParams.width = ScreenUtils.getScreenWidth(context) / 10 * 9;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    private void initViews() {
        monthTitle = (TextView) findViewById(R.id.calendar_month);
        weekView = (WeekDayView) findViewById(R.id.calendar_week_view);
        monthView = (MonthDateView) findViewById(R.id.calendar_month_view);
        radioGroup = (RadioGroup) findViewById(R.id.radio_layout);

        radioOne = (RadioButton) findViewById(R.id.radio_btn_one);
        radioTwo = (RadioButton) findViewById(R.id.radio_btn_two);
        radioThree = (RadioButton) findViewById(R.id.radio_btn_three);
        radioFour = (RadioButton) findViewById(R.id.radio_btn_four);

        findViewById(R.id.calendar_left).setOnClickListener(this);
        findViewById(R.id.calendar_right).setOnClickListener(this);

        weekView.setWeekString(context.getResources().getStringArray(R.array.calendar_title));
        monthView.setTextView(monthTitle);
        monthView.setDateClick(() -> {
            if(selectListener != null){
                // The view's month is zero-based, so it is shifted by one and zero-padded. A
                // selected month of 2 and day 5 become "03" and "05".
                DecimalFormat decimalFormat = new DecimalFormat("00");
                int year = monthView.getmSelYear();
                String month = decimalFormat.format((double) (monthView.getmSelMonth() + 1));
                String day = decimalFormat.format((double) (monthView.getmSelDay()));
                // Future dates get a toast and are not reported. The dialog still closes unless
                // the radio options are shown.
                if(DateUtil.isAfterToday("" + year, month, day)){
                    ToastUtil.showToast(context.getString(R.string.date_after));
                }else{
                    selectListener.onDateSelected(""+ year, month, day);
                }
                if(!radioVisible){
                    dismiss();
                }
            }
        });
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // An unknown id falls back to index 0.
            int selectId = 0;
            if(checkedId == R.id.radio_btn_one){
                selectId = 0;
            }else if(checkedId == R.id.radio_btn_two){
                selectId = 1;
            }else if(checkedId == R.id.radio_btn_three){
                selectId = 2;
            }else if(checkedId == R.id.radio_btn_four){
                selectId = 3;
            }
            // Index order 0..3 matches the buttons in checkRadio. The dialog closes after any
            // option is chosen.
            checkRadio(selectId);
            if(selectListener != null){
                selectListener.onIndexSelected(selectId);
            }
            dismiss();
        });
    }

    public void setSelectListener(CalendarSelectListener listener){
        this.selectListener = listener;
    }

    /**
     * Needs onCreate to have run first, because radioGroup is null until then.
     */
    public void setRadioVisible(boolean visible){
        radioVisible = visible;
        radioGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 标记有事件的日期
     */
    public void markDaysWithEvents(List<String> daysWithThings){
        // A null or empty argument is ignored, and earlier marks stay in place.
        if(daysWithThings != null && daysWithThings.size() > 0) {
            monthView.setDaysHasThingList(daysWithThings);
        }
    }

    public void markDaysWithCounts(Map<String,Object> daysWithCount){
        if(daysWithCount != null && daysWithCount.size() > 0) {
            monthView.setDayMarks(MarkerStyle.CIRCLE, daysWithCount);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.calendar_left){
            monthView.showPreviousMonth();
        }else if(id == R.id.calendar_right){
            monthView.showNextMonth();
        }
        // Month navigation reloads alarm marks for the newly shown month, but only when a camera
        // is set.
        if(deviceInfo != null) {
            loadMonthAlarms(monthView.getmSelYear(), monthView.getmSelMonth());
        }
    }

    /**
     * An index outside 0..3 checks nothing.
     */
    public void checkRadio(int id){
        switch (id){
            case 0:
                radioOne.setChecked(true);
                break;
            case 1:
                radioTwo.setChecked(true);
                break;
            case 2:
                radioThree.setChecked(true);
                break;
            case 3:
                radioFour.setChecked(true);
                break;
        }
    }

    /**
     * Fetches alarm marks at once for the month the view has selected, so the views must already
     * exist.
     */
    public void setDeviceInfo(CameraInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        loadMonthAlarms(monthView.getmSelYear(), monthView.getmSelMonth());
    }

    /**
     * 加载月份中的报警数据
     */
    private void loadMonthAlarms(int year,int month){
        // The view's month is zero-based, and the server gets it as 1..12.
        LogUtil.debug("CalendarDialog", year + "---" + (month + 1));
        if(deviceInfo != null){
            ServerApi.getInstance().getMonthlyRecords("getDayCount",deviceInfo.getCameraId(),year + "",(month + 1) + "",responseBody ->
                    ServerApi.getInstance().handleResult(responseBody, status ->{
                        if(status == ResultStatus.SUCCESS){
                            Map<String,Object> daysWithAlarms = new HashMap<>();
                            // Only a successful result with a non-empty data list updates the
                            // marks. Otherwise the existing marks stay.
                            List<StorageInfo> storageInfos = MapParser.getBeanList(responseBody.getResultMap(),"data",StorageInfo.class);
                            if(storageInfos != null && storageInfos.size() > 0){
                                for (Iterator<StorageInfo> iterator = storageInfos.iterator(); iterator.hasNext();){
                                    StorageInfo next = iterator.next();
                                    // Days with no alarms are dropped. Each other day is keyed by
                                    // the date part of its start time, which is in seconds and is
                                    // multiplied by 1000 to get milliseconds. A count above 99,
                                    // such as 150, shows as "99+". When two entries fall on the
                                    // same day, the later one overwrites the earlier.
                                    if(next.getAlarmCount()  == 0){
                                        iterator.remove();
                                    }else{
                                        daysWithAlarms.put(DateUtil.format(next.getStart() * 1000L,"yyyy-MM-dd HH:mm:ss").split(" ")[0],
                                                next.getAlarmCount() > 99? "99+" : next.getAlarmCount());
                                    }
                                }
                                markDaysWithCounts(daysWithAlarms);
                            }
                        }
                    })
            );
        }
    }
}
