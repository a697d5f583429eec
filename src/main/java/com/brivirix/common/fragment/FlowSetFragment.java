/*
 * Shows and changes a camera's cellular data limit. loadSetting fetches whether the limit is on
 * and sets the switch, and the switch toggles local state and the visibility of the number field.
 * saveSetting sends the on/off flag with the number to the server. Both requests need cameraInfo
 * from the arguments, which is why initData finishes the activity when it is missing.
 */
package com.brivirix.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norbenia.projectframe.ResultStatus;
import com.norbenia.projectframe.util.MapParser;
import com.norbenia.projectframe.util.ToastUtil;
import com.welnetra.common.R;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.ui.fragment.BaseFragment;

public class FlowSetFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = FlowSetFragment.class.getName();
    /**
     * Local copy of the switch state; refreshSwitch draws from it, and saveSetting sends it as "1"
     * or "0".
     */
    private boolean enabled;
    private CameraInfo cameraInfo;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_flow_set;
    }

    @Override
    protected void initViews() {
        adapter.setOnClickListener(R.id.tbtn_inform, this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cameraInfo = (CameraInfo) bundle.getSerializable("intent_string");
        }
        if (cameraInfo == null) {
            getActivity().finish();
            return;
        }
        // The switch stays disabled until loadSetting's result callback runs, so a tap cannot flip
        // a state the server reply is about to overwrite. It is re-enabled there before the status
        // is checked.
        adapter.setEnabled(R.id.tbtn_inform, false);
        loadSetting();
        ((EditText) adapter.getView(R.id.NumEt)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean isDone = false;
                // Only the keyboard's Done action hides the keyboard and saves, returning true to
                // consume the event; other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) textView.getContext()
                                                                          .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                    }
                    saveSetting();
                    isDone = true;
                }
                return isDone;
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tbtn_inform) {
            // Turning the switch on only changes local state and the UI; the limit is sent when
            // Done is pressed in NumEt. Turning it off hides NumEt, so it is sent at once.
            enabled = !enabled;
            refreshSwitch();
            if (!enabled) {
                saveSetting();
            }
        } else if (id == R.id.doneTv) {

        }
    }


    /**
     * Keeps the switch image and the EtLayout visibility in line with enabled; it sends nothing to
     * the server.
     */
    public void refreshSwitch() {
        if (enabled) {
            adapter.setImageRes(R.id.tbtn_inform, R.drawable.list_switch_on);
        } else {
            adapter.setImageRes(R.id.tbtn_inform, R.drawable.list_switch_off);
        }
        adapter.setVisible(R.id.EtLayout, enabled);
    }


    public void saveSetting() {
        final String num = adapter.getText(R.id.NumEt)
                                  .toString()
                                  .trim();
        // While the switch is on, empty or whitespace-only input shows a toast and sends no
        // request. Turned off, an empty field is sent as "0", as the live view's lift does.
        if (enabled && TextUtils.isEmpty(num)) {
            ToastUtil.showToast(getActivity().getString(R.string.flow_set_text_5));
        } else {
            ServerApi.getInstance()
                     .setFlowLimit(TAG, cameraInfo.getCameraId(), (enabled) ? "1" : "0", TextUtils.isEmpty(num) ? "0" : num, entity -> {
                         ServerApi.getInstance()
                                  .handleResult(entity, status -> {
                                      ToastUtil.showToast(status.getMessage());
                                  });
                     });
        }
    }

    public void loadSetting() {
        ServerApi.getInstance()
                 .getFlowLimit(TAG, cameraInfo.getCameraId(), entity -> {
                     ServerApi.getInstance()
                              .handleResult(entity, status->{
                                  adapter.setEnabled(R.id.tbtn_inform, true);
                                  if (status == ResultStatus.SUCCESS) {
                                      // Only an "Enable" value equal to "1" turns the switch on;
                                      // any other value or a missing key leaves it off, and a
                                      // non-success status keeps the current state.
                                      enabled = "1".equals(MapParser.getString(entity.getResultMap(), "Enable"));
                                      refreshSwitch();
                                  }
                              });
                 });
    }
}
