/*
 * Drives the AbsentNote screen for logged-in students against the test school server. `open`
 * builds the activity and idles the main looper, and `list` waits until the history list has an
 * adapter. `sendAndAnswer` taps Send and returns the message of the dialog that answers it. One
 * test fills a note, picks a start date from the date picker, sends it and checks that the new
 * note appears in the history with its cause, day count and detail. The other checks that Sita's
 * history is empty and that a note with only a cause is refused.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AbsentNoteTest extends ServerTest {

    private static AbsentNote open() {
        AbsentNote activity = Robolectric.buildActivity(AbsentNote.class,
                new Intent(RuntimeEnvironment.getApplication(), AbsentNote.class)).setup().get();
        // Runs the work queued on the main thread while the screen was set up, before the test
        // touches its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(AbsentNote activity) {
        RecyclerView list = activity.findViewById(R.id.absentNoteList);
        // The adapter is set only when the history arrives, so waiting for it marks the end of
        // loading.
        await(() -> list.getAdapter() != null);
        return list;
    }

    private static String sendAndAnswer(AbsentNote activity) {
        activity.findViewById(R.id.sendNoteBtn).performClick();
        // The `instanceof` check on the support AlertDialog skips the framework DatePickerDialog,
        // which can still be the latest dialog when this runs.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aSentNoteIsAnsweredAndShowsInTheHistory() {
        ComplainTest.logIn("ram01", "101", "key-ram-101", "Ram Sharma");
        AbsentNote activity = open();
        RecyclerView list = list(activity);
        // Ram's history starts with one note.
        assertEquals(1, list.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.causeET)).setText("cold");
        ((EditText) activity.findViewById(R.id.detailET)).setText("Ram has a cold.");
        activity.findViewById(R.id.absentFromTV).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero in `updateDate`, so 2025, 2, 3 is 3 March 2025, shown below as
        // "2025-03-03".
        picker.updateDate(2025, 2, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date-set callback fill the field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView from = activity.findViewById(R.id.absentFromTV);
        assertEquals("2025-03-03", from.getText().toString());
        ((TextView) activity.findViewById(R.id.absentToTV)).setText("2025-03-05");

        assertEquals("Note sent", sendAndAnswer(activity));
        // After a successful send the start-date field is cleared.
        assertEquals("", from.getText().toString());
        // The history is loaded again after sending and grows from one note to two.
        await(() -> list.getAdapter().getItemCount() == 2);

        // The row is created and bound directly, so no layout pass is needed.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        // Position 0 holds the note just sent, and the cause "cold" is shown capitalised as
        // "Cold".
        assertEquals("Cold", ((TextView) holder.itemView.findViewById(R.id.cause)).getText().toString());
        assertTrue(((TextView) holder.itemView.findViewById(R.id.date)).getText().toString().endsWith("(3 days)"));
        // Tapping the row opens a dialog that shows the note's full detail.
        holder.itemView.performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Ram has a cold.", ((TextView) detail.findViewById(R.id.detail)).getText().toString());
    }

    @Test
    public void anIncompleteNoteIsRefusedAndOtherStudentsNotesAreNotShown() {
        ComplainTest.logIn("sita02", "102", "key-sita-102", "Sita Thapa");
        AbsentNote activity = open();
        // Sita's history is empty, so Ram's notes do not appear for her.
        assertEquals(0, list(activity).getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.causeET)).setText("trip");
        // Only the cause is filled, so the send is refused with the `fillAllFields` message.
        assertEquals(activity.getString(R.string.fillAllFields), sendAndAnswer(activity));
    }
}
