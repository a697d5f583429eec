/*
 * Tests the main screen and how it is reached. A splash start leads to main when logged in and to
 * login after sign-out. The drawer's menu switches between the camera, settings and about tabs,
 * including after the activity is recreated. An app update published on the server opens the
 * update dialog and downloads the package to a file. Tabs are fragments, so the helper reaches
 * each one's view through the fragment manager by its tag.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.nineoldandroids.view.ViewHelper;
import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.app.BaseContext;
import com.welnetra.common.ui.fragment.AboutFragment;
import com.welnetra.common.ui.fragment.CameraFragment;
import com.welnetra.common.ui.fragment.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import phone.ShadowDownloadProvider;
import server.CloudServer;

/** The main screen: start when logged in, the drawer's tabs and sign-out, the app update. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static View tab(MainActivity main, String tag) {
        // With no fragment under the tag, findFragmentByTag returns null and this throws, so
        // callers first wait for the fragment to exist.
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void signOutFromTheDrawerReturnsToLoginAndTheNextStartOpensLogin() {
        TestApp.freshServer();
        TestApp.login("eve@example.com");
        BaseContext.prefs.putBoolean("NOT_FIRST", true); // not the app's first start
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishing is what hands over to the next screen, here the main screen for the
        // logged-in account.
        TestApp.await("the splash", splash::isFinishing);
        MainActivity main = TestApp.next(MainActivity.class);
        assertEquals("eve@example.com", main.<android.widget.TextView>findViewById(R.id.left_menu_user_tv).getText().toString());

        // The left nav bar button of the camera tab is what opens the drawer.
        tab(main, CameraFragment.TAG).findViewById(R.id.NavBar_LeftFirst).performClick();
        DrawerLayout drawer = main.findViewById(R.id.id_drawerLayout);
        // The 480x800 bitmap gives each draw a target, so repeated draws inside the wait let the
        // slide advance.
        Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        TestApp.await("the drawer", () -> {
            main.getWindow().getDecorView().draw(screen); // Android's part: the frames the slide runs on
            return drawer.isDrawerOpen(Gravity.START);
        });
        // The content frame has moved right, so the drawer pushes the content aside rather than
        // covering it.
        assertTrue(ViewHelper.getTranslationX(main.findViewById(R.id.content_frame)) > 0);
        main.findViewById(R.id.left_menu_sign_out_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.MessageDialog_RightBtn).performClick();
        TestApp.await("sign-out", main::isFinishing);
        TestApp.next(LoginActivity.class);

        // A second splash after sign-out must lead to login, which shows that the session was
        // cleared.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestApp.await("the splash", splash::isFinishing);
        TestApp.next(LoginActivity.class);
    }

    @Test
    public void theDrawerSwitchesTabsAndTheAboutPagesOpenInTheBrowser() {
        TestApp.freshServer();
        TestApp.login("fay@example.com");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        ListView menu = main.findViewById(R.id.left_menu_list);
        // Item 1 of the menu is settings and item 2 is about; the position is passed as the id
        // too.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        TestApp.await("settings", () -> main.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG) != null);
        assertTrue(tab(main, SettingsFragment.TAG).isShown());
        assertFalse(tab(main, CameraFragment.TAG).isShown());

        menu.performItemClick(menu.getChildAt(2), 2, 2);
        TestApp.await("about", () -> main.getSupportFragmentManager().findFragmentByTag(AboutFragment.TAG) != null);
        View about = tab(main, AboutFragment.TAG);
        assertTrue(about.isShown());
        assertFalse(tab(main, SettingsFragment.TAG).isShown());
        about.findViewById(R.id.about_terms_service_tv).performClick();
        // The terms link opens the browser screen with an address containing "instructions".
        assertTrue(TestApp.next(BrowserActivity.class).getIntent().getStringExtra("intent_string").contains("instructions"));

        // Back from the about tab returns to the cameras tab instead of closing the screen.
        main.onBackPressed();
        TestApp.await("cameras", () -> tab(main, CameraFragment.TAG).isShown());

        // Android recreates the screen from its saved state, its pages restored under their tags
        MainActivity again = screen.recreate().get();
        ListView menuAgain = again.findViewById(R.id.left_menu_list);
        // The recreated screen's menu must still switch to settings and hide the cameras tab.
        menuAgain.performItemClick(menuAgain.getChildAt(1), 1, 1);
        TestApp.await("settings again", () -> tab(again, SettingsFragment.TAG).isShown());
        assertFalse(tab(again, CameraFragment.TAG).isShown());
        // This test has no teardown, so it closes its controller itself.
        screen.pause().stop().destroy();
    }

    @Test
    public void anUpdateOnTheServerOpensTheDialogAndTheDownloadCompletesToAFile() {
        CloudServer server = TestApp.freshServer();
        // Version "99.0.0" is above the installed one, so an update is offered; false leaves it
        // optional, and the notes carry HTML markup.
        server.releaseApp("99.0.0", false, "<b>Faster</b> live view");
        TestApp.login("gus@example.com");
        TestApp.runStartedServices();
        // Installs the download provider shadow so the package download can complete inside the
        // test.
        ShadowDownloadProvider.install();
        // The main screen opens only once the started services hold the version info, so the
        // dialog can appear at load.
        TestApp.await("the version info", () -> BaseContext.instance.getVersionInfo() != null);
        TestApp.show(MainActivity.class, null);
        // the update dialog, whichever dialog (the list's loading one) came last
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.tv_update_ok) != null).findFirst().get();
        // The notes are shown with their markup tags removed.
        assertTrue(TestApp.texts(dialog.getWindow().getDecorView()).toString().contains("Faster live view"));
        assertTrue(dialog.findViewById(R.id.tv_update_cancel).isShown()); // not forced: it may wait
        dialog.findViewById(R.id.tv_update_ok).performClick();
        TestApp.await("the download", () -> !dialog.isShowing());
        // After the download, the app starts an ACTION_VIEW intent on the file to install it.
        Intent install = shadowOf(TestApp.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        // A nonzero length shows that the package was actually written.
        assertTrue(apk.length() > 0);
    }
}
