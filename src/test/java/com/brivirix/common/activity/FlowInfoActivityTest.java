/*
 * Robolectric tests that drive FlowInfoActivity and the live view DeviceInfoActivity against
 * TestApp's server. Each test starts from a fresh server that holds one camera of a logged-in
 * user, and opens a screen with that camera in the intent. TestApp.await then polls until the
 * asynchronous loads and saves have happened, before the views and the server's stored state are
 * checked. limit reads the stored monthly limit back through ServerApi, so the assertions see what
 * the server keeps rather than what the screen shows.
 */
package com.brivirix.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.ui.activity.DeviceInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** A 4G camera's data: the usage and settings tabs, and the "data limit reached" push on the live view. */
@RunWith(RobolectricTestRunner.class)
public class FlowInfoActivityTest {
    /**
     * This is used both as the camera's id and as the IMEI that the usage tab must show.
     */
    private static final String MAC = "P1CAM00000000001";

    /**
     * Every test calls this first, so each one begins with a fresh server that holds only this
     * camera.
     */
    private static CameraInfo fourGCamera() {
        TestApp.freshServer();
        TestApp.addCamera(TestApp.login("ann@example.com"), MAC, "P1");
        return TestApp.camera(MAC);
    }

    /** Opened from the camera's settings (no type: the usage tab) or from the push's dialog (type 2). */
    private static FlowInfoActivity open(CameraInfo camera, int type) {
        // The camera goes in under intent_string. intent_type is added only for a nonzero type, so
        // 0 means no extra at all and the activity's default tab applies.
        Intent intent = new Intent(TestApp.app(), FlowInfoActivity.class).putExtra("intent_string", camera);
        if (type != 0) {
            intent.putExtra("intent_type", type);
        }
        return TestApp.show(FlowInfoActivity.class, intent);
    }

