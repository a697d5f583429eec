/*
 * Tests the settings tab of the main screen. Fast taps on the user entry unlock a developer screen
 * whose switches write preferences and whose off switch locks it again. The update check is tested
 * against versions released on the server: a forced update cannot be dismissed, and a lower
 * version is not offered. Cancelling sign-out is checked to leave the user logged in.
 */
package com.welnetra.common.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.api.UserManager;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.ui.activity.DevelopActivity;
import com.welnetra.common.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.CloudServer;

/** The settings tab: developer options, the update check, sign-out's confirmation. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private static View settings(MainActivity main) {
        // The fragment is added asynchronously, so it is awaited by its tag before its view is
        // read.
        main.showSettingsFragment();
        TestApp.await("settings", () -> main.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG) != null);
        return main.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG).getView();
    }

    @Test
    public void fiveQuickTapsShowTheDeveloperEntry() {
        TestApp.freshServer();
        TestApp.login("oli@example.com");
        BaseContext.preferences.putBoolean("is_show_develop", false); // not unlocked yet
        View tab = settings(TestApp.show(MainActivity.class, null));
        View user = tab.findViewById(R.id.SettingUser);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the phone has been up a while
        for (int i = 0; i < 5; i++) {
            user.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // too slow: 1.2 s for five
        }
        assertFalse(tab.findViewById(R.id.SettingDevelop).isShown());
        // No idle runs between these taps, so the looper clock does not move while they happen.
        for (int i = 0; i < 4; i++) {
            user.performClick();
        }
        assertTrue(tab.findViewById(R.id.SettingDevelop).isShown());

        tab.findViewById(R.id.SettingDevelop).performClick();
        // Tapping the entry starts DevelopActivity, and TestApp.next returns that screen.
        DevelopActivity develop = TestApp.next(DevelopActivity.class);
        Switch linkType = develop.findViewById(R.id.DevelopIsShowLinkTypeSwitch);
        // Each click flips the switch, and the preference follows it both ways.
        linkType.performClick();
        assertEquals(linkType.isChecked(), BaseContext.preferences.getBoolean("is_show_link_type"));
        linkType.performClick();
        assertEquals(linkType.isChecked(), BaseContext.preferences.getBoolean("is_show_link_type"));
        develop.findViewById(R.id.DevelopAVLibInfo).performClick(); // the media library's version
        // The library-info dialog shows more than one text.
        assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).size() > 1);
        // Turning the developer setting off closes the screen and clears is_show_develop, which
        // hides the entry again.
        develop.findViewById(R.id.DevelopSettingSwitch).performClick();
        assertTrue(develop.isFinishing());
        assertFalse(BaseContext.preferences.getBoolean("is_show_develop"));
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndNoUpdateSaysSo() {
        CloudServer server = TestApp.freshServer();
        TestApp.login("pam@example.com");
        View tab = settings(TestApp.show(MainActivity.class, null));
        tab.findViewById(R.id.settings_version_lay).performClick();
        // A fresh server has released nothing, so the check only toasts that the installed version
        // is the latest.
        assertEquals(tab.getContext().getString(R.string.Is_the_latest_version), ShadowToast.getTextOfLatestToast());

        server.releaseApp("99.0.0", true, "Must have");
        // Version info is fetched with the startup data, so the release is only seen after this
        // refresh and the wait for a non-null result.
        BaseContext.instance.refreshStartupData();
        TestApp.await("the version info", () -> BaseContext.instance.getVersionInfo() != null);
        tab.findViewById(R.id.settings_version_lay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A forced update hides its cancel button and ignores the back key.
        assertFalse(dialog.findViewById(R.id.tv_update_cancel).isShown());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        server.releaseApp("2.5.5.9", false, ""); // more parts than the installed 2.5.6, yet lower
        BaseContext.instance.refreshStartupData();
        // The wait is for the version info to mention the new release, so the click below compares
        // against it and not the forced one.
        TestApp.await("the lower version", () -> BaseContext.instance.getVersionInfo().getResultMap().toString().contains("2.5.5.9"));
        tab.findViewById(R.id.settings_version_lay).performClick();
        assertEquals(dialog, ShadowDialog.getLatestDialog()); // no update dialog offers it
    }

    @Test
    public void signOutAsksFirstAndCancelKeepsTheUser() {
        TestApp.freshServer();
        TestApp.login("quin@example.com");
        MainActivity main = TestApp.show(MainActivity.class, null);
        settings(main).findViewById(R.id.setting_sign_out_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The left button cancels: the user stays logged in and the main screen stays open.
        confirm.findViewById(R.id.MessageDialog_LeftBtn).performClick();
        TestApp.await("the dialog to close", () -> !confirm.isShowing());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertFalse(main.isFinishing());
    }
}
