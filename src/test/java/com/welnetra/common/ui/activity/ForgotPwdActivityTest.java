/*
 * Tests the password reset end to end. The login screen opens the forgot-password screen, which
 * asks the server to mail a code. The test reads that code back from the server, sets a new
 * password with it, and logs in with the new password through the login screen that stayed open
 * underneath. A second test checks that an empty email is refused before any request is made.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

/** Forgot password: the e-mail code from the stand-in sets a new password, which then logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPwdActivityTest {

    /**
     * setText goes straight to the view, so text watchers fire but no keyboard is involved.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void theMailedCodeSetsANewPasswordThatLogsIn() {
        CloudServer server = TestApp.freshServer();
        // Logging in once creates the account whose password is then reset.
        TestApp.login("cat@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.Login_ForgotPwd).performClick();
        ForgotPwdActivity forgot = TestApp.next(ForgotPwdActivity.class);
        type(forgot, R.id.forgot_email_edt, "cat@example.com");
        forgot.findViewById(R.id.forgot_send_code_tv).performClick();
        // The code exists only after the server has handled the send request, so the test waits
        // for it.
        TestApp.await("the code", () -> server.mailCode("cat@example.com") != null);
        type(forgot, R.id.code_edt, server.mailCode("cat@example.com"));
        type(forgot, R.id.forgot_new_pwd_edt, "newpass456");
        type(forgot, R.id.forgot_confimm_pwd_edt, "newpass456");
        forgot.findViewById(R.id.forgot_done).performClick();
        // The screen finishing is the sign that the server accepted the code and the new password.
        TestApp.await("the reset", forgot::isFinishing);

        // The login screen built at the start is reused, just as the user returns to it.
        type(login, R.id.Login_User, "cat@example.com");
        type(login, R.id.Login_Pwd, "newpass456");
        login.findViewById(R.id.Login_Login).performClick();
        TestApp.await("login", login::isFinishing);
        // Fails if logging in with the new password did not start the main screen.
        TestApp.next(MainActivity.class);
    }

    @Test
    public void anEmptyEmailShowsItsMessageAndSendsNothing() {
        TestApp.freshServer();
        ForgotPwdActivity forgot = Robolectric.buildActivity(ForgotPwdActivity.class).setup().get();
        forgot.findViewById(R.id.forgot_send_code_tv).performClick();
        // The empty email is refused with its own message, checked against the string resource.
        assertEquals(forgot.getString(R.string.email_null), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog()); // sending a code shows the loading dialog first
    }
}
