package com.alridex.lgic.school_meridian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ParentDailyReportTest extends ServerTest {

    /** Opens the screen as the More menu does, waits for the first fetch, then picks a month. */
    private static ParentDailyReport openAndPick(int month) {
        ParentDailyReport activity = Robolectric.buildActivity(ParentDailyReport.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        pick(activity, R.id.monthBtn, "monthPopup", month);
        return activity;
    }

    /** Taps a picker's button and its entry at index, then waits for the fetch it starts. */
    private static void pick(ParentDailyReport activity, int button, String popupField, int index) {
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
        assertEquals(1, pager.getChildCount());
        return pager.getChildAt(0);
    }

    /** Types feedback in a page's footer, sends it and checks the server's answer. */
    private static void sendFeedback(View footer, String text) {
        assertEquals(View.VISIBLE, footer.findViewById(R.id.addFeedbackLayout).getVisibility());
        ((EditText) footer.findViewById(R.id.feedbackPdr)).setText(text);
        footer.findViewById(R.id.sendBtn).performClick();
        await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Feedback sent", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    private static PdrFragment page(ParentDailyReport activity, int index) {
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        return (PdrFragment) ((ParentDailyReport.DayPagerAdapter) pager.getAdapter()).getItem(index);
    }

    @Test
    public void aMonthWithReportsShowsOneTabPerDayAndASubjectOpensItsDetails() {
        Login.asRam(server);
        ParentDailyReport activity = openAndPick(2);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewPagerLayout).getVisibility());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("10 Mar, 2025", pager.getAdapter().getPageTitle(0));

        ListView subjects = page(activity, 0).getView().findViewById(R.id.pdrList);
        subjects.performItemClick(null, 1, 1);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Exercise 4.2", ((TextView) details.findViewById(R.id.homeworkDetailsTV)).getText().toString());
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

        View again = page(openAndPick(2), 0).getView();
        assertEquals(View.GONE, again.findViewById(R.id.addFeedbackLayout).getVisibility());
        assertEquals("Thanks, we will practise", ((TextView) again.findViewById(R.id.feedbackTV)).getText().toString());
        assertTrue(again.findViewById(R.id.displayFeedbackLayout).isShown());
    }

    @Test
    public void anotherSectionShowsItsOwnReportAndTakesItsFeedback() {
        Login.asRam(server);
        ParentDailyReport activity = openAndPick(2);
        pick(activity, R.id.sectionBtn, "sectionPopup", 1);

        View page = shownPage(activity);
        ((ListView) page.findViewById(R.id.pdrList)).performItemClick(null, 0, 0);
        assertEquals("Read chapter 3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.homeworkDetailsTV)).getText().toString());
        sendFeedback(page, "Section B thanks you");

        ParentDailyReport again = openAndPick(2);
        pick(again, R.id.sectionBtn, "sectionPopup", 1);
        assertEquals("Section B thanks you", ((TextView) shownPage(again).findViewById(R.id.feedbackTV)).getText().toString());
    }
}
