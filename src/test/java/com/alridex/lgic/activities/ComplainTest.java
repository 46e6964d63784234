/*
 * Robolectric tests for the complaint screen: a form tab for sending a complaint and a list tab
 * for complaints already sent, with their replies. Each test fakes a login by writing preferences
 * through logIn. It then builds Complain with an intent whose extras choose the landing tab or the
 * preselected type, and idles the main looper. submit clicks Submit and waits for the answering
 * dialog, which may carry the server's reply, a refusal for a missing login or field, or the
 * network error string. The last test points the lgic.server property at an unreachable address
 * and restores it afterwards.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.fragments.ComplainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ComplainTest extends ServerTest {

    /** The preferences a login of the student leaves. */
    static void logIn(String userName, String appUserId, String publicKey, String name) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("primaryColor", "#1E88E5").putString("userName", userName)
                .putBoolean("loggedIn" + userName, true).putString("app_user_id", appUserId)
                .putString("publicKey", publicKey).putString("name", name).commit();
    }

    private static Complain open(Intent intent) {
        Complain activity = Robolectric.buildActivity(Complain.class, intent).setup().get();
        // Runs whatever the activity posted to the main looper while starting.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), Complain.class);
    }

    /** Taps Submit and waits for the answer's dialog (not the progress dialog). */
    private static AlertDialog submit(Complain activity) {
        activity.findViewById(R.id.submitBtn).performClick();
        await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is itself an AlertDialog, so it is excluded here. Otherwise the wait
            // could end on the sending dialog instead of the answer.
            return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void aSubmittedComplaintIsAnsweredAndShowsInTheList() {
        logIn("sita02", "102", "key-sita-102", "Sita Thapa");
        Complain activity = open(intent());
        Spinner spinner = activity.findViewById(R.id.studentComplainSpinner);
        EditText description = activity.findViewById(R.id.txt_description);
        // A fresh form starts at spinner position 7. Position 2 is the type the list later shows
        // as Teachers.
        assertEquals(7, spinner.getSelectedItemPosition());
        spinner.setSelection(2);
        description.setText("Too much homework on Fridays");

        AlertDialog dialog = submit(activity);
        assertEquals("Your complaint has been sent", message(dialog));
        // Pressing OK on the answer resets the form: the description is cleared and the spinner
        // returns to 7.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", description.getText().toString());
        assertEquals(7, spinner.getSelectedItemPosition());

        ((TabLayout) activity.findViewById(R.id.complainTabLayout)).getTabAt(1).select();
        // Tab 1 holds the list of sent complaints. The four-second idle lets timed work run, then
        // the test waits until the list has two groups, the first being the complaint just sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ExpandableListView list = activity.findViewById(R.id.complaintExpandableListView);
        await(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        // Group views are built straight from the adapter, without layout, passing null as the
        // view to reuse.
        View row = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals("Teachers", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Sita Thapa", ((TextView) row.findViewById(R.id.from)).getText().toString());
        assertEquals("Too much homework on Fridays", ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aRecreatedFormOffersEachComplaintTypeOnce() {
        logIn("sita02", "102", "key-sita-102", "Sita Thapa");
        FragmentManager fragments = open(intent()).getSupportFragmentManager();
        Fragment form = fragments.getFragments().stream().filter(f -> f instanceof ComplainFragment).findFirst().get();
        // What a fragment pager does to a page beyond its offscreen limit and back.
        fragments.beginTransaction().detach(form).commitNow();
        fragments.beginTransaction().attach(form).commitNow();

        Spinner spinner = form.getView().findViewById(R.id.studentComplainSpinner);
        // Seven entries after the view is recreated means each complaint type still appears once.
        assertEquals(7, spinner.getAdapter().getCount());
    }

    @Test
    public void openedWithIdentifierOneItLandsOnTheStudentsOwnListAndOpensReplies() {
        logIn("ram01", "101", "key-ram-101", "Ram Sharma");
        // An identifier of "1" lands on tab 1, the student's own list, and after the short idle
        // the pager must already be there.
        Complain activity = open(intent().putExtra("notificationId", "").putExtra("identifier", "1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.complainViewPager)).getCurrentItem());

        ExpandableListView list = activity.findViewById(R.id.complaintExpandableListView);
        await(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Ram has one complaint with one reply.
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        View reply = adapter.getChildView(0, 0, true, null, list);
        assertEquals("We will check it this week.", ((TextView) reply.findViewById(R.id.reply_text)).getText().toString());

        // Clicking the group at position 0 starts Reply with the complaint id 7, the type
        // complaint, its title and its author.
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Reply.class.getName(), started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("id"));
        assertEquals("complaint", started.getStringExtra("type"));
        assertEquals("Teachers", started.getStringExtra("title"));
        assertEquals("Ram Sharma", started.getStringExtra("addedBy"));

        // The reply button in the child row starts Reply for the same complaint.
        reply.findViewById(R.id.reply).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("7", started.getStringExtra("id"));
        assertEquals("Ram Sharma", started.getStringExtra("addedBy"));
    }

    private static int badge(View group) {
        // Reads the fill colour of the GradientDrawable behind the reply count badge.
        return ((GradientDrawable) group.findViewById(R.id.replyCountTV).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void aRecycledReplyRowOffersReplyingWhenLastAndABadgeKeepsItsColour() {
        logIn("ram01", "101", "key-ram-101", "Ram Sharma");
        ExpandableListView list = open(intent().putExtra("notificationId", "").putExtra("identifier", "1"))
                .findViewById(R.id.complaintExpandableListView);
        await(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // With isLastChild false the reply layout is hidden. Passing that same row back as the
        // view to reuse, with isLastChild true, must show it again.
        View row = adapter.getChildView(0, 0, false, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.reply_layout).getVisibility());
        assertEquals(View.VISIBLE, adapter.getChildView(0, 0, true, row, list).findViewById(R.id.reply_layout).getVisibility());

        // One reply: the badge takes the school colour, and keeps it when a list without replies is drawn.
        View group = adapter.getGroupView(0, true, null, list);
        // 0xFF1E88E5 is the stored primary colour #1E88E5 at full alpha. Appreciation, opened the
        // same way, has a group without replies, whose badge is transparent, 0x00FFFFFF.
        assertEquals(0xFF1E88E5, badge(group));
        Appreciation appreciation = Robolectric.buildActivity(Appreciation.class, new Intent(RuntimeEnvironment.getApplication(),
                Appreciation.class).putExtra("notificationId", "").putExtra("identifier", "1")).setup().get();
        ExpandableListView appreciations = appreciation.findViewById(R.id.complaintExpandableListView);
        await(() -> appreciations.getExpandableListAdapter() != null);
        assertEquals(0x00FFFFFF, badge(appreciations.getExpandableListAdapter().getGroupView(0, true, null, appreciations)));
        assertEquals(0xFF1E88E5, badge(group));
    }

    @Test
    public void sendingIsRefusedWhenLoggedOutOrWithoutTypeOrDescription() {
        // Only the colour is stored, so no user is logged in.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("primaryColor", "#1E88E5").commit();
        Complain activity = open(intent());
        ((EditText) activity.findViewById(R.id.txt_description)).setText("Broken bench");
        assertEquals(activity.getString(R.string.loginToSendComplaint), message(submit(activity)));

        logIn("ram01", "101", "key-ram-101", "Ram Sharma");
        activity = open(intent());
        ((EditText) activity.findViewById(R.id.txt_description)).setText("Broken bench");
        // A logged-in user who leaves the type at its starting position gets the same refusal as
        // one who picks a type but leaves the description empty.
        assertEquals(activity.getString(R.string.selectComplaintAndDesc), message(submit(activity)));

        ((Spinner) activity.findViewById(R.id.studentComplainSpinner)).setSelection(0);
        ((EditText) activity.findViewById(R.id.txt_description)).setText("");
        assertEquals(activity.getString(R.string.selectComplaintAndDesc), message(submit(activity)));

        // A from extra of fromProfile preselects position 5.
        activity = open(intent().putExtra("from", "fromProfile"));
        assertEquals(5, ((Spinner) activity.findViewById(R.id.studentComplainSpinner)).getSelectedItemPosition());
    }

    @Test
    public void aRefusedSendShowsTheServersMessageAndKeepsTheText() {
        // With wrong-key as the stored key, the send is refused and the dialog shows Invalid key.
        // After OK, the description stays as typed.
        logIn("ram01", "101", "wrong-key", "Ram Sharma");
        Complain activity = open(intent());
        ((Spinner) activity.findViewById(R.id.studentComplainSpinner)).setSelection(4);
        EditText description = activity.findViewById(R.id.txt_description);
        description.setText("Exam was too long");
        AlertDialog dialog = submit(activity);
        assertEquals("Invalid key", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Exam was too long", description.getText().toString());
    }

    @Test
    public void aNetworkErrorShowsTheSendingError() {
        String url = System.getProperty("lgic.server");
        // Port 1 on the local host is expected to refuse the connection, so the send fails with
        // errorInSendingComplain. The finally block restores the previous address for later tests.
        System.setProperty("lgic.server", "http://127.0.0.1:1");
        try {
            logIn("ram01", "101", "key-ram-101", "Ram Sharma");
            Complain activity = open(intent());
            ((Spinner) activity.findViewById(R.id.studentComplainSpinner)).setSelection(1);
            ((EditText) activity.findViewById(R.id.txt_description)).setText("Lab is closed");
            assertEquals(activity.getString(R.string.errorInSendingComplain), message(submit(activity)));
        } finally {
            System.setProperty("lgic.server", url);
        }
    }
}
