/*
 * Drives the app's start-up screens under Robolectric: a launcher activity's permission result,
 * then the splash, then login. Each test builds the activity directly and gives it the outcome
 * Android would deliver. It then checks, through the shadow application's queue of started
 * activities, which activity the screen asked for next, if any.
 */
package com.fenriza.cloudstroage.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.ui.activity.LoginActivity;
import com.welnetra.common.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The app's start as Android runs it: the launcher asks for its permissions, then the splash, then login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The order here is the order the results arrays below are indexed in; the denial case denies
     * the second entry.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void grantedPermissionsLeadThroughSplashToLogin() {
        TestApp.freshServer();
        LogoSplashActivity logo = Robolectric.buildActivity(LogoSplashActivity.class).setup().get();
        // The result callback is called directly in place of the system dialog, with both
        // permissions granted.
        logo.onRequestPermissionsResult(0x1113, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(logo.isFinishing());

        SplashActivity splash = TestApp.next(SplashActivity.class);
        // The splash finishes on its own after a delay, so the main looper is run until it does;
        // only then is the login start queued for TestApp.next.
        TestApp.await("the splash to move on", splash::isFinishing);
        LoginActivity login = TestApp.next(LoginActivity.class);
        assertNotNull(login.findViewById(R.id.Login_User));
        assertNotNull(login.findViewById(R.id.Login_Pwd));
        assertTrue(login.findViewById(R.id.Login_Login).isShown());
    }

    @Test
    public void leavingTheSplashBeforeItsCountdownEndsOpensNothing() {
        TestApp.freshServer();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Moves the main looper's clock past the splash's countdown, so a delayed start that
        // outlived destroy would have fired by now and shown up in the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(TestApp.app()).getNextStartedActivity());
    }

    @Test
    public void aDeniedPermissionClosesTheLauncherAndOpensNothing() {
        LogoSplashActivity logo = Robolectric.buildActivity(LogoSplashActivity.class).setup().get();
        logo.onRequestPermissionsResult(0x1113, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(logo.isFinishing());
        Intent started;
        // Drains every intent the launcher started; an intent with no component is implicit and
        // passes, while any explicit activity fails the test.
        while ((started = shadowOf(logo).getNextStartedActivity()) != null) {
            // only the system's permission screen was asked for
            assertNull(started.getComponent());
        }
    }
}
