/*
 * Drives the report-card screens under Robolectric against a test school server and checks what
 * the user sees. A test logs a student in with Login and opens ReportCard through open(), which
 * waits out the loading dialog. It then taps a row with tap() and builds the next activity from
 * the intent that tap started. Signing goes through sign() or the same clicks inline, and dialog
 * text is read back with message(). Tests that reroute or edit the server take it from
 * Login.ownServer() and call Login.back in a finally block, so that call runs even when an
 * assertion fails.
 */
package com.alridex.lgic.school_meridian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.server.SchoolServer;
import com.google.gson.JsonArray;
import com.alridex.lgic.school_xavier.adapter.ResultAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReportCardTest extends ServerTest {

    /**
     * setup() takes the activity through create, start and resume. The latest dialog right after
     * that is taken as the loading progress, and waiting until it hides lets the list fill before
     * any assertion reads it.
     */
    private static ReportCard open() {
        ReportCard activity = Robolectric.buildActivity(ReportCard.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        return activity;
    }

    /** Taps an exam of the list and returns the intent the tap started. */
    private static Intent tap(ReportCard activity, int position) {
        ListView list = activity.findViewById(R.id.resultListView);
        // The row view comes from the adapter itself, and the position doubles as the item id.
        // getNextStartedActivity gives null when the click started nothing.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads the view with the framework id android.R.id.message, where AlertDialog puts its
     * message. A dialog without such a view makes this throw a NullPointerException.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aGradedExamIsSignedWithTheParentsPassword() {
        Login.asRam(server);
        ReportCard list = open();
        // The student's list holds three exams. Across these tests, row 0 opens ReportCardDetails
        // to be signed, row 1 is already signed and row 2 is a terminal exam.
        assertEquals(3, ((ListView) list.findViewById(R.id.resultListView)).getAdapter().getCount());
        Intent intent = tap(list, 0);
        assertEquals(ReportCardDetails.class.getName(), intent.getComponent().getClassName());
        ReportCardDetails details = Robolectric.buildActivity(ReportCardDetails.class, intent).setup().get();
        assertEquals(3, ((LinearLayout) details.findViewById(R.id.resultDetail_mainLayout)).getChildCount());

        Button sign = details.findViewById(R.id.signNowBtn);
        sign.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.signPasswordET)).setText("ram-pass-1");
        popup.findViewById(R.id.submitBtn).performClick();
        // The popup closes once the sign request is done, and after that the latest dialog is the
        // confirmation read below.
        await(() -> !popup.isShowing());

        assertEquals("Signed", sign.getText().toString());
        assertEquals("You have signed the result of First Term", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void anExamRowWithoutASavedSchoolColourTakesTheAppsOwn() {
        Context app = RuntimeEnvironment.getApplication();
        // This is one exam with one type and no colour stored for the school, so the circle is
        // expected to be tinted with colorPrimary in SRC_ATOP mode.
        View row = new ResultAdapter(app, Arrays.asList("First Term"), Arrays.asList("Terminal")).getView(0, null, new ListView(app));
        assertEquals(new PorterDuffColorFilter(app.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) row.findViewById(R.id.circleIV)).getColorFilter());
    }

    @Test
    public void aResultAlreadySignedIsNotSignedAgain() {
        Login.asRam(server);
        ReportCardDetails details = Robolectric.buildActivity(ReportCardDetails.class, tap(open(), 1)).setup().get();
        Button sign = details.findViewById(R.id.signNowBtn);
        assertEquals("Signed", sign.getText().toString());

        sign.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You have already signed", message(dialog));
        // The latest dialog has no password field, which shows that a second tap gives a message
        // instead of the sign popup.
        assertEquals(null, dialog.findViewById(R.id.signPasswordET));
    }

    @Test
    public void aTerminalExamShowsItsGradesRemarksAndPresentDays() {
        Login.asRam(server);
        Intent intent = tap(open(), 2);
        assertEquals(ReportCard_Terminal.class.getName(), intent.getComponent().getClassName());
        ReportCard_Terminal terminal = Robolectric.buildActivity(ReportCard_Terminal.class, intent).setup().get();

        LinearLayout rows = terminal.findViewById(R.id.resultDetailLayout);
        assertEquals(1, rows.getChildCount());
        // Child 4 of the first subject row is the text view whose grade is checked.
        assertEquals("B+", ((TextView) ((LinearLayout) rows.getChildAt(0)).getChildAt(4)).getText().toString());
        assertEquals(1, ((LinearLayout) terminal.findViewById(R.id.remarksDetailLayout)).getChildCount());
        assertEquals("3.5", ((TextView) terminal.findViewById(R.id.gpaTV)).getText().toString());
        assertEquals("180", ((TextView) terminal.findViewById(R.id.presentDayTV)).getText().toString());
    }

    @Test
    public void aStudentWithoutResultsGetsTheNoResultLayout() {
        Login.asSita(server);
        ReportCard activity = open();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.noResultLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.examListLayout).getVisibility());
        // The adapter is never set when the student has no results.
        assertTrue(((ListView) activity.findViewById(R.id.resultListView)).getAdapter() == null);
    }

    /** Opens the first exam's details, types the password in the sign popup and submits it; returns the popup. */
    private static Dialog sign(String password) {
        ReportCardDetails details = Robolectric.buildActivity(ReportCardDetails.class, tap(open(), 0)).setup().get();
        details.findViewById(R.id.signNowBtn).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.signPasswordET)).setText(password);
        popup.findViewById(R.id.submitBtn).performClick();
        return popup;
    }

    @Test
    public void aWrongPasswordIsToldAndCanBeTypedAgain() throws IOException {
        Login.asRam(server);
        SchoolServer own = Login.ownServer();
        try {
            // A wrong password leaves the popup open, so the test waits for a newer dialog instead
            // of waiting for the popup to close.
            Dialog popup = sign("wrong");
            // Both conditions are needed because a ProgressDialog shown while the request runs is
            // also newer than the popup. It must be skipped before the message is read.
            await(() -> ShadowDialog.getLatestDialog() != popup && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));

            assertEquals("Wrong password", message(ShadowDialog.getLatestDialog()));
            assertTrue(popup.isShowing());
            // Every ProgressDialog shown during the request must be hidden again.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
        } finally {
            Login.back(own, server);
        }
    }

    @Test
    public void aSignWhoseResultsCannotBeFetchedAgainIsStillTold() throws IOException {
        Login.asRam(server);
        SchoolServer own = Login.ownServer();
        // This route answers with HTML instead of JSON, so the results fetched after signing fail
        // to parse while the sign itself succeeds.
        own.route("/school/userControlJson/resultV2", request -> "<html>Server error</html>");
        try {
            Dialog popup = sign("ram-pass-1");
            await(() -> !popup.isShowing());
            assertEquals("You have signed the result of First Term", message(ShadowDialog.getLatestDialog()));
        } finally {
            Login.back(own, server);
        }
    }

    @Test
    public void resultsThatDoNotParseCloseTheProgress() throws IOException {
        Login.asRam(server);
        SchoolServer own = Login.ownServer();
        // The exam list route returns HTML. open() returning at all shows that the progress dialog
        // was dismissed, and the screen falls back to the no-result layout.
        own.route("/school/userControlJson/resultInGrade", request -> "<html>Server error</html>");
        try {
            assertEquals(View.VISIBLE, open().findViewById(R.id.noResultLayout).getVisibility());
        } finally {
            Login.back(own, server);
        }
    }

    @Test
    public void aTerminalExamWithoutRemarksShowsItsGrades() throws IOException {
        Login.asRam(server);
        SchoolServer own = Login.ownServer();
        // Gives an empty remarks_attendance array to the third exam of the array under key 5001 in
        // section gradeResults, which is the terminal exam at row 2.
        own.section("gradeResults").getAsJsonArray("5001").get(2).getAsJsonObject().add("remarks_attendance", new JsonArray());
        try {
            ReportCard_Terminal terminal = Robolectric.buildActivity(ReportCard_Terminal.class, tap(open(), 2)).setup().get();
            assertEquals(1, ((LinearLayout) terminal.findViewById(R.id.resultDetailLayout)).getChildCount());
            // With no remarks, the present days stay empty while the grade rows are still built.
            assertEquals("", ((TextView) terminal.findViewById(R.id.presentDayTV)).getText().toString());
        } finally {
            Login.back(own, server);
        }
    }
}
