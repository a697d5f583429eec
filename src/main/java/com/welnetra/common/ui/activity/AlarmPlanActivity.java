/*
 * Shows a camera's weekly alarm plan and opens the editor. On each resume it clears planMap and
 * the PlanWeekView, fetches the record setting, and fills planMap with one PlanItem list per
 * weekday key before passing it to the view. The nav bar's right text opens AlarmPlanEditActivity
 * in add mode (type 0). A slot tapped in the week view arrives through onPlanSlotSelected, which
 * opens the editor in edit mode (type 1) with that slot's start and end. Both paths pass the
 * camera id and the whole planMap, which the editor rebuilds into the JSON it saves.
 */
package com.welnetra.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.util.MapParser;
import com.welnetra.common.R;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.transfer.DialogManager;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.PlanClickListener;
import com.welnetra.common.widget.PlanItem;
import com.welnetra.common.widget.PlanWeekView;
import com.welnetra.common.widget.SliderZone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//报警计划设置
public class AlarmPlanActivity extends BaseActivity implements PlanClickListener {

    private String classTag = AlarmPlanActivity.class.getName();
    private PlanWeekView planWeekView;
    //时间轴
    private Map<String, List<PlanItem>> planMap = new HashMap<>();
    private CameraInfo cameraInfo;
    private int selectedDay = 0;//日期
    private int selectedStart = 0;//开始时间
    private int selectedEnd = 0;//结束时间
    private CommonNavBar navBar;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarm_plan;
    }


    @Override
    protected void initExtra() {
        super.initExtra();
        cameraInfo = (CameraInfo) getIntent().getSerializableExtra("intent_bean");

    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.navBar);
        navBar.setupWithRightText(R.drawable.select_btn_nav_back, getString(R.string.plan_add), getString(R.string.alarm_plan));
        navBar.setOnNavBarClick(action -> {
            if (action == SliderZone.LEFT_FIRST) {
                finish();
            } else if (action == SliderZone.RIGHT_TEXT) {
                Intent intent = new Intent(this, AlarmPlanEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("macId", cameraInfo.getCameraId());
                bundle.putInt("type", 0);
                // planMap is created as a HashMap, so the cast holds, and HashMap is Serializable
                // as Bundle.putSerializable needs. The editor reads it back from "data".
                bundle.putSerializable("data", (HashMap) planMap);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        planWeekView = (PlanWeekView) findViewById(R.id.planview);
        planWeekView.setViewClickListerner(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPlanData();
    }

    @Override
    public void onClick(View v) {
    }

    /**刷新列的报警阻断计划列表*/
    private void refreshPlanData() {
        // Clearing before the fetch leaves the week view empty until the response arrives. If the
        // request fails or returns no data, the view stays empty.
        if (planMap.size() > 0) {
            planMap.clear();
        }
        planWeekView.clearPlans();
        ServerApi.getInstance().getMacRecordSetting(classTag, cameraInfo.getCameraId(), entity ->
                ServerApi.getInstance().handleResult(entity, result -> {
                    DialogManager.getInstance().dismissDialog();
                    if (result == ResultStatus.SUCCESS) {
                        // Each element is a map with a "weekday" string and a "lists" array of
                        // PlanItem. If two elements share a weekday, the later one replaces the
                        // earlier in planMap.
                        List data = MapParser.getList(entity.getResultMap(), "data");
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        int size = data.size();
                        Map map;
                        for (int i = 0; i < size; i++) {
                            map = (Map) data.get(i);
                            String weekday = MapParser.getString(map, "weekday");
                            ArrayList<PlanItem> planList = MapParser.getBeanList(map, "lists", PlanItem.class);
                            planMap.put(weekday, planList);
                        }
                        //刷新整个星期的视图
                        planWeekView.setPlanData(planMap);
                    }
                })
        );
    }

    //根据不同的日期处理不同的数据
    @Override
    public void onPlanSlotSelected(int day, int startPos, int endPos) {
        //监听位置
        selectedDay = day;
        selectedStart = startPos;
        selectedEnd = endPos;
        Intent intent = new Intent(this, AlarmPlanEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("macId", cameraInfo.getCameraId());
        bundle.putInt("type", 1);
        // The editor treats these as minutes since midnight, showing 90 as 01:30. It also removes
        // them from the stored lists by value, so they must equal the slot's stored start and end
        // times.
        bundle.putInt("startTime", selectedStart);
        bundle.putInt("endTime", selectedEnd);
        bundle.putSerializable("data", (HashMap) planMap);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
