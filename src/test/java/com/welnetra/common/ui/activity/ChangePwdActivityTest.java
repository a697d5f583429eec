/*
 * Runs the password change end to end. The main screen's settings tab opens the change screen, the
 * old password and the new one twice are typed, and the done button sends them to the server.
 * Success finishes the screen, shows a toast, logs the user out and opens Login. There the new
 * password must bring the main screen back.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.api.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Change password from the settings tab: the server takes the new one and the app signs out to Login. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    /**
     * Sets a field's text directly, without key events.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void theNewPasswordIsTakenAndLoginOpens() {
        TestApp.freshServer();
        TestApp.login("dan@example.com");
        MainActivity main = TestApp.show(MainActivity.class, null);
        main.showSettingsFragment();
        // The settings fragment appears asynchronously, so the test waits until its
        // change-password row exists before tapping it.
        TestApp.await("settings", () -> main.findViewById(R.id.setting_change_password_tv) != null);
        main.findViewById(R.id.setting_change_password_tv).performClick();
        ChangePwdActivity change = TestApp.next(ChangePwdActivity.class);
        type(change, R.id.ChangePwd_Old, TestApp.PASSWORD);
        type(change, R.id.ChangePwd_New, "other789");
        type(change, R.id.ChangePwd_New2, "other789");
        change.findViewById(R.id.change_pwd_done).performClick();
        TestApp.await("the change", change::isFinishing);
        assertEquals("Password changed, please log in again", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());
        LoginActivity login = TestApp.next(LoginActivity.class);

        type(login, R.id.Login_User, "dan@example.com");
        type(login, R.id.Login_Pwd, "other789");
        login.findViewById(R.id.Login_Login).performClick();
        TestApp.await("login", login::isFinishing);
        TestApp.next(MainActivity.class);
    }
}
