/*
 * Checks the Attendance screen for logged-in students against the test school server. `open`
 * builds the activity and returns its list, which gets an adapter once the attendance answer
 * arrives. `text` lays the list out and reads a view's text from the row at a given position. The
 * tests cover Ram's header, totals and months along with the answer stored for offline use, Sita's
 * day without attendance, a stale public key that stores an answer but shows no list, and a failed
 * request that leaves the stored attendance unchanged.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends ServerTest {

    /** Opened from the More menu (row 2) of a logged-in student; returns its list. */
    private static RecyclerView open() {
        Attendance activity = Robolectric.buildActivity(Attendance.class,
                new Intent(RuntimeEnvironment.getApplication(), Attendance.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view_attendance);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // The list is given a 20000-pixel height, so every row is laid out and has a view holder;
        // a row left unlaid would make `findViewHolderForAdapterPosition` return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStudentsTotalsTodayAndMonthsAndKeepsThemForOffline() throws Exception {
        SharedPreferences prefs = Student.logIn(server, "101");
        RecyclerView list = open();
        await(() -> list.getAdapter() != null);

        // Two fixed rows, the student and the totals, followed by three months starting at
        // position 2.
        assertEquals(2 + 3, list.getAdapter().getItemCount());
        assertEquals("Ram Sharma", text(list, 0, R.id.user_name));
        assertEquals("5, A", text(list, 0, R.id.user_details));
        assertEquals("PRESENT TODAY", text(list, 0, R.id.status_text));
        // 114 present days out of 120 is 0.95, shown as 95% on the next line.
        assertEquals("114/120 \ndays", text(list, 1, R.id.progress_bar_text));
        assertEquals("Present Percentage \n95%", text(list, 1, R.id.user_status_text));
        assertEquals("Jestha", text(list, 3, R.id.month_name));
        assertEquals("91%", text(list, 3, R.id.progress_bar_text));
        // The raw answer is kept under "attendance" plus the user name, here "attendanceram01".
        assertEquals("true", new JSONObject(prefs.getString("attendanceram01", "")).getString("status"));
    }

    @Test
    public void aDayWithoutAttendanceSaysSo() {
        Student.logIn(server, "102");
        RecyclerView list = open();
        await(() -> list.getAdapter() != null);

        assertEquals("ATTENDANCE NOT TAKEN", text(list, 0, R.id.status_text));
    }

    @Test
    public void anAnswerWithAnotherStatusShowsNothing() {
        SharedPreferences prefs = Student.logIn(server, "101");
        // Replacing the public key with a stale one makes the server answer with a different
        // status.
        prefs.edit().putString("publicKey", "stale-key").commit();
        RecyclerView list = open();
        // The answer is still stored, so the test waits for the stored key, because the adapter is
        // never set.
        await(() -> prefs.contains("attendanceram01"));

        assertNull(list.getAdapter());
    }

    @Test
    public void aFailedRequestEndsTheLoadingAndKeepsTheStoredAttendance() {
        SharedPreferences prefs = Student.logIn(server, "101");
        // A stored answer from an earlier run, which the failed request must leave as it is.
        prefs.edit().putString("attendanceram01", "{\"status\":\"true\"}").commit();
        System.setProperty("lgic.server", "http://127.0.0.1:1");
        try {
            open();
            // The loading dialog closing marks the end of the failed request.
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("lgic.server", server.url());
        }
        assertEquals("{\"status\":\"true\"}", prefs.getString("attendanceram01", ""));
    }
}