    private static String text(FlowInfoActivity flow, int id) {
        View view = flow.findViewById(id);
        // A missing view reads as empty, so a wait on its text keeps polling instead of failing.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** What the server keeps for the camera's monthly limit: Enable and MaxUsedFlow. */
    private static Map<String, Object> limit() {
        // The one-slot array lets the callback hand its result out of the lambda. Polling until it
        // is non-null turns the asynchronous call into a blocking read.
        Object[] result = new Object[1];
        ServerApi.getInstance().getFlowLimit("test", MAC, entity -> result[0] = entity.getResultMap());
        TestApp.await("the limit", () -> result[0] != null);
        return (Map<String, Object>) result[0];
    }

    @Test
    public void theUsageTabShowsTheCamerasDataUseAndSimAndBackClosesIt() {
        CameraInfo camera = fourGCamera();
        // Daily and monthly use go in as 12.5 and 340, and they must come back with one decimal
        // and an M suffix, so 340 shows as 340.0M.
        TestApp.server().setFlowUsage(MAC, 12.5, 340);
        TestApp.server().setSim(MAC, "13800138000", "2", "1");
        FlowInfoActivity flow = open(camera, 0);
        // day_flow fills only after the usage request returns, so the asserts wait for it.
        TestApp.await("the usage", () -> !text(flow, R.id.day_flow).isEmpty());

        assertTrue(((RadioButton) flow.findViewById(R.id.fragment_rb_left)).isChecked());
        assertEquals("12.5M", text(flow, R.id.day_flow));
        assertEquals("340.0M", text(flow, R.id.month_flow));
        assertEquals("13800138000", text(flow, R.id.phoneNum));
        assertEquals(MAC, text(flow, R.id.imeiTv));
        assertEquals(flow.getString(R.string.flow_use_operator_unicom), text(flow, R.id.operatorTv));
        assertEquals(flow.getString(R.string.flow_use_trength_1), text(flow, R.id.strengthT));

        flow.findViewById(R.id.NavBar_LeftFirst).performClick();
        assertTrue(flow.isFinishing());
    }

    @Test
    public void theSettingsTabSavesTheMonthlyLimitOnTheServer() {
        FlowInfoActivity flow = open(fourGCamera(), 2);
        assertTrue(((RadioButton) flow.findViewById(R.id.fragment_rb_right)).isChecked());
        View toggle = flow.findViewById(R.id.tbtn_inform);
        // The test takes the switch becoming enabled as the sign that the stored limit has loaded.
        // While the switch is off, the amount field stays hidden.
        TestApp.await("the limit to load", toggle::isEnabled);
        assertFalse(flow.findViewById(R.id.EtLayout).isShown());

        toggle.performClick();
        EditText amount = flow.findViewById(R.id.NumEt);
        assertTrue(amount.isShown());
        amount.setText("500");
        // Pressing Done on the amount field sends the limit. The server then stores Enable as the
        // string 1 and MaxUsedFlow as the string 500.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestApp.await("the limit to be saved", () -> "1".equals(limit().get("Enable")));
        assertEquals("500", limit().get("MaxUsedFlow"));

        // reopened, the switch shows the saved state
        FlowInfoActivity again = open(TestApp.camera(MAC), 2);
        // Opening a new activity for the same camera shows that the switch state comes from the
        // server, not from the first screen.
        TestApp.await("the limit to load", () -> again.findViewById(R.id.tbtn_inform).isEnabled());
        assertTrue(again.findViewById(R.id.EtLayout).isShown());

        // turned off there, the limit is lifted on the server at once
        again.findViewById(R.id.tbtn_inform).performClick();
        TestApp.await("the limit to be lifted", () -> "0".equals(limit().get("Enable")));
    }

    @Test
    public void anEmptyLimitShowsItsMessage() {
        FlowInfoActivity flow = open(fourGCamera(), 2);
        TestApp.await("the limit to load", () -> flow.findViewById(R.id.tbtn_inform).isEnabled());
        flow.findViewById(R.id.tbtn_inform).performClick();
        ((EditText) flow.findViewById(R.id.NumEt)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // This is checked at once, with no wait, right after Done is pressed on the empty field.
        assertEquals(flow.getString(R.string.flow_set_text_5), ShadowToast.getTextOfLatestToast());
    }

    /** The server pushes "data limit reached" while the camera's live view is open. */
    private static Dialog flowMaxPush(DeviceInfoActivity live) {
        // The push has an empty message and, as extras, JSON naming the camera with status 4 and
        // max_flow 500. The dialog must quote that 500 through flow_alarm_content.
        TestApp.push(JPushInterface.ACTION_MESSAGE_RECEIVED, "",
                "{\"mac_id\":\"" + MAC + "\",\"status\":\"4\",\"data\":{\"max_flow\":\"500\"}}");
        // The latest dialog is null before any dialog is shown, and on the second push it may
        // still be the earlier, closed one, so both conditions are checked.
        TestApp.await("the data limit dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestApp.texts(dialog.getWindow().getDecorView()).contains(
                live.getString(R.string.flow_alarm_content, "500")));
        return dialog;
    }

    @Test
    public void theDataLimitPushOffersToLiftTheLimitOrToSetIt() {
        CameraInfo camera = fourGCamera();
        // The limit is switched on through ServerApi first, so the left button's effect shows as
        // Enable going from 1 to 0.
        ServerApi.getInstance().setFlowLimit("test", MAC, "1", "500");
        TestApp.await("the limit", () -> "1".equals(limit().get("Enable")));
        DeviceInfoActivity live = TestApp.show(DeviceInfoActivity.class,
                new Intent(TestApp.app(), DeviceInfoActivity.class).putExtra("intent_string", camera));

        flowMaxPush(live).findViewById(R.id.MessageDialog_LeftBtn).performClick();
        TestApp.await("the limit to be lifted", () -> "0".equals(limit().get("Enable")));

        flowMaxPush(live).findViewById(R.id.MessageDialog_RightBtn).performClick();
        // TestApp.next gives the activity that the tap started. Its checked right radio button
        // shows it opened on the settings tab, as intent type 2 does in open.
        FlowInfoActivity flow = TestApp.next(FlowInfoActivity.class);
        assertTrue(((RadioButton) flow.findViewById(R.id.fragment_rb_right)).isChecked());
    }
}
