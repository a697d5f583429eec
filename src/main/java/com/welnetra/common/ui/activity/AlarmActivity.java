/*
 * Switches a camera's alarm notifications on or off, and offers a scheduled mode for type "RA2".
 * On each resume it asks the server for the current mode and marks one of three icons. Tapping on
 * or off sends status 2 or 1 and closes the screen once the server accepts it. The plan row opens
 * AlarmPlanActivity for the same camera. "RA2" cameras go through the plan-setting and mac-status
 * calls, and other types go through the push-status calls.
 */
package com.welnetra.common.ui.activity;

import android.content.Intent;
import android.view.View;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.RequestCallback;
import com.welnetra.common.R;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.transfer.DialogManager;
import com.welnetra.common.widget.CommonNavBar;
import com.welnetra.common.widget.SliderZone;

public class AlarmActivity extends BaseActivity {


    private CommonNavBar navBar;
    private String classTag = AlarmActivity.class.getName();
    private CameraInfo cameraInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarm;
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        // Reads the same "intent_bean" key that this screen later uses to pass the camera on to
        // AlarmPlanActivity.
        cameraInfo = (CameraInfo) getIntent().getSerializableExtra("intent_bean");
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.navBar);
        navBar.setupAltStyle(R.drawable.select_btn_nav_back, 0,
                getString(R.string.setting_notification));
        navBar.setOnNavBarClick(action -> {
            if (action == SliderZone.LEFT_FIRST) {
                finish();
            }
        });
        viewUtils.setOnClickListener(R.id.alarm_open_lay, this);
        viewUtils.setOnClickListener(R.id.alarm_close_lay, this);
        viewUtils.setOnClickListener(R.id.alarm_plan_lay, this);
        // The scheduled-mode row is shown only for "RA2" cameras, which are the only type whose
        // plan calls this screen makes.
        viewUtils.setVisible(R.id.alarm_plan_lay, "RA2".equals(cameraInfo.getTypeId()));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the mode in onResume rather than initData picks up changes made in the plan
        // editor. On success, the editor sets mac status 3, so returning here marks the scheduled
        // icon.
        refreshAlarmStatus();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Icons are marked before any request is sent. The call inside each branch repeats the
        // same selection. For the plan row, plan_iv is marked before the plan screen opens.
        updateSwitchIcons(id);
        if (id == R.id.alarm_open_lay) {
            // Sends status 2 (on). The screen closes only if the server accepts it; otherwise it
            // stays open and shows the server message.
            setAlarmEnabled(2);
            updateSwitchIcons(id);
        } else if (id == R.id.alarm_close_lay) {
            setAlarmEnabled(1);
            updateSwitchIcons(id);
        } else if (id == R.id.alarm_plan_lay) {
            Intent intent = new Intent(this, AlarmPlanActivity.class);
            intent.putExtra("intent_bean", cameraInfo);
            startActivity(intent);
        }
    }

    // Accepts either a view id or a status value (1: off, 2: on, 3: scheduled)
    private void updateSwitchIcons(int viewId) {
        // A value that matches no branch, such as a status outside 1–3, leaves all three icons as
        // they were.
        if (viewId == R.id.alarm_open_lay || viewId == 2) {
            viewUtils.setSelected(R.id.open_iv, true);
            viewUtils.setSelected(R.id.close_iv, false);
            viewUtils.setSelected(R.id.plan_iv, false);
        } else if (viewId == R.id.alarm_close_lay || viewId == 1) {
            viewUtils.setSelected(R.id.open_iv, false);
            viewUtils.setSelected(R.id.close_iv, true);
            viewUtils.setSelected(R.id.plan_iv, false);
        } else if (viewId == R.id.alarm_plan_lay || viewId == 3) {
            viewUtils.setSelected(R.id.open_iv, false);
            viewUtils.setSelected(R.id.close_iv, false);
            viewUtils.setSelected(R.id.plan_iv, true);
        }
    }

    private void refreshAlarmStatus() {
        // "RA2" reports its mode as alarm_status from the plan setting. Other types report
        // push_status from the push setting. Both use the 1–3 values.
        if ("RA2".equals(cameraInfo.getTypeId())) {
            ServerApi.getInstance().getMacPlanSetting(classTag, cameraInfo.getCameraId(), entity -> ServerApi.getInstance().handleResult(entity, result -> {
                // The shared loading dialog is dismissed whether or not the request succeeded.
                DialogManager.getInstance().dismissDialog();
                if (result == ResultStatus.SUCCESS) {
                    // Integer.parseInt throws if alarm_status is not a decimal integer. A status
                    // of 3 marks plan_iv.
                    updateSwitchIcons(Integer.parseInt(MapParser.getString(entity.getResultMap(), "alarm_status")));
                }
            }));
        } else {
            ServerApi.getInstance().getPushStatus(classTag, cameraInfo.getCameraId(), entity -> ServerApi.getInstance().handleResult(entity, result -> {
                DialogManager.getInstance().dismissDialog();
                if (result == ResultStatus.SUCCESS) {
                    updateSwitchIcons(Integer.parseInt(MapParser.getString(entity.getResultMap(), "push_status")));
                }
            }));
        }
    }

    /**
     * "RA2" cameras use setMacStatus, the same call the plan editor uses to set status 3. Other
     * types use setPushStatus. In both cases a success closes the screen and a failure shows the
     * server message.
     */
    private void setAlarmEnabled(int status) {
        String cameraId = cameraInfo.getCameraId();
        if ("RA2".equals(cameraInfo.getTypeId())) {
            ServerApi.getInstance().setMacStatus(classTag, cameraId, status,
                    new RequestCallback[]{entity -> ServerApi.getInstance().handleResult(entity, result -> {
                        if (result == ResultStatus.SUCCESS) {
                            finish();
                        } else {
                            showToast(result.getMessage());
                        }
                    })}
            );
        } else {
            ServerApi.getInstance().setPushStatus(classTag, cameraId, status,
                    new RequestCallback[]{entity -> ServerApi.getInstance().handleResult(entity, result -> {
                        if (result == ResultStatus.SUCCESS) {
                            finish();
                        } else {
                            showToast(result.getMessage());
                        }
                    })});
        }
    }
}
