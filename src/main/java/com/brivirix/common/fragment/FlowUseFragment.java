/*
 * Shows a camera's cellular connection details, read once from the server: daily and monthly data
 * used, phone number, IMEI, operator and signal strength. initData takes the camera from the
 * fragment arguments and finishes the host activity if none is there. Otherwise it starts
 * loadFlowUsage, whose callback writes each value into its view. Nothing is refreshed afterwards,
 * and a non-success status leaves every field as the layout set it.
 */
package com.brivirix.common.fragment;

import android.os.Bundle;
import android.view.View;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.util.MapParser;
import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.ui.fragment.BaseFragment;

public class FlowUseFragment extends BaseFragment implements View.OnClickListener {

    private CameraInfo cameraInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_flow_use;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // Reads the same key that FlowInfoActivity puts the camera under; the request below cannot
        // be built without it, because it needs the camera id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cameraInfo = (CameraInfo) bundle.getSerializable("intent_string");
        }
        if (cameraInfo == null) {
            getActivity().finish();
            return;
        }
        loadFlowUsage();
    }

    @Override
    public void onClick(View v) {
    }

    private void loadFlowUsage() {
        ServerApi.getInstance()
                 .get4GInfo("FlowUseFragment", cameraInfo.getCameraId(), entity -> {
                     ServerApi.getInstance()
                              .handleResult(entity, status -> {
                                  // Fields are written only on success; for any other status this
                                  // callback writes nothing.
                                  if (status == ResultStatus.SUCCESS) {
                                      // Server values are shown as they come, with "M" appended,
                                      // so "120" becomes "120M"; no unit conversion happens here.
                                      adapter.setText(R.id.day_flow, MapParser.getString(entity.getResultMap(), "FlowDayUsed") + "M");
                                      adapter.setText(R.id.month_flow, MapParser.getString(entity.getResultMap(), "FlowMonUsed") + "M");
                                      // Phone number and IMEI are copied without any formatting.
                                      adapter.setText(R.id.phoneNum, MapParser.getString(entity.getResultMap(), "PhoneNumber"));
                                      adapter.setText(R.id.imeiTv, MapParser.getString(entity.getResultMap(), "IMEINumber"));
                                      //  1:移动
                                      //  2:联通
                                      //  3:电信
                                      switch (MapParser.getString(entity.getResultMap(), "Operator")) {
                                          case "1":
                                              adapter.setText(R.id.operatorTv, getString(R.string.flow_use_operator_mobile));
                                              break;
                                          case "2":
                                              adapter.setText(R.id.operatorTv, getString(R.string.flow_use_operator_unicom));
                                              break;
                                          case "3":
                                              adapter.setText(R.id.operatorTv, getString(R.string.flow_use_operator_telecom));
                                              break;
                                      }
                                      String signal=MapParser.getString(entity.getResultMap(), "Signal");
                                      // Signal codes "1" to "3" map to levels 0 to 2, and any
                                      // other code maps to -1.
                                      int strengthLevel = 0;
                                      switch (signal) {
                                          case "1":
                                              break;
                                          case "2":
                                              strengthLevel = 1;
                                              break;
                                          case "3":
                                              strengthLevel = 2;
                                              break;
                                          default:
                                              strengthLevel = -1;
                                              break;
                                      }
                                      // Each level picks the matching strength string: signal "2"
                                      // gives level 1 and flow_use_trength_2. Level -1 matches no
                                      // case, so strengthT keeps its earlier text.
                                      switch (strengthLevel) {
                                          case 0:
                                              adapter.setText(R.id.strengthT, getString(R.string.flow_use_trength_1));
                                              break;
                                          case 1:
                                              adapter.setText(R.id.strengthT, getString(R.string.flow_use_trength_2));
                                              break;
                                          case 2:
                                              adapter.setText(R.id.strengthT, getString(R.string.flow_use_trength_3));
                                              break;
                                      }
                                  }
                              });
                 });
    }
}
