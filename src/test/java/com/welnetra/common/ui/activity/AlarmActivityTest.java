/*
 * Exercises the alarm settings screen, the weekly plan screen and its slot editor against a fresh
 * fake server. Helpers open each screen with the camera as "intent_bean", add a slot through the
 * editor's day checkboxes and time-picker wheels, tap the drawn week to open a slot, and read the
 * plan back from the server through ServerApi. An ordinary camera shows no plan row; the
 * base-station camera from stationCamera() does, so the plan tests use it. Times are minutes of
 * the day throughout, e.g. 8 * 60 + 30 = 510 for 08:30.
 */
package com.welnetra.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.norbenia.projectframe.util.ScreenUtils;
import com.welnetra.common.R;
import com.welnetra.common.TestApp;
import com.welnetra.common.api.ServerApi;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.widget.PlanItem;
import com.welnetra.common.widget.PlanWeekView;
import com.welnetra.common.widget.wheelview.LoopView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import server.CloudServer;

/** Alarm notifications of a camera: off, on, or by the weekly plan, and the plan's slots. */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    @After
    public void tearDown() {
        TestApp.closeActivities();
    }

    /** A user's battery camera on a base station, as the station's camera list hands it on. */
    private static CameraInfo stationCamera() {
        // The station is added to the account as type "S1", and its battery camera is registered
        // on the server under it. The CameraInfo then comes from the settings test's helper, the
        // way the station's list passes it on.
        CloudServer server = TestApp.freshServer();
        TestApp.addCamera(TestApp.login("ann@example.com"), "ST1", "S1");
        server.addStationCamera("ST1", "RA2CAM");
        return CameraSettingsActivityTest.stationCamera("RA2CAM", "ST1");
    }

    private static AlarmActivity alarm(CameraInfo camera) {
        Intent intent = new Intent(TestApp.app(), AlarmActivity.class);
        intent.putExtra("intent_bean", camera);
        return TestApp.show(AlarmActivity.class, intent);
    }

    private static AlarmPlanActivity week(CameraInfo camera) {
        Intent intent = new Intent(TestApp.app(), AlarmPlanActivity.class);
        intent.putExtra("intent_bean", camera);
        return TestApp.show(AlarmPlanActivity.class, intent);
    }

    private static CheckBox day(AlarmPlanEditActivity edit, int day) {
        // The grid's child at index day is that day's cell, so the day numbers in these tests are
        // cell positions.
        return ((GridView) edit.findViewById(R.id.plan_edit_gv)).getChildAt(day).findViewById(R.id.plan_item_checkbox);
    }

    /** Picks a time on the wheels of the time picker the row opens. */
    private static void time(AlarmPlanEditActivity edit, int row, int hour, int minute) {
        edit.findViewById(row).performClick();
        // The row opens a picker dialog and the latest dialog is taken to be it, so rows must be
        // picked one at a time.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((LoopView) dialog.findViewById(R.id.loopView_hour)).setCurrentPosition(hour);
        ((LoopView) dialog.findViewById(R.id.loopView_second)).setCurrentPosition(minute);
        // Done writes the wheel positions back to the row as a time; positions 8 and 30 show as
        // "08:30".
        dialog.findViewById(R.id.btn_done).performClick();
    }

    /** "Add" on the week's plan: the days checked, from and to, then "Done". */
    private static AlarmPlanEditActivity add(AlarmPlanActivity plan, int[] days, int from, int to) {
        plan.findViewById(R.id.NavBar_RightText).performClick();
        AlarmPlanEditActivity edit = TestApp.next(AlarmPlanEditActivity.class);
        // A new slot's editor hides delete; only an editor opened on an existing slot shows it.
        assertFalse(edit.findViewById(R.id.plan_delete_lay).isShown());
        assertFalse(edit.findViewById(R.id.NavBar_LeftFirst).isShown()); // its bar has texts only
        for (int d : days) day(edit, d).performClick();
        // Splits minutes into wheel positions: 510 gives hour 8 and minute 30. Each position is
        // taken as the hour or minute itself.
        time(edit, R.id.start_time_lay, from / 60, from % 60);
        time(edit, R.id.end_time_lay, to / 60, to % 60);
        // The right text saves the slot. Callers await the editor finishing as the sign that the
        // slot was saved.
        edit.findViewById(R.id.NavBar_RightText).performClick();
        return edit;
    }

    /** A finger's tap on the week view: the day's column, the minute of the day. */
    private static AlarmPlanEditActivity tap(AlarmPlanActivity plan, int day, int minute) {
        PlanWeekView view = plan.findViewById(R.id.planview);
        // By the y formula, one row is 39 dp tall and spans 120 minutes, with a first row above
        // minute 0. So 09:00 lies at row + row * 4.5.
        float row = ScreenUtils.dp2px(39);
        // Each column is a quarter of the view's width, and the tap lands 5 px inside the day's
        // column; day 3 starts three quarters of the way across.
        float x = view.getWidth() / 4f * day + 5, y = row + row / 120 * minute;
        // The taps repeat until an activity starts, because the view may not have laid out or
        // loaded the plan when it is first touched.
        TestApp.await("the plan shown", () -> {
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            return shadowOf(plan).peekNextStartedActivity() != null;
        });
        return TestApp.next(AlarmPlanEditActivity.class);
    }

    /** The plan as the server holds it, in the form the plan screen reads. */
    private static String plan(CameraInfo camera) {
        // The one-element array lets the callback hand its result out; await polls until the
        // callback has run.
        Object[] data = new Object[1];
        ServerApi.getInstance().getMacRecordSetting("plan", camera.getCameraId(), e -> data[0] = e.getResultMap().get("data"));
        TestApp.await("the plan", () -> data[0] != null);
        // Returns the parsed data's toString, so asserts compare against its list and map form,
        // for example "[]" for an empty plan.
        return data[0].toString();
    }

    @Test
    public void switchesAlarmsOffForAnOrdinaryCamera() {
        TestApp.freshServer();
        TestApp.addCamera(TestApp.login("ann@example.com"), "CAM1", "A2");
        AlarmActivity screen = alarm(TestApp.camera("CAM1"));
        // The push status loads asynchronously. An ordinary camera starts with alarms on and its
        // plan row hidden.
        TestApp.await("the push status", () -> screen.findViewById(R.id.open_iv).isSelected());
        assertFalse(screen.findViewById(R.id.alarm_plan_lay).isShown());

        // Choosing off saves the setting and finishes the screen; reopening the screen checks that
        // the server now returns off.
        screen.findViewById(R.id.alarm_close_lay).performClick();
        TestApp.await("the switch saved", screen::isFinishing);
        AlarmActivity again = alarm(TestApp.camera("CAM1"));
        TestApp.await("alarms shown off", () -> again.findViewById(R.id.close_iv).isSelected());
    }

    @Test
    public void aPlanSlotIsAddedTappedAndDeleted() {
        CameraInfo camera = stationCamera();
        AlarmActivity screen = alarm(camera);
        TestApp.await("the alarm status", () -> screen.findViewById(R.id.open_iv).isSelected());
        screen.findViewById(R.id.alarm_plan_lay).performClick();
        AlarmPlanActivity plan = TestApp.next(AlarmPlanActivity.class);
        // Adds one slot on days 1 and 3, from 08:30 to 10:00.
        AlarmPlanEditActivity edit = add(plan, new int[]{1, 3}, 8 * 60 + 30, 10 * 60);
        assertEquals("08:30", ((TextView) edit.findViewById(R.id.start_time)).getText().toString());
        TestApp.await("the plan saved", edit::isFinishing);

        // Wednesday at 09:00
        AlarmPlanEditActivity slot = tap(week(camera), 3, 9 * 60);
        // The tap at 09:00 falls inside the 08:30–10:00 slot, so the editor opens with that slot's
        // start, 510.
        assertEquals(510, slot.getIntent().getExtras().getInt("startTime"));
        assertEquals("10:00", ((TextView) slot.findViewById(R.id.end_time)).getText().toString());
        // The slot was saved for both days, so opening it from one day shows both days checked.
        TestApp.await("the slot's days", () -> day(slot, 3).isChecked() && day(slot, 1).isChecked());
        slot.findViewById(R.id.plan_delete_lay).performClick();
        TestApp.await("the slot deleted", slot::isFinishing);
        // Deleting removes the slot from both days, which leaves an empty plan.
        assertEquals("[]", plan(camera));

        AlarmActivity after = alarm(camera);
        // After the plan was edited, the reopened alarm screen shows the by-plan mode selected.
        TestApp.await("alarms by plan", () -> after.findViewById(R.id.plan_iv).isSelected());
    }

    @Test
    public void editingASlotKeepsTheDaysOtherSlots() {
        CameraInfo camera = stationCamera();
        AlarmPlanActivity plan = week(camera);
        // A slot from 12:00 to 11:00 is refused with a toast and the editor stays open.
        // closeActivities clears it before the real slots are added.
        AlarmPlanEditActivity wrong = add(plan, new int[]{1}, 12 * 60, 11 * 60);
        assertEquals("The end time must be after the start time", ShadowToast.getTextOfLatestToast());
        assertFalse(wrong.isFinishing());
        TestApp.closeActivities();
        AlarmPlanActivity monday = week(camera);
        TestApp.await("the first slot saved", add(monday, new int[]{1}, 8 * 60, 9 * 60)::isFinishing);
        AlarmPlanActivity again = week(camera);
        // Waits until exactly one slot is drawn in the primary colour, so the second save starts
        // from a plan that already holds the first slot.
        TestApp.await("the first slot shown", () -> TestApp.drawnRects(again.findViewById(R.id.planview), R.color.default_colorPrimary) == 1);
        TestApp.await("the second slot saved", add(again, new int[]{1}, 12 * 60, 13 * 60)::isFinishing);

        // the week dragged on to Sunday and back
        AlarmPlanActivity shown = week(camera);
        TestApp.touch(shown.findViewById(R.id.planview), 300, 10, 60);
        TestApp.touch(shown.findViewById(R.id.planview), 60, 10, 300);
        // 08:30 on day 1 falls inside the 08:00–09:00 slot, since the drag back restored the
        // unscrolled column positions.
        AlarmPlanEditActivity slot = tap(shown, 1, 8 * 60 + 30);
        TestApp.await("the slot's days", () -> day(slot, 1).isChecked());
        time(slot, R.id.end_time_lay, 10, 0);
        slot.findViewById(R.id.NavBar_RightText).performClick();
        TestApp.await("the slot moved", slot::isFinishing);
        // Only the tapped slot changed, its end moving from 540 to 600; the 12:00–13:00 slot on
        // the same day survived the edit.
        assertEquals("[{lists=[{start_time=480, end_time=600}, {start_time=720, end_time=780}], weekday=1}]", plan(camera));
    }

    /** Days that the plan lists with no slots, as the week's plan hands them on: a slot added there, then deleted. */
    @Test
    public void daysListedWithoutSlotsTakeASlotAndItsDelete() {
        CameraInfo camera = stationCamera();
        // Keys are weekday numbers as strings, and each value is that day's list of slots.
        HashMap<String, List<PlanItem>> days = new HashMap<>();
        days.put("2", new ArrayList<>());
        Bundle extras = new Bundle();
        extras.putString("macId", camera.getCameraId());
        extras.putSerializable("data", days);
        // Opens the editor directly with the extras the plan screen passes: the camera id under
        // "macId" and the days under "data". There is no "type" here, which gives the adding case.
        AlarmPlanEditActivity edit = TestApp.show(AlarmPlanEditActivity.class, new Intent(TestApp.app(), AlarmPlanEditActivity.class).putExtras(extras));
        day(edit, 2).performClick();
        time(edit, R.id.start_time_lay, 8, 0);
        time(edit, R.id.end_time_lay, 9, 0);
        edit.findViewById(R.id.NavBar_RightText).performClick();
        TestApp.await("the slot saved", edit::isFinishing);
        // Day 2, listed with no slots, now holds the new 480–540 slot.
        assertEquals("[{lists=[{start_time=480, end_time=540}], weekday=2}]", plan(camera));

        PlanItem slot = new PlanItem();
        slot.setStartTime("480");
        slot.setEndTime("540");
        // The map now matches the server's plan, with day 2 holding the slot, plus an empty day 4
        // beside it.
        days.put("2", new ArrayList<>(List.of(slot)));
        days.put("4", new ArrayList<>());
        // Type 1 with the slot's start and end opens the editor on that slot, as tap() does, so
        // delete is available.
        extras.putInt("type", 1);
        extras.putInt("startTime", 480);
        extras.putInt("endTime", 540);
        AlarmPlanEditActivity delete = TestApp.show(AlarmPlanEditActivity.class, new Intent(TestApp.app(), AlarmPlanEditActivity.class).putExtras(extras));
        TestApp.await("the slot's day", () -> day(delete, 2).isChecked());
        delete.findViewById(R.id.plan_delete_lay).performClick();
        TestApp.await("the slot deleted", delete::isFinishing);
        // The slot is gone and the empty day 4 leaves nothing behind on the server.
        assertEquals("[]", plan(camera));
    }
}
