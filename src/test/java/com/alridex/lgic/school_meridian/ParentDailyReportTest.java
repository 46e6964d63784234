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
        activity.findViewById(R.id.monthBtn).performClick();
        ListPopupWindow popup = ReflectionHelpers.getField(activity, "monthPopup");
        popup.performItemClick(month);
        await(() -> !progress.isShowing());
        return activity;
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
        View footer = page(openAndPick(2), 0).getView();
        assertEquals(View.VISIBLE, footer.findViewById(R.id.addFeedbackLayout).getVisibility());
        ((EditText) footer.findViewById(R.id.feedbackPdr)).setText("Thanks, we will practise");
        footer.findViewById(R.id.sendBtn).performClick();
        await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Feedback sent", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        View again = page(openAndPick(2), 0).getView();
        assertEquals(View.GONE, again.findViewById(R.id.addFeedbackLayout).getVisibility());
        assertEquals("Thanks, we will practise", ((TextView) again.findViewById(R.id.feedbackTV)).getText().toString());
        assertTrue(again.findViewById(R.id.displayFeedbackLayout).isShown());
    }
}
