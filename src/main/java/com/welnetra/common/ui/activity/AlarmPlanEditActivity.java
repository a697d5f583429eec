/*
 * Edits one alarm-plan time slot across the weekdays checked in a grid. Each weekday's plan is
 * handled as a flat integer list of alternating start and end minutes since midnight:
 * toIntegerList builds it from PlanItems, and toJsonArray turns it into JSON. Done builds a
 * weekday-to-slots JSON from the incoming planMap with the new slot merged in; delete builds one
 * with the original slot removed. Either JSON is sent with setMacVariable. On success,
 * deletePlanDone sets the camera to mode 3 and then closes. In edit mode, the checked weekdays
 * come from setRecordPeriod for the original slot.
 */
package com.welnetra.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.util.LogUtil;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.RequestCallback;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;
import com.welnetra.common.adapter.PlanItemAdapter;
import com.welnetra.common.adapter.OnSelectionChangedListener;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.dialog.TimePickerDialog;
import com.welnetra.common.dialog.TimeSelectListener;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.PlanItem;
import com.welnetra.common.widget.SliderZone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmPlanEditActivity extends BaseActivity implements OnSelectionChangedListener, TimeSelectListener {

    private final String classTag = AlarmPlanEditActivity.class.getName();
    private CommonNavBar navBar;

    private List<String> weekdayNames = new ArrayList<>();
    private GridView planGrid;
    private PlanItemAdapter dayAdapter;
    //需要处理的数据
    private Map<String, List<PlanItem>> planMap = new HashMap<>();
    /**
     * Both values are minutes since midnight. They start at the original slot and change when the
     * time picker returns.
     */
    private int editStartMinute;
    private int editEndMinute;
    private String cameraMacId;
    private int editType = 0;     // 0 新增  1删除/编辑
    /**
     * These keep the slot as it was received, so it can still be found and removed after the user
     * changes the times.
     */
    private int originStart = 0;
    private int originEnd = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarm_plan_edit;
    }


    @Override
    protected void initExtra() {
        super.initExtra();
        final Bundle bundle = getIntent().getExtras();
        cameraMacId = bundle.getString("macId");
        editType = bundle.getInt("type");
        // Bundle.getInt returns 0 for a missing key, so add mode starts with both times at 0.
        // savePlan then refuses to send until a later end time is picked.
        originStart = bundle.getInt("startTime");
        originEnd = bundle.getInt("endTime");
        editStartMinute = originStart;
        editEndMinute = originEnd;
        // This is an unchecked cast of the "data" extra. If the extra is absent, planMap is null,
        // and the JSON builders check for that.
        planMap = (Map<String, List<PlanItem>>) bundle.getSerializable("data");
    }

    @Override
    protected void initView() {

        navBar = (CommonNavBar) viewUtils.getView(R.id.navBar);
        // The right text saves by merging (operation 0) in both add and edit mode. Deleting is
        // only reachable through the delete row.
        navBar.setupWithTexts(getString(R.string.cancel), getString(R.string.plan_done), getString(R.string.plan_add));
        navBar.setOnNavBarClick(action -> {
            if (action == SliderZone.LEFT_TEXT) {
                finish();
            } else if (action == SliderZone.RIGHT_TEXT) {
                savePlan(0);
            }
        });
        planGrid = (GridView) viewUtils.getView(R.id.plan_edit_gv);
        dayAdapter = new PlanItemAdapter(this, getResources().getStringArray(R.array.alarm_plan));
        dayAdapter.setOnCheckChangedListener(this);
        planGrid.setAdapter(dayAdapter);
        // 区分是否是新增
        viewUtils.setVisible(R.id.plan_delete_lay, editType != 0);
        viewUtils.setOnClickListener(R.id.start_time_lay, this);
        viewUtils.setOnClickListener(R.id.end_time_lay, this);
        viewUtils.setOnClickListener(R.id.plan_delete_lay, this);
        viewUtils.setOnClickListener(R.id.end_time_lay, this);

    }


    @Override
    protected void initData() {
        // Only edit mode loads weekdays and fills the time labels. A time of 0 is not written, so
        // a slot starting at 00:00 keeps the layout's default label. For example, an originStart
        // of 480 is shown as "08:00".
        if (1 == editType) {
            loadWeekdays();
            if (originStart != 0) {
                final String timeStr = String.format("%02d:%02d", originStart / 60, originStart % 60);
                viewUtils.setText(R.id.start_time, timeStr);
            }
            if (originEnd != 0) {
                final String timeStr = String.format("%02d:%02d", originEnd / 60, originEnd % 60);
                viewUtils.setText(R.id.end_time, timeStr);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        if (itemId == R.id.start_time_lay) {
            // Tag "0" marks the start-time picker and "1" the end-time picker. onTimeSelected uses
            // the tag to decide which label and field to update.
            final TimePickerDialog tp = new TimePickerDialog(this, "0");
            tp.show();
            tp.setListener(this);
        } else if (itemId == R.id.end_time_lay) {
            final TimePickerDialog tp = new TimePickerDialog(this, "1");
            tp.show();
            tp.setListener(this);
        } else if (itemId == R.id.plan_delete_lay) {
            savePlan(1);
        }
    }

    @Override
    public void onItemCheckChanged() {
    }

    @Override
    public void onTimeSelected(String tag, int hours, int minutes) {
        //设置时间刻度
        final String timeStr = String.format("%02d:%02d", hours, minutes);
        viewUtils.setText("0".equals(tag) ? R.id.start_time : R.id.end_time, timeStr);

        if ("0".equals(tag)) {
            // For example, 07:45 is stored as 7 * 60 + 45 = 465.
            editStartMinute = hours * 60 + minutes;
        } else {
            editEndMinute = hours * 60 + minutes;
        }
    }

    private void loadWeekdays() {

        // Sends the original slot. The server's "data" list is handed to the adapter as the
        // checked positions, and the grid is redrawn.
        ServerApi.getInstance().setRecordPeriod(classTag, cameraMacId, originStart, originEnd,
                new RequestCallback[]{entity -> ServerApi.getInstance().handleResult(entity, result -> {

                    if (result == ResultStatus.SUCCESS) {
                        weekdayNames = MapParser.getList(entity.getResultMap(), "data");
                        dayAdapter.setCheckedPositions(weekdayNames);
                        dayAdapter.notifyDataSetChanged();
                    }
                })});
    }

    /*保存报警阻断计划*/
    private void savePlan(int operation) {
        // An end time equal to or before the start time is rejected before any request. For
        // example, 600 to 600 only shows plan_time_error.
        if (editEndMinute <= editStartMinute) {
            ToastUtil.showToast(getString(R.string.plan_time_error));
        } else {
            String jsonString;
            if (operation == 0) {
                jsonString = buildPlanJson();
            } else {
                jsonString = buildDeletePlanJson();
            }

            LogUtil.debug(classTag, "mCameraId=" + cameraMacId + ";组装数据：" + jsonString);

            // The built JSON is sent as the camera variable. Only a success goes on to
            // deletePlanDone; a failure shows the server message and the screen stays open.
            ServerApi.getInstance().setMacVariable(classTag, cameraMacId, jsonString, new RequestCallback[]{entity ->
                    ServerApi.getInstance().handleResult(entity, result ->{
                        if (result == ResultStatus.SUCCESS) {
                            deletePlanDone();
                        } else {
                            showToast(result.getMessage());
                        }
                    })});
        }
    }

    //完成操作
    private void deletePlanDone() {
        // Status 3 is the scheduled mode in AlarmActivity's 1–3 scheme. The screen closes only if
        // this second call also succeeds.
        ServerApi.getInstance().setMacStatus(classTag, cameraMacId, 3,
                new RequestCallback[]{entity -> ServerApi.getInstance().handleResult(entity, result -> {
                    if (result == ResultStatus.SUCCESS) {
                        finish();
                    } else {
                        showToast(result.getMessage());
                    }
                })});
    }

    private String buildPlanJson() {
        LogUtil.debug(classTag, "新增时间数据：startTime=" + editStartMinute + ";endTime" + editStartMinute);
        // Maps each weekday key to its slot array. With no existing plan, each checked weekday
        // gets just the new slot. Otherwise, unchecked weekdays are copied unchanged and checked
        // weekdays are rebuilt. Weekdays that have no data and are not checked are left out of the
        // JSON.
        Map<String, JSONArray> map = new HashMap<>();
        //需要重新设置时间的星期x
        List<Integer> checkedList = dayAdapter.getCheckedPositions();
        if (planMap == null || planMap.size() == 0) {
            int size = checkedList.size();
            List<Integer> data;
            for (int i = 0; i < size; i++) {
                data = appendRange(null, editStartMinute, editEndMinute);
                // The key is the adapter position as a string. It must match the server's weekday
                // keys, because the merge branch compares Integer.parseInt of those keys with
                // these positions.
                map.put("" + checkedList.get(i), toJsonArray(data));
            }
        } else {
            //遍历数据
            Set<Map.Entry<String, List<PlanItem>>> entrys = planMap.entrySet();
            //已有的数据
            List<Integer> historyData;
            //星期
            List<Integer> history = new ArrayList<>();
            for (Map.Entry<String, List<PlanItem>> entry : entrys) {
                // Integer.parseInt throws if a weekday key from the server is not numeric.
                history.add(Integer.parseInt(entry.getKey()));
                //已有的数据
                historyData = toIntegerList(entry.getValue());
                //不需要重新设置时间,但是依然需要添加进去
                if (!checkedList.contains(Integer.parseInt(entry.getKey()))) {
                    map.put("" + entry.getKey(), toJsonArray(historyData));
                    LogUtil.debug(classTag, "entries.getKey()=" + entry.getKey() + ";数据：" + toJsonArray(historyData).toString());
                }
            }
            //新增操作,遍历星期,进行操作
            for (Integer integer : checkedList) {
                // A checked weekday missing from planMap gives null here, which toIntegerList
                // turns into an empty list. Each call returns a new list, so the merge steps below
                // never change planMap's PlanItems.
                List<Integer> rangeNeedSet = toIntegerList(planMap.get("" + integer));
                List<Integer> finalRrangeneedSet;
                if (history.contains(integer)) {
                    if (1 == editType) {
                        //先删除
                        finalRrangeneedSet = removeRange(rangeNeedSet, originStart, originEnd);
                    } else {
                        finalRrangeneedSet = rangeNeedSet;
                    }
                    finalRrangeneedSet = removeRangeAndAdd(finalRrangeneedSet, editStartMinute, editEndMinute);

                } else {
                    // This weekday had no slots, so the new one is the only entry.
                    finalRrangeneedSet = appendRange(rangeNeedSet, editStartMinute, editEndMinute);
                }
                map.put("" + integer, toJsonArray(finalRrangeneedSet));
                LogUtil.debug(classTag, "integer.getKey()=" + integer + ";数据：" + toJsonArray(finalRrangeneedSet).toString());
            }
        }
        JSONObject json = new JSONObject(map);
        //组装好的json格式
        return json.toString();
    }

    /**
     * 定时列表转成要上传的json格式
     */
    private JSONArray toJsonArray(List<Integer> list) {
        // Consecutive values are paired into start_time/end_time objects with string values. Each
        // object is added to the array at its even index, and its end time is filled in at the
        // next index through the same reference. For example, [60,120,300,360] becomes two
        // objects, 60–120 and 300–360. An odd-length list leaves its last object without end_time.
        JSONArray array = new JSONArray();
        try {
            JSONObject timeobject = null;

            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (i % 2 == 0) {
                    timeobject = new JSONObject();
                }
                timeobject.put(i % 2 == 0 ? "start_time" : "end_time", "" + String.valueOf(list.get(i)));
                if (i % 2 == 0) {
                    array.put(timeobject);
                }
            }
        } catch (JSONException e) {

        }
        return array;
    }

    /**
     * 把服务器返回的时间段，转成list
     *
     * @return 0开始时间 ，1结束时间
     */
    private List<Integer> toIntegerList(List<PlanItem> historyPlanData) {

        // Returns an empty list for a missing or empty day.
        if (historyPlanData == null || historyPlanData.size() == 0) {
            return new ArrayList<>();
        }

        final List<Integer> integerList = new ArrayList<>();

        // Flattens the PlanItems in order to [s0,e0,s1,e1,…], parsing each string with
        // Integer.parseInt.
        for (PlanItem planItem : historyPlanData) {
            integerList.add(Integer.parseInt(planItem.start_time));
            integerList.add(Integer.parseInt(planItem.end_time));
        }

        return integerList;
    }

    /**
     * Clears the slots that [a, b] overlaps, then appends a and b at the end of the list. For
     * example, [60,120,300,360] with a=100 and b=320 gives [100,320]: the whole of both overlapped
     * slots is removed, not just the overlapping parts. The result is not sorted. For [300,360]
     * with 60–120 it gives [300,360,60,120], and toJsonArray still pairs the values correctly.
     */
    private List<Integer> removeRangeAndAdd(List<Integer> rangeNeedSet, int a, int b) {

        LogUtil.debug("设置时间", "a=" + a + ";b=" + b);
        int startpos = -1, endpos = -1;
        // Finds the first index whose value reaches a. If a equals an end value (odd index), the
        // search moves on to the next slot's start.
        for (int i = 0; i < rangeNeedSet.size(); i++) {
            //先找要删除的位置
            if (rangeNeedSet.get(i) == a) {
                if (i % 2 == 0) {
                    startpos = i;
                } else {
                    startpos = i + 1;
                }
                break;
            } else if (rangeNeedSet.get(i) > a) {
                startpos = i;
                break;
            }
        }
        // Finds the first index whose value reaches b. If b equals a start value (even index), the
        // search steps back to the previous slot's end.
        for (int j = 0; j < rangeNeedSet.size(); j++) {
            //先找要删除的位置
            if (rangeNeedSet.get(j) == b) {
                if (j % 2 == 0) {
                    endpos = j - 1;
                } else {
                    endpos = j;
                }
                break;
            } else if (rangeNeedSet.get(j) > b) {
                endpos = j;
                break;
            }
        }

        // Equal indices means b lands at the same boundary as a. An odd index means both are
        // inside one slot, which is then removed whole. An even index means the new slot fits in a
        // gap, so nothing is removed. When nothing reaches a, both indices are -1. In Java, -1 % 2
        // is -1, so startpos becomes -2, and the check below skips removal. For [60,120] with
        // 200–300 the result is [60,120,200,300].
        if (startpos == endpos) {
            if (startpos % 2 != 0) {
                startpos = startpos - 1;
            } else {
                startpos = -1;
                endpos = -1;
            }
        } else {
            // Widens both indices to whole slots: an odd start moves back to its slot's start, and
            // an even end moves back to the previous slot's end. When b passes every value, endpos
            // is -1 and removal runs to the end of the list. For example, [60,120,300,360] with
            // 100–400 gives [100,400].
            if (endpos != -1) {
                if (startpos % 2 != 0) {
                    startpos = startpos - 1;
                }
                if (endpos % 2 == 0) {
                    endpos = endpos - 1;
                }
            } else {
                if (startpos % 2 != 0) {
                    startpos = startpos - 1;
                }
                endpos = rangeNeedSet.size() - 1;
            }
        }

        LogUtil.debug("要删除下标", "deleteP1= " + startpos + "; deleteendPos=" + endpos);

        if (startpos != -1 && endpos != -1) {
            List<Integer> deleteData = new ArrayList<>();
            //下标之间就是要删除的关键字
            int i = startpos;
            while (i <= endpos) {
                LogUtil.debug("要删除下标值", "= " + String.valueOf(rangeNeedSet.get(i)));
                deleteData.add(rangeNeedSet.get(i));
                i++;
            }

            //求差集
            rangeNeedSet.removeAll(deleteData);
        }

        //再定时新的数据
        rangeNeedSet.add(a);
        rangeNeedSet.add(b);

        //遍历最终集合
        for (int i = 0; i < rangeNeedSet.size(); i++) {
            LogUtil.debug(i % 2 != 0 ? "开始时间" : "结束时间", "" + String.valueOf(rangeNeedSet.get(i)));

        }
        return rangeNeedSet;
    }


    /**
     * 集合数据追加
     */
    private List<Integer> appendRange(List<Integer> historyData, int startTime, int endTime) {
        // A non-empty list is changed in place and returned. A null or empty list is replaced by a
        // new one.
        if (historyData == null || historyData.size() == 0) {
            historyData = new ArrayList<>();
        }
        historyData.add(startTime);
        historyData.add(endTime);

        return historyData;
    }


    /**
     * 求差集
     *
     * @return 差集
     */
    private List<Integer> removeRange(List<Integer> listA, int listB, int listC) {
        // Removes both original boundaries by value, every occurrence. Returns null when there is
        // no plan, and the day's list as it is when the day has no slots.
        if (planMap == null || planMap.size() == 0) {
            return null;
        }

        if (listA == null || listA.size() == 0) {
            return listA;
        }

        for (Integer integer : listA) {
            LogUtil.debug(classTag, "总数据:" + integer);
        }
        List<Integer> removelist = new ArrayList<>();
        removelist.add(listB);
        removelist.add(listC);
        // This also drops any other boundary with the same value. For example, [60,120,120,180]
        // with original 60–120 becomes [180].
        listA.removeAll(removelist);
        for (Integer integer : listA) {
            LogUtil.debug(classTag, "删除zhihou总数据:" + integer);
        }
        return listA;
    }


    /**
     * Every weekday in planMap is included. If planMap is null or empty, the result is "{}".
     */
    private String buildDeletePlanJson() {
        Map<String, JSONArray> map = new HashMap<>();
        //需要重新设置时间的星期x
        List<Integer> checkedList = dayAdapter.getCheckedPositions();
        //已有的数据
        if (planMap != null && planMap.size() != 0) {
            //遍历数据
            Set<Map.Entry<String, List<PlanItem>>> entrys = planMap.entrySet();
            List<Integer> historyData;
            for (Map.Entry<String, List<PlanItem>> entry : entrys) {
                historyData = toIntegerList(entry.getValue());
                // The original slot is removed only on checked weekdays, and only if neither time
                // was changed. If the user edited a time before deleting, the existing plan is
                // sent unchanged.
                if (checkedList.contains(Integer.parseInt(entry.getKey())) && editStartMinute == originStart && editEndMinute == originEnd) {

                    List<Integer> removelist = new ArrayList<>();
                    removelist.add(originStart);
                    removelist.add(originEnd);
                    // As in removeRange, every equal value is removed, including shared boundaries
                    // of neighbouring slots.
                    historyData.removeAll(removelist);
                }

                if (historyData.size() != 0) {
                    map.put(entry.getKey(), toJsonArray(historyData));
                } else {
                    //底下就是0,
                    JSONArray array = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("start_time", "0");
                        jsonObject.put("end_time", "0");
                        array.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    map.put(entry.getKey(), array);
                }
            }
        }

        JSONObject json = new JSONObject(map);
        //组装好的json格式
        return json.toString();
    }
}
