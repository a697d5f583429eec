/*
 * Tests camera sharing between two accounts on one fresh server. The owner adds a camera and opens
 * its family list with the camera under "intent_string", then invites the other account's email
 * through the add screen. The invited account answers a dialog that the main screen shows either
 * when it loads or when a push message arrives. Switching users is done by logging in again within
 * one test. Every screen built here goes into one list, so the teardown, and helpers that change
 * user mid-test, can pause, stop and destroy them in order. Results are read back from the server
 * through the camera info, a fresh family list or the invitation API.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.norbenia.projectframe.util.MapParser;
import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.device.CameraInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Sharing a camera: the owner's family list and invite, the invited user's answer, removing a member. */
@RunWith(RobolectricTestRunner.class)
public class FamilyListActivityTest {
    /**
     * The owner's camera serial and the logins of the owner and of the invited account.
     */
    private static final String MAC = "A2CAM00000000001", ANN = "ann@example.com", BOB = "bob@example.com";

    /** The screens a test opened: closed (destroyed) as Android would when the user leaves. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T show(Class<T> cls) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, new Intent(TestApp.app(), cls));
        opened.add(controller);
        return controller.setup().get();
    }

    @After
    public void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Bob has an account; Ann is logged in with her camera. */
    private CameraInfo annsCamera() {
        TestApp.freshServer();
        // The invited account is created first; the owner logs in last, so the session is the
        // owner's when the camera is added under the id that login returns.
        TestApp.login(BOB);
        TestApp.addCamera(TestApp.login(ANN), MAC, "A2");
        return TestApp.camera(MAC);
    }

    private FamilyListActivity familyList(CameraInfo camera) {
        ActivityController<FamilyListActivity> controller = Robolectric.buildActivity(FamilyListActivity.class,
                new Intent(TestApp.app(), FamilyListActivity.class).putExtra("intent_string", camera));
        opened.add(controller);
        FamilyListActivity family = controller.setup().get();
        // Waiting for either the shown member layout or the empty text means the list's request
        // has been answered.
        TestApp.await("the family list", () -> family.findViewById(R.id.shareLayout).isShown()
                || shown(family).contains(family.getString(R.string.family_empty)));
        return family;
    }

    private void invite(FamilyListActivity family, String email) {
        family.findViewById(R.id.add_family).performClick();
        AddFamilyActivity add = TestApp.next(AddFamilyActivity.class);
        ((TextView) add.findViewById(R.id.add_family_name)).setText(email);
        add.findViewById(R.id.add_family_btn).performClick();
        // The add screen finishing is the sign that the invitation was accepted by the server.
        TestApp.await("the invitation", add::isFinishing);
    }

    /** Ann invites Bob from the camera's family list; Bob then logs in. */
    private CameraInfo annInvitesBob() {
        CameraInfo camera = annsCamera();
        invite(familyList(camera), BOB);
        // The owner's screens are closed before the switch, so none of them keeps running under
        // the invited account.
        closeAll();
        TestApp.login(BOB);
        return camera;
    }

    private MainActivity main() {
        return show(MainActivity.class);
    }

    private Dialog inviteDialog() {
        // Other dialogs may come up first, so the wait holds out for one that is showing, has the
        // message dialog's right button and has its texts filled in.
        TestApp.await("the invitation dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.MessageDialog_RightBtn) != null
                && TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).size() > 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expected text is camera_share_hint formatted with the owner's login and the camera
        // serial.
        assertTrue(TestApp.texts(dialog.getWindow().getDecorView()).contains(
                TestApp.app().getString(R.string.camera_share_hint, ANN, MAC)));
        return dialog;
    }

