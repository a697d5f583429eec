/*
 * Checks the Wi-Fi form that comes before DeviceSonicWaveSendActivity for an A2 camera.
 * TestApp.wifi sets the networks the phone sees. The form must prefill the current network's name
 * and any password saved by an earlier send, and offer the last saved network when the current one
 * is 5 GHz. Its network list must put 2.4 GHz networks first, and it must refuse an entry that is
 * too long.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.api.DeviceBindManager;
import com.welnetra.common.device.DeviceType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Wi-Fi form of the sound flow: what it fills in, the network list, the length rule. */
@RunWith(RobolectricTestRunner.class)
public class DeviceWifiSetActivityTest {

    @Before
    public void cubeCamera() {
        TestApp.freshServer();
        TestApp.login("ann@example.com");
        DeviceType.A2.setResultWifi(false);
        DeviceBindManager.getInstance().setDeviceInfo(DeviceType.A2);
    }

    @After
    public void close() {
        TestApp.closeActivities();
    }

    private static DeviceWifiSetActivity open() {
        return TestApp.show(DeviceWifiSetActivity.class, new Intent(TestApp.app(), DeviceWifiSetActivity.class));
    }

    private static String text(DeviceWifiSetActivity wifi, int id) {
        return ((TextView) wifi.findViewById(id)).getText().toString();
    }

    private static void send(DeviceWifiSetActivity wifi, String ssid, String pwd) {
        ((TextView) wifi.findViewById(R.id.et_wifi_name)).setText(ssid);
        ((TextView) wifi.findViewById(R.id.et_wifi_pwd)).setText(pwd);
        wifi.findViewById(R.id.tv_send_wifi).performClick();
    }

    @Test
    public void theSavedPasswordOfTheNetworkIsFilledIn() {
        // 2437 MHz is in the 2.4 GHz band, so this network is offered as the current one.
        TestApp.wifi("HomeWifi", 2437);
        DeviceWifiSetActivity first = open();
        assertEquals("HomeWifi", text(first, R.id.et_wifi_name));
        // Nothing has been saved yet, so the password starts empty.
        assertEquals("", text(first, R.id.et_wifi_pwd));
        send(first, "HomeWifi", "wifipass1");
        // The send opens the sound screen and saves the name and password, which the next open
        // fills back in.
        TestApp.next(DeviceSonicWaveSendActivity.class);

        DeviceWifiSetActivity again = open();
        assertEquals("HomeWifi", text(again, R.id.et_wifi_name));
        assertEquals("wifipass1", text(again, R.id.et_wifi_pwd));

        TestApp.wifi("Office5G", 5180); // not a 2.4 GHz network: the last saved one is offered
        DeviceWifiSetActivity on5G = open();
        assertEquals("HomeWifi", text(on5G, R.id.et_wifi_name));
        assertEquals("wifipass1", text(on5G, R.id.et_wifi_pwd));
    }

    @Test
    public void theListPicksOnly24GHzNetworksAndTheFormRefusesMoreThan70Bytes() {
        // Arguments alternate between name and frequency: Office5G at 5180 MHz and Cafe at 2412
        // MHz.
        TestApp.wifi("Office5G", 5180, "Cafe", 2412);
        // Wi-Fi state and location permissions are granted so that the network list can be read
        // when its button is tapped.
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        DeviceWifiSetActivity wifi = open();
        send(wifi, "Cafe", "cafepass");
        TestApp.next(DeviceSonicWaveSendActivity.class);

        ((TextView) wifi.findViewById(R.id.et_wifi_pwd)).setText("");
        wifi.findViewById(R.id.iv_wifi_list).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView rows = list.findViewById(R.id.lv_camera);
        rows.performItemClick(null, 1, 1); // Office5G, sorted after the 2.4 GHz one
        // Picking the 5 GHz row is not accepted, and the dialog stays open.
        assertTrue(list.isShowing());
        TestApp.wifi(); // a refresh that finds nothing keeps the rows shown
        list.findViewById(R.id.iv_wifi_refresh).performClick();
        rows.performItemClick(null, 0, 0);
        assertEquals("Cafe", text(wifi, R.id.et_wifi_name));
        assertEquals("cafepass", text(wifi, R.id.et_wifi_pwd));

        // An 80-character password is over 70 bytes on its own, so the form shows
        // wifi_name_pwd_too_long.
        send(wifi, "Cafe", "p".repeat(80));
        assertEquals(wifi.getString(R.string.wifi_name_pwd_too_long), ShadowToast.getTextOfLatestToast());
        // No new screen is started after the refusal.
        assertNull(shadowOf(TestApp.app()).getNextStartedActivity());
    }
}
