/*
 * Tests the MPRC list screen and the two detail screens it opens, against the seed students Login
 * puts into the preferences. open() builds the activity and waits for its progress dialog to
 * close, which marks the end of the fetch. tap() clicks a list row and returns the intent
 * Robolectric captured, and the tests pass that intent to buildActivity to start the detail screen
 * as the app would. In Ram's data, row 0 opens the chapter-marks table and row 1 opens the
 * terminal result; Sita has no entries. The last test edits its own server's data and must put the
 * app back on the class server in finally.
 */
package com.alridex.lgic.school_meridian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.server.SchoolServer;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MPRCTest extends ServerTest {

    /**
     * The latest dialog right after setup is the progress dialog the fetch showed; the await polls
     * until it hides, so the list is filled before anyone reads it.
     */
    private static MPRC open() {
        MPRC activity = Robolectric.buildActivity(MPRC.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        return activity;
    }

    /** Taps a row of the MPRC list and returns the intent the tap started. */
    private static Intent tap(MPRC activity, int position) {
        ListView list = activity.findViewById(R.id.mprcListView);
        // A fresh row view from the adapter is passed as the clicked view, and the position is
        // also used as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String cell(TableLayout table, int row, int column) {
        // Each table row is a TableRow of TextViews; a child that is not a TextView throws
        // ClassCastException here.
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    @Test
    public void aPeriodicMprcOpensItsChapterMarksTable() {
        Login.asRam(server);
        MPRC activity = open();
        // Ram has exactly two MPRC entries.
        assertEquals(2, ((ListView) activity.findViewById(R.id.mprcListView)).getAdapter().getCount());

        Intent intent = tap(activity, 0);
        assertEquals(MPRC_Detail.class.getName(), intent.getComponent().getClassName());
        MPRC_Detail detail = Robolectric.buildActivity(MPRC_Detail.class, intent).setup().get();

        assertEquals("MPRC 1", ((TextView) detail.findViewById(R.id.mprcTitleTV)).getText().toString());
        LinearLayout marks = detail.findViewById(R.id.mprcLayout);
        // The marks table sits three levels down, inside the first child of mprcLayout; a change
        // to that nesting breaks this cast chain.
        TableLayout table = (TableLayout) ((ViewGroup) ((ViewGroup) marks.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // Three rows: the header at 0, whose column 3 names the chapter, and Maths at row 2, with
        // its mark in column 3 and its remark in column 6.
        assertEquals(3, table.getChildCount());
        assertEquals("Ch 2", cell(table, 0, 3));
        assertEquals("Maths", cell(table, 2, 1));
        assertEquals("8", cell(table, 2, 3));
        assertEquals("Practise more", cell(table, 2, 6));
    }

    @Test
    public void aTerminalMprcOpensItsGradesRemarksAndPresentDays() {
        Login.asRam(server);
        Intent intent = tap(open(), 1);
        assertEquals(MPRCTerminalResult.class.getName(), intent.getComponent().getClassName());
        MPRCTerminalResult result = Robolectric.buildActivity(MPRCTerminalResult.class, intent).setup().get();

        LinearLayout rows = result.findViewById(R.id.resultDetailLayout);
        assertEquals(2, rows.getChildCount());
        // The Maths row is the second child of the result layout; its subject is at child 1 and
        // its grade at child 5.
        LinearLayout maths = (LinearLayout) rows.getChildAt(1);
        assertEquals("Maths", ((TextView) maths.getChildAt(1)).getText().toString());
        assertEquals("B+", ((TextView) maths.getChildAt(5)).getText().toString());
        assertEquals("3.4", ((TextView) result.findViewById(R.id.gpaTV)).getText().toString());
        assertEquals("A", ((TextView) result.findViewById(R.id.averageGradeTV)).getText().toString());
        assertEquals("70", ((TextView) result.findViewById(R.id.presentDayTV)).getText().toString());
        assertEquals("75", ((TextView) result.findViewById(R.id.operatingDaysTV)).getText().toString());
    }

    @Test
    public void aStudentWithoutMprcGetsTheNoDataLayout() {
        Login.asSita(server);
        MPRC activity = open();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mprcListView).getVisibility());
    }

    @Test
    public void aTerminalMprcWithoutRemarksShowsItsGrades() throws IOException {
        Login.asRam(server);
        SchoolServer own = Login.ownServer();
        // The test's own server gets an empty remarks_attendance array on student 5001's second
        // MPRC, the terminal one, while everything else stays as seeded.
        own.section("mprc").getAsJsonObject("5001").getAsJsonArray("mprc_result").get(1).getAsJsonObject()
                .add("remarks_attendance", new JsonArray());
        try {
            MPRCTerminalResult result = Robolectric.buildActivity(MPRCTerminalResult.class, tap(open(), 1)).setup().get();
            assertEquals(2, ((LinearLayout) result.findViewById(R.id.resultDetailLayout)).getChildCount());
            // Without attendance remarks, the subject rows still appear but the present-day field
            // is left empty.
            assertEquals("", ((TextView) result.findViewById(R.id.presentDayTV)).getText().toString());
        } finally {
            // The restore runs in finally, so a failed assertion does not leave the app pointed at
            // a stopped server.
            Login.back(own, server);
        }
    }
}