    private List<String> shown(Activity activity) {
        return TestApp.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void theOwnerInvitesAMemberWhoSeesTheCameraInTheFamilyList() {
        CameraInfo camera = annsCamera();
        FamilyListActivity family = familyList(camera);
        assertFalse(shown(family).contains(BOB));
        invite(family, BOB);
        assertEquals("The invitation has been sent", ShadowToast.getTextOfLatestToast());
        // A newly opened family list reloads from the server, so the member appears only if the
        // invitation was stored.
        assertTrue(shown(familyList(camera)).contains(BOB));
    }

    @Test
    public void emptyAndMalformedEmailsAreRefused() {
        FamilyListActivity family = familyList(annsCamera());
        family.findViewById(R.id.add_family).performClick();
        AddFamilyActivity add = TestApp.next(AddFamilyActivity.class);
        add.findViewById(R.id.add_family_btn).performClick();
        // An empty field is refused before the format is checked.
        assertEquals(add.getString(R.string.family_name_empty), ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.add_family_name)).setText("bob.example.com");
        add.findViewById(R.id.add_family_btn).performClick();
        assertEquals(add.getString(R.string.email_fomat_error), ShadowToast.getTextOfLatestToast());
        // A refused email leaves the add screen open for another try.
        assertFalse(add.isFinishing());
        // Nothing was sent: a fresh list of the camera still lacks the invited account.
        assertFalse(shown(familyList(TestApp.camera(MAC))).contains(BOB));
    }

    @Test
    public void theInvitedUserAcceptsAtLoadAndTheCameraJoinsTheirList() {
        annInvitesBob();
        MainActivity main = main();
        inviteDialog().findViewById(R.id.MessageDialog_RightBtn).performClick();
        TestApp.await("the shared camera in the list", () -> shown(main).contains(MAC));
        // Reading the camera back after acceptance checks the stored share flag, not only what the
        // screen shows.
        assertEquals("1", TestApp.camera(MAC).getShare());
    }

    @Test
    public void theInvitedUserRejectsAndTheInvitationIsGone() {
        annInvitesBob();
        MainActivity main = main();
        inviteDialog().findViewById(R.id.MessageDialog_LeftBtn).performClick();
        TestApp.await("the invitation to go", () -> invitations().isEmpty());
        // After the refusal the invited account has no camera, so the main list shows its empty
        // text.
        assertTrue(shown(main).contains(main.getString(R.string.camera_empty_text)));
    }

    /** The logged-in user's open invitations on the server. */
    private List<?> invitations() {
        // A one-element array carries the callback's list out to the waiting test: null means no
        // answer yet, and an empty list means no open invitations.
        List<?>[] result = new List<?>[1];
        ServerApi.getInstance().getInvitePushList("test", entity -> result[0] = MapParser.getList(entity.getResultMap(), "data"));
        TestApp.await("the invitations", () -> result[0] != null);
        return result[0];
    }

    @Test
    public void theInvitationPushShowsTheDialogOnTheOpenScreen() {
        annsCamera();
        TestApp.login(BOB);
        MainActivity main = show(MainActivity.class);
        // Waiting for the empty list ensures the main screen has loaded before the invitation
        // exists, so the later dialog can only come from the push.
        TestApp.await("Bob's list", () -> shown(main).contains(main.getString(R.string.camera_empty_text)));
        // meanwhile on Ann's phone
        TestApp.login(ANN);
        FamilyListActivity family = familyList(TestApp.camera(MAC));
        invite(family, BOB);
        // Closes just the family list opened above and leaves the invited account's main screen
        // open.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        TestApp.login(BOB);

        // The message carries the camera serial and the owner's login, the values the dialog's
        // text is checked against.
        TestApp.push(JPushInterface.ACTION_MESSAGE_RECEIVED, "", "{\"status\":\"3\",\"data\":{\"mac_id\":\"" + MAC
                + "\",\"station_id\":\"\",\"username\":\"" + ANN + "\"}}");
        inviteDialog().findViewById(R.id.MessageDialog_RightBtn).performClick();
        TestApp.await("the shared camera in the list", () -> shown(main).contains(MAC));
    }

    @Test
    public void theOwnerRemovesAMemberAndTheListUpdates() {
        CameraInfo camera = annsCamera();
        invite(familyList(camera), BOB);
        FamilyListActivity family = familyList(camera);
        assertTrue(shown(family).contains(BOB));

        // A long click on the member's name asks for removal, and the right dialog button confirms
        // it.
        family.findViewById(R.id.item_family_name).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.MessageDialog_RightBtn).performClick();
        TestApp.await("the member to go", () -> !shown(family).contains(BOB));
        // removed once: a second request would fail on the server and say so
        assertNotEquals("This member does not exist", ShadowToast.getTextOfLatestToast());
        // A fresh list confirms that the removal reached the server.
        assertFalse(shown(familyList(camera)).contains(BOB));
    }
}
