/*
 * Tests ParentDailyReport: month and section pickers fetch daily reports, a ViewPager shows one
 * PdrFragment per day, a subject opens a detail dialog, and each day has a feedback footer.
 * Helpers read the private progressDialog and popup fields by reflection and wait for that
 * progress to close after every pick, so assertions run only once the fetch has ended. Month index
 * 2 picks a month with reports (the first day titled "10 Mar, 2025"), and index 0 picks one
 * without. Feedback is kept by the server, so two tests open the screen a second time to see it
 * shown read-only. Tests that swap the server restore lgic.server in finally.
 */
package com.alridex.lgic.school_meridian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.helper.BaseApplication;
import com.alridex.lgic.server.SchoolServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ParentDailyReportTest extends ServerTest {

    /** Opens the screen as the More menu does, waits for the first fetch, then picks a month. */
    private static ParentDailyReport openAndPick(int month) {
        ParentDailyReport activity = Robolectric.buildActivity(ParentDailyReport.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The opening fetch runs during setup; picking a month before it ends would race two
        // fetches.
        await(() -> !progress.isShowing());
        pick(activity, R.id.monthBtn, "monthPopup", month);
        return activity;
    }

    /** Taps a picker's button and its entry at index, then waits for the fetch it starts. */
    private static void pick(ParentDailyReport activity, int button, String popupField, int index) {
        // The progress dialog is read before the click, and the await watches that same object for
        // the fetch the pick starts.
        ProgressDialog progress = ReflectionHelpers.getField(activity, "progressDialog");
        activity.findViewById(button).performClick();
        ListPopupWindow popup = ReflectionHelpers.getField(activity, popupField);
        popup.performItemClick(index);
        await(() -> !progress.isShowing());
    }

    /** The one page the pager shows, as the user sees it. */
    private static View shownPage(ParentDailyReport activity) {
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The pager must hold exactly one page, so child 0 is the page the user sees.
        assertEquals(1, pager.getChildCount());
        return pager.getChildAt(0);
    }

    /** Types feedback in a page's footer, sends it and checks the server's answer. */
    private static void sendFeedback(View footer, String text) {
        assertEquals(View.VISIBLE, footer.findViewById(R.id.addFeedbackLayout).getVisibility());
        ((EditText) footer.findViewById(R.id.feedbackPdr)).setText(text);
        footer.findViewById(R.id.sendBtn).performClick();
        // The wait ends when the latest dialog is no longer the progress dialog but the server's
        // answer, and that answer is showing.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Feedback sent", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    private static PdrFragment page(ParentDailyReport activity, int index) {
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The fragment for a day comes from the pager's adapter by index, after the looper has
        // been idled so the pages exist.
        return (PdrFragment) ((ParentDailyReport.DayPagerAdapter) pager.getAdapter()).getItem(index);
    }

    @Test
    public void aMonthWithReportsShowsOneTabPerDayAndASubjectOpensItsDetails() {
        Login.asRam(server);
        ParentDailyReport activity = openAndPick(2);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewPagerLayout).getVisibility());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // March has reports on two days, so the pager has two tabs.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("10 Mar, 2025", pager.getAdapter().getPageTitle(0));

        ListView subjects = page(activity, 0).getView().findViewById(R.id.pdrList);
        subjects.performItemClick(null, 1, 1);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Exercise 4.2", ((TextView) details.findViewById(R.id.homeworkDetailsTV)).getText().toString());
        // The second subject has homework but no comment, so its comment field stays empty.
        assertEquals("", ((TextView) details.findViewById(R.id.commentDetailsTV)).getText().toString());
    }

    @Test
    public void aMonthWithoutReportsShowsTheNoDataLayout() {
        Login.asRam(server);
        ParentDailyReport activity = openAndPick(0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewPagerLayout).getVisibility());
    }

    @Test
    public void feedbackSentOnAReportIsShownReadOnlyTheNextTime() {
        Login.asRam(server);
        sendFeedback(page(openAndPick(2), 0).getView(), "Thanks, we will practise");

        // A fresh screen is opened for the same month, so the feedback shown comes back from the
        // server.
        View again = page(openAndPick(2), 0).getView();
        assertEquals(View.GONE, again.findViewById(R.id.addFeedbackLayout).getVisibility());
        assertEquals("Thanks, we will practise", ((TextView) again.findViewById(R.id.feedbackTV)).getText().toString());
        assertTrue(again.findViewById(R.id.displayFeedbackLayout).isShown());
    }

    @Test
    public void anotherSectionShowsItsOwnReportAndTakesItsFeedback() {
        Login.asRam(server);
        ParentDailyReport activity = openAndPick(2);
        // The second section has its own report, which appears as a single page.
        pick(activity, R.id.sectionBtn, "sectionPopup", 1);

        View page = shownPage(activity);
        ((ListView) page.findViewById(R.id.pdrList)).performItemClick(null, 0, 0);
        assertEquals("Read chapter 3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.homeworkDetailsTV)).getText().toString());
        sendFeedback(page, "Section B thanks you");

        ParentDailyReport again = openAndPick(2);
        pick(again, R.id.sectionBtn, "sectionPopup", 1);
        assertEquals("Section B thanks you", ((TextView) shownPage(again).findViewById(R.id.feedbackTV)).getText().toString());
    }

    /** Opens the screen, waits for the first fetch and picks March, keeping the activity's controller. */
    private static ActivityController<ParentDailyReport> openMarch() {
        ActivityController<ParentDailyReport> controller = Robolectric.buildActivity(ParentDailyReport.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        pick(controller.get(), R.id.monthBtn, "monthPopup", 2);
        return controller;
    }

    @Test
    public void aServerErrorOnTheReportsClosesTheProgress() throws IOException {
        Login.asRam(server);
        // Binding to port 0 picks a free port; every path answers 500 with no body, since -1 means
        // no response body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        System.setProperty("lgic.server", "http://127.0.0.1:" + failing.getAddress().getPort());
        try {
            Robolectric.buildActivity(ParentDailyReport.class).setup();
            Dialog progress = ShadowDialog.getLatestDialog();
            await(() -> !progress.isShowing());
        } finally {
            System.setProperty("lgic.server", server.url());
            // stop(0) closes the failing server without waiting for open exchanges.
            failing.stop(0);
        }
    }

    @Test
    public void theScreenTurnedWithAReportOpenComesBack() {
        Login.asRam(server);
        ActivityController<ParentDailyReport> controller = openMarch();
        // recreate() rebuilds the activity as a screen turn would; the new instance's progress
        // dialog must still close.
        controller.recreate();
        ProgressDialog progress = ReflectionHelpers.getField(controller.get(), "progressDialog");
        await(() -> !progress.isShowing());
    }

    @Test
    public void aTapOnTheFeedbackRowOpensNoSubject() {
        Login.asRam(server);
        ParentDailyReport activity = openMarch().get();
        ListView subjects = page(activity, 0).getView().findViewById(R.id.pdrList);
        // The last child of the subject list is the feedback footer, and its first child being
        // displayFeedbackLayout confirms the tap below lands on it.
        View footer = subjects.getChildAt(subjects.getChildCount() - 1);
        assertEquals(R.id.displayFeedbackLayout, ((ViewGroup) footer).getChildAt(0).getId());
        Dialog before = ShadowDialog.getLatestDialog();

        long now = SystemClock.uptimeMillis();
        // A down and an up event 50 ms apart, two pixels inside the footer's top edge, make a real
        // tap rather than performItemClick.
        subjects.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, footer.getTop() + 2, 0));
        subjects.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, footer.getTop() + 2, 0));
        // One second of looper time lets any click handler run; the latest dialog must still be
        // the one from before the tap.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void feedbackAnsweredAfterTheScreenIsLeftIsDropped() throws IOException {
        Login.asRam(server);
        SchoolServer own = Login.ownServer();
        try {
            ActivityController<ParentDailyReport> controller = openMarch();
            View footer = page(controller.get(), 0).getView();
            ((EditText) footer.findViewById(R.id.feedbackPdr)).setText("Thanks");
            footer.findViewById(R.id.sendBtn).performClick();
            AtomicBoolean answered = new AtomicBoolean();
            // The listener marks when the feedback request finishes, whether it succeeded or
            // failed.
            BaseApplication.getInstance().getRequestQueue().addRequestFinishedListener(request -> answered.set(true));

            // The progress is cancelled and the activity destroyed before the answer arrives;
            // waiting for it afterwards makes the late response reach a destroyed screen, and the
            // test passes if that answer is simply dropped.
            ShadowDialog.getLatestDialog().cancel();
            controller.pause().stop().destroy();
            await(answered::get);
        } finally {
            Login.back(own, server);
        }
    }
}
