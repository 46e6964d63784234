/*
 * Checks the Appreciation screen, where a student sends and reads appreciations, against the test
 * school server. `open` builds the activity from an intent and idles the main looper. `send` fills
 * the title and message, taps Submit and returns the answer dialog, and `message` reads that
 * dialog's text. The tests cover a sent appreciation appearing in the student's list, opening from
 * a push onto the second page and tapping a row to open its replies, a list fragment marked
 * visible before it has a view, and the two refusals: logged out, and an empty message.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.fragments.FeedbackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppreciationTest extends ServerTest {

    private static Appreciation open(Intent intent) {
        Appreciation activity = Robolectric.buildActivity(Appreciation.class, intent).setup().get();
        // Runs the main-thread work posted during setup, such as choosing the starting page.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), Appreciation.class);
    }

    /** Taps Send and waits for the message dialog (not the progress dialog). */
    private static AlertDialog send(Appreciation activity, String title, String message) {
        ((EditText) activity.findViewById(R.id.txt_title)).setText(title);
        ((EditText) activity.findViewById(R.id.txt_description)).setText(message);
        activity.findViewById(R.id.btn_submit).performClick();
        // A progress dialog can be the latest dialog while sending, so only a showing support
        // AlertDialog ends the wait.
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && dialog.isShowing();
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aSentAppreciationIsAnsweredAndShowsInTheFirstList() {
        ComplainTest.logIn("sita02", "102", "key-sita-102", "Sita Thapa");
        Appreciation activity = open(intent());
        ExpandableListView list = activity.findViewById(R.id.complaintExpandableListView);
        await(() -> list.getExpandableListAdapter() != null);
        // Sita has no appreciations yet, so the list stays hidden once loaded.
        assertEquals(View.GONE, list.getVisibility());

        // The title is left empty and the send is still accepted.
        AlertDialog dialog = send(activity, "", "Thank you for the science fair");
        assertEquals("Thank you for your appreciation", message(dialog));
        // Confirming the answer clears the message field.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) activity.findViewById(R.id.txt_description)).getText().toString());

        ((TabLayout) activity.findViewById(R.id.complainTabLayout)).getTabAt(1).select();
        // `idleFor` moves the looper clock four seconds ahead, running delayed work along with the
        // tab change before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The list is reloaded and now holds the one sent appreciation, and it becomes visible.
        await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals("Thank you for the science fair", ((TextView) row.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void openedFromAPushItLandsOnTheStudentsListAndOpensReplies() {
        ComplainTest.logIn("ram01", "101", "key-ram-101", "Ram Sharma");
        // With these extras the screen opens on page 1, the student's list, instead of page 0.
        Appreciation activity = open(intent().putExtra("notificationId", "").putExtra("identifier", "1"));
        // Gives the posted page switch 200 ms of looper time before the current item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.complainViewPager)).getCurrentItem());

        ExpandableListView list = activity.findViewById(R.id.complaintExpandableListView);
        await(() -> list.getExpandableListAdapter() != null);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // Clicking group 0 starts the reply screen; the intent carries the item's id "4", the type
        // "feedback" and its title.
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("4", started.getStringExtra("id"));
        assertEquals("feedback", started.getStringExtra("type"));
        assertEquals("Sports Day", started.getStringExtra("title"));
    }

    @Test
    public void aListPageMarkedVisibleBeforeItsViewLoadsTheListOnceMade() {
        ComplainTest.logIn("ram01", "101", "key-ram-101", "Ram Sharma");
        Appreciation activity = open(intent());
        // A pager marks its current page visible before it adds the page.
        FeedbackFragment early = new FeedbackFragment();
        // Same order as a pager: the visibility hint comes before the fragment is added.
        early.setUserVisibleHint(true);
        // `commitNow()` makes the view exist at once, and the list then loads Ram's one entry.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, early).commitNow();
        ExpandableListView list = early.getView().findViewById(R.id.complaintExpandableListView);
        await(() -> list.getExpandableListAdapter() != null);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void sendingIsRefusedWhenLoggedOutOrWithoutAMessage() {
        // Only the colour is stored and no user is logged in, so sending is refused with the login
        // message.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("primaryColor", "#1E88E5").commit();
        Appreciation activity = open(intent());
        assertEquals(activity.getString(R.string.loginToSendComplaint), message(send(activity, "Hi", "Thanks")));

        ComplainTest.logIn("ram01", "101", "key-ram-101", "Ram Sharma");
        activity = open(intent());
        // A title alone is refused: the message is required as well.
        assertEquals(activity.getString(R.string.writeTitleAndMessage), message(send(activity, "Hi", "")));
    }
}
