/*
 * Drives the first-login and change-password screens against the school server that ServerTest
 * starts, then checks what each screen leaves in the default shared preferences, which screen
 * opens next, and whether the new password works for a fresh login. Each test seeds the
 * preferences of a logged-in student with loggedIn, opens a screen with start, and fills and
 * submits both fields with type. It then pumps the main looper through await until the
 * asynchronous answer has been handled. changeWithoutAUsableAnswer points the app at a second
 * server for a while and restores the shared server's address in its finally block, so later tests
 * in the class reach that server again.
 */
package com.alridex.lgic.activities;

import static com.alridex.lgic.activities.LogInTest.alertMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.api.LoginRequest;
import com.alridex.lgic.server.SchoolServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A4 (first-login password) and A5 (change password), against the server. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends ServerTest {
    /**
     * The application's default preferences; the screens read and write this same store, so the
     * assertions see exactly what the screens saved.
     */
    private SharedPreferences preferences;

    @Before
    public void firstRunDone() {
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the colour is stored before any screen built afterwards
        // reads it.
        preferences.edit().putString("primaryColor", "#1E88E5").commit();
    }

    /** The preferences a login of this student leaves (LogIn.setAsCurrentStudent). */
    private void loggedIn(String userName, String appUserId, String publicKey, String numLogin) {
        // Keys join a fixed prefix to the user name, e.g. for sita02 the flag is loggedInsita02
        // and the count is numLoginsita02, which is how the assertions read them back; the profile
        // image URL points at the test server's /files/ path.
        preferences.edit().putString("userName", userName).putBoolean("loggedIn" + userName, true)
                .putString("app_user_id", appUserId).putString("publicKey", publicKey)
                .putString("numLogin" + userName, numLogin)
                .putString("studentProfileDetail" + userName, "{\"image\":\"" + server.url() + "/files/" + userName + ".png\"}").commit();
    }

    private static <T extends Activity> T start(Class<T> screen, int flags) {
        Context context = RuntimeEnvironment.getApplication();
        // setup takes the activity through create, start, resume and visible, so its views exist
        // and can be clicked straight away.
        return Robolectric.buildActivity(screen, new Intent(context, screen).setFlags(flags)).setup().get();
    }

    private static void type(Activity activity, String first, String second) {
        ((EditText) activity.findViewById(R.id.currentPasswordET)).setText(first);
        ((EditText) activity.findViewById(R.id.newPasswordET)).setText(second);
        // The click only starts the work and any server answer arrives later on the main looper,
        // so callers follow it with await or an idle.
        activity.findViewById(R.id.changePasswordSubmitBtn).performClick();
    }

    /** The answer of a later login with this password. */
    private static String logIn(String userName, String password) {
        // A one-element array lets the callback store the status; it stays null until the answer
        // comes, which is what await polls for.
        final String[] answer = new String[1];
        new LoginRequest(userName, password, "226", "android", "").logIn((status, message, raw) -> answer[0] = status);
        await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void aFirstLoginSetsItsPasswordAndOpensTheDashboard() {
        // numLogin starts at "0" here, and a successful first-login change is expected to leave
        // "1".
        loggedIn("sita02", "102", "key-sita-102", "0");
        ChangePasswordFirstTime activity = start(ChangePasswordFirstTime.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // the two fields differ: refused here, nothing is sent
        type(activity, "sita-new", "sita-other");
        assertEquals("Passwords do not match", alertMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // The two values differ only by a trailing space and are still accepted as matching.
        type(activity, "sita-new", "sita-new ");
        // The screen finishes only once it has handled the answer, so waiting on isFinishing also
        // waits for the request.
        await(activity::isFinishing);
        // getNextStartedActivity takes the intent the screen started, so it can be checked once.
        assertEquals(Dashboard.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", preferences.getString("numLoginsita02", ""));
        assertTrue(preferences.getBoolean("loggedInsita02", false));
        // the untrimmed text is what was sent
        assertEquals("true", logIn("sita02", "sita-new "));
    }

    /**
     * Sends a change to a server whose answer is not JSON, then to none: each ends with the limited internet message
     * and no loading dialog left showing.
     */
    private static <T extends Activity> T changeWithoutAUsableAnswer(Class<T> screen, int flags, String path,
                                                                     String first, String second) throws Exception {
        // A second server on its own URL, whose change route answers with HTML so that parsing the
        // reply fails.
        SchoolServer broken = SchoolServer.start();
        broken.route(path, request -> "<html>Bad gateway</html>");
        // The app reads its server address from this property, so it must be switched before the
        // screen is built.
        System.setProperty("lgic.server", broken.url());
        try {
            T activity = start(screen, flags);
            type(activity, first, second); // the answer is not JSON
            await(() -> alertMessage() != null);
            assertEquals(activity.getString(R.string.limitedInternet), alertMessage());
            ShadowDialog.getLatestDialog().dismiss();

            // Once stopped, the property still names this server, so the second submit gets no
            // answer at all.
            broken.stop(); // no answer at all
            type(activity, first, second);
            await(() -> alertMessage() != null);
            assertEquals(activity.getString(R.string.limitedInternet), alertMessage());
            // Checks every dialog shown so far, so a loading dialog left open by either failure
            // path would fail here.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
            return activity;
        } finally {
            // The finally block runs even when an assertion fails, so the next test always starts
            // against the shared server.
            System.setProperty("lgic.server", server.url());
            broken.stop();
        }
    }

    @Test
    public void aFirstLoginPasswordThatGetsNoUsableAnswerEndsWithAMessage() throws Exception {
        loggedIn("sita02", "102", "key-sita-102", "0");
        // After the failed first-login change, the screen stays open rather than going on.
        assertFalse(changeWithoutAUsableAnswer(ChangePasswordFirstTime.class, Intent.FLAG_ACTIVITY_CLEAR_TOP,
                "/school/userControlJson/changePasswordFirst", "sita-new", "sita-new").isFinishing());
    }

    @Test
    public void aChangedPasswordIsUsedByLaterLogins() {
        loggedIn("ram01", "101", "key-ram-101", "1");
        ChangePassword activity = start(ChangePassword.class, 0);
        type(activity, "ram-pass-1", "ram-new-1");
        await(() -> alertMessage() != null);

        assertEquals("Password changed", alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the button click, so the Dashboard start and the finish
        // can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Dashboard.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // numLogin stays "1" because this student had already logged in before.
        assertEquals("1", preferences.getString("numLoginram01", ""));
        assertEquals("true", logIn("ram01", "ram-new-1"));
        // The login answers with status strings, so "false" confirms that the old password no
        // longer works.
        assertEquals("false", logIn("ram01", "ram-pass-1"));
    }

    @Test
    public void aWrongCurrentPasswordLogsTheStudentOut() {
        loggedIn("sita02", "102", "key-sita-102", "1");
        ChangePassword activity = start(ChangePassword.class, 0);
        type(activity, "not-my-password", "anything");
        await(() -> alertMessage() != null);

        assertEquals("The current password is wrong", alertMessage());
        // With true as the default, a missing key would also fail, so the screen must have written
        // false explicitly.
        assertFalse(preferences.getBoolean("loggedInsita02", true));
        // The empty default likewise means the value "0" has to have been stored, not merely left
        // absent.
        assertEquals("0", preferences.getString("numLoginsita02", ""));
        // The screen stays open and starts nothing after the wrong-password alert.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aChangeThatGetsNoUsableAnswerEndsWithAMessage() throws Exception {
        loggedIn("ram01", "101", "key-ram-101", "1");
        // The same two failure rounds run on the regular change screen, which is started without
        // intent flags.
        changeWithoutAUsableAnswer(ChangePassword.class, 0, "/school/userControlJson/changePassword", "ram-pass-1", "ram-new-1");
    }
}
