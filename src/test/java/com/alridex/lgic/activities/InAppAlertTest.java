/*
 * Checks that a local broadcast with action "1000", carrying a title and message, makes the screen
 * in front show them in an alert with a dismiss button. Before each test a fresh
 * LocalBroadcastManager is made, so receivers left by earlier tests cannot answer. The first test
 * expects the alert on a resumed BusRoutes and none once that screen is finishing. The second
 * builds many screens with the extras each needs, pauses and resumes each one without stopping it,
 * and expects the alert on every one.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.model.Category;
import com.alridex.lgic.model.Option;
import com.alridex.lgic.model.Post2;
import com.alridex.lgic.model.ScheduleItem;
import com.alridex.lgic.school_meridian.model.ExamGroup;
import com.alridex.lgic.school_meridian.model.ReportCard2;
import com.alridex.lgic.school_meridian.model.SubjectInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InAppAlertTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What a push message arriving while the app is in front sends. */
    private void push() {
        // LocalBroadcastManager delivers through the main looper, so idle() runs the receivers and
        // the dialog exists when push returns.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("1000").putExtra("title", "Bus late").putExtra("message", "The bus is 10 minutes late."));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Screens of earlier tests in this JVM stay registered with the process-wide manager: start afresh. */
    @Before
    public void freshBroadcastManager() throws Exception {
        // mInstance is the private static singleton. Setting it to null makes the next getInstance
        // build a new manager with no receivers.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void theBroadcast1000ShowsItsTitleAndMessageOnTheVisibleScreenButNotOnAFinishingOne() {
        // An empty stored route list lets BusRoutes build without any route data.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("primaryColor", "#1E88E5").putString("busRoutesResponse", "[]").commit();
        BusRoutes screen = Robolectric.buildActivity(BusRoutes.class, new Intent(app, BusRoutes.class)).setup().get();
        push();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bus late", ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("The bus is 10 minutes late.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app.getString(R.string.dismiss), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        alert.dismiss();
        // The reset clears the latest dialog, so a null below means the second push showed
        // nothing.
        ShadowDialog.reset();
        // finish() marks the screen finishing; the push that follows must show no dialog.
        screen.finish();
        push();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A window in front that does not cover the screen (a dialog-styled screen) pauses it without stopping it. */
    @Test
    public void theAlertStillShowsOnAScreenPausedAndResumedWithoutBeingStopped() throws Exception {
        // userName and a profile with class and section give the screens that read the current
        // student something to read.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("primaryColor", "#1E88E5").putString("userName", "ram01")
                .putString("studentProfileDetailram01", "{\"class\":\"5\",\"section\":\"A\"}").commit();
        // The network is reported inactive for every screen built below.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        // The model objects below carry empty lists and a few fields, and are passed as extras to
        // the screens that expect them.
        Post2 exam = new Post2();
        exam.setTitle("Passed");
        exam.setItems(new ArrayList<>());
        ReportCard2 terminal = new ReportCard2();
        terminal.setItems(new ArrayList<>());
        terminal.setRemarks(new ArrayList<>());
        ExamGroup group = new ExamGroup();
        group.setResults(new ArrayList<>());
        group.setRemarks(new ArrayList<>());
        SubjectInfo subject = new SubjectInfo();
        subject.setChapters(new ArrayList<>());
        HashMap<String, ArrayList<String>> periods = new HashMap<>();
        periods.put("Period 1", new ArrayList<>());
        ScheduleItem stop = new ScheduleItem();
        stop.setLatitude("27.7");
        stop.setLongitude("85.3");
        com.alridex.lgic.model.Activity post = new com.alridex.lgic.model.Activity();
        post.setDescription("");
        post.setDate("2026-04-10");
        // Each intent names a screen and carries the extras that screen is given.
        Intent[] screens = {new Intent(app, Dashboard.class), new Intent(app, Homework.class), new Intent(app, LogIn.class),
                new Intent(app, Result.class), new Intent(app, ChangePasswordFirstTime.class),
                new Intent(app, FullImage.class).putExtra("imagePathList", new ArrayList<>(Arrays.asList("")))
                        .putExtra("imageCaptionList", new ArrayList<>(Arrays.asList(""))),
                new Intent(app, Result_Detail.class).putExtra("list", new ArrayList<>(Arrays.asList(new Option())))
                        .putExtra("headerModelList", new ArrayList<>(Arrays.asList(exam))),
                new Intent(app, com.alridex.lgic.school_meridian.ReportCardDetails.class).putExtra("headerModel", exam)
                        .putExtra("headerModelList", new ArrayList<>(Arrays.asList(exam))).putExtra("position", 0),
                new Intent(app, com.alridex.lgic.school_meridian.ReportCard_Terminal.class).putExtra("meridianResultModel", terminal)
                        .putExtra("position", 0),
                new Intent(app, com.alridex.lgic.school_meridian.MPRCTerminalResult.class).putExtra("terminalMprc", group),
                new Intent(app, com.alridex.lgic.school_meridian.MPRC_Detail.class).putExtra("periodicMprc", subject)
                        .putExtra("chapterHashMap", periods).putExtra("mprcHeadingsList", new ArrayList<>(Arrays.asList("Period 1")))
                        .putExtra("position", 0),
                new Intent(app, com.alridex.lgic.school_meridian.ParentDailyReport.class),
                new Intent(app, com.alridex.lgic.school_meridian.MPRC.class),
                new Intent(app, com.alridex.lgic.school_meridian.PATs_Resources.class),
                new Intent(app, com.alridex.lgic.school_meridian.ReportCard.class), new Intent(app, ChangePassword.class),
                new Intent(app, Events.class), new Intent(app, WebViewResult.class), new Intent(app, Profile.class),
                new Intent(app, BusRoutes.class), new Intent(app, Blog.class), new Intent(app, Complain.class),
                new Intent(app, Appreciation.class),
                new Intent(app, EventDetail.class).putExtra("eventTitle", "Parents day").putExtra("eventDesc", "")
                        .putExtra("eventImage", "").putExtra("eventStartDate", "2026-04-10 10:00 AM")
                        .putExtra("eventEndDate", "2026-04-10 01:00 PM"),
                new Intent(app, BusLocationMap.class).putExtra("routePosition", 0)
                        .putExtra("routeModel", new ArrayList<>(Arrays.asList(stop))),
                new Intent(app, ViewPDF.class).putExtra("pdfPath", ""),
                new Intent(app, ViewPdf_Offline.class).putExtra("pdfPath", "").putExtra("pdfName", ""),
                new Intent(app, Gallery.class).putExtra("galleryContent", new ArrayList<Category>()).putExtra("albumId", 1),
                new Intent(app, ViewLocation.class).putExtra("latitude", "27.7").putExtra("longitude", "85.3")
                        .putExtra("locationName", "School"),
                new Intent(app, BlogDetail.class).putExtra("blog", post),
                new Intent(app, FullImage_Single.class).putExtra("imageURL", "").putExtra("imageCaption", "")};
        for (Intent screen : screens) {
            // setup() then pause() and resume(): each screen ends resumed after a pause but no
            // stop, as under a dialog-styled window.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup().pause().resume();
            // The reset makes the dialog read below the one this push showed, not one left by the
            // screen's setup or the previous screen.
            ShadowDialog.reset();
            push();
            // The short class name is the failure message, so a failure names the screen that
            // showed no alert.
            assertEquals(screen.getComponent().getShortClassName(), "Bus late",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
            // Pausing and stopping the screen leaves it no longer in front when the next screen
            // gets its push.
            controller.pause().stop();
        }
    }
}
