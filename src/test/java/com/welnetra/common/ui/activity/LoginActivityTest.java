/*
 * Drives sign-up and log-in through the screens themselves. The login screen opens registration,
 * where the test follows the agreement link, fills in email and password, ticks the checkbox and
 * waits for sign-up to finish. It then logs in, expects the main screen and expects the email to
 * be filled in on the next login screen. The second test checks that the eye icon unmasks the
 * password and that a wrong password keeps the login screen open and shows the server's message.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign up, log in and the login screen's rules, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * setText goes straight to the view, so text watchers fire but no keyboard is involved.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void registerThenLogInOpensMainAndTheAccountIsRemembered() {
        TestApp.freshServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.Login_Register).performClick();
        RegisterActivity register = TestApp.next(RegisterActivity.class);
        register.findViewById(R.id.register_agreement).performClick();
        // The agreement link opens the browser screen with an address containing "user_word".
        assertTrue(TestApp.next(BrowserActivity.class).getIntent().getStringExtra("intent_string").contains("user_word"));
        type(register, R.id.register_email_edt, "ann@example.com");
        type(register, R.id.register_pwd_edt, TestApp.PASSWORD);
        register.findViewById(R.id.register_checkbox).performClick();
        register.findViewById(R.id.register_tv).performClick();
        // The register screen finishing is the sign that sign-up succeeded.
        TestApp.await("sign-up", register::isFinishing);

        type(login, R.id.Login_User, "ann@example.com");
        type(login, R.id.Login_Pwd, TestApp.PASSWORD);
        login.findViewById(R.id.Login_Login).performClick();
        TestApp.await("login", login::isFinishing);
        TestApp.next(MainActivity.class);
        // the next login screen offers the last account
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("ann@example.com", ((EditText) again.findViewById(R.id.Login_User)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndTheEyeShowsThePassword() {
        TestApp.freshServer();
        TestApp.login("bob@example.com");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.Login_User, "bob@example.com");
        type(login, R.id.Login_Pwd, "wrong1234");
        EditText pwd = login.findViewById(R.id.Login_Pwd);
        // The password starts masked; clicking the eye must remove the masking transformation.
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.login_pwd_hidden_iv).performClick();
        assertTrue(!(pwd.getTransformationMethod() instanceof PasswordTransformationMethod));
        login.findViewById(R.id.Login_Login).performClick();
        // The toast is compared word for word with the server's message.
        TestApp.await("the server's answer", () -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!login.isFinishing());
    }
}
