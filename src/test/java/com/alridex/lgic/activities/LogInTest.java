/*
 * Robolectric tests of the LogIn screen against the test server. Before each test, firstRunDone
 * stores a colour and a logo URL. Each test then starts LogIn from a plain intent, types into the
 * two fields, clicks login, and reads what was stored in the default preferences once the screen
 * finishes. The tests cover a login that stores the student and schedules birthday alarms, a first
 * login routed to the first-login password screen, and refusals for empty fields, a wrong password
 * or a student already listed. They also cover the QR scanner dialog filling the user name and
 * releasing its camera, and the forgot-password help and skip.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.services.BirthdayReminderServices;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraWrapper;

@RunWith(RobolectricTestRunner.class)
public class LogInTest extends ServerTest {
    private Context context;
    private SharedPreferences preferences;

    @Before
    public void firstRunDone() {
        context = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The logo URL points at the test server, so the screen can load it.
        preferences.edit().putString("primaryColor", "#1E88E5").putString("logo", server.url() + "/files/logo.png").commit();
    }

    /** LogIn as the More tab starts it. */
    private LogIn start() {
        // A bare intent with no extras; setup() drives the screen to visible.
        return Robolectric.buildActivity(LogIn.class, new Intent(context, LogIn.class)).setup().get();
    }

    private static void type(LogIn activity, String userName, String password) {
        ((EditText) activity.findViewById(R.id.userNameET)).setText(userName);
        ((EditText) activity.findViewById(R.id.passwordEt)).setText(password);
    }

    /** The message of the alert dialog on screen, or null. */
    static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is an AlertDialog still showing, so a dismissed alert or
        // another kind of dialog (such as the scanner) reads as none.
        return dialog instanceof AlertDialog && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    // Instrumented, LogIn reads Robolectric's clock, which stands still: every reminder is made in the same millisecond.
    @Test
    @Config(instrumentedPackages = "com.alridex.lgic.activities")
    public void aStudentLogsInAndBecomesTheCurrentStudent() {
        LogIn activity = start();
        type(activity, "ram01", "ram-pass-1");
        activity.findViewById(R.id.btn_login).performClick();
        // The login ends with the screen finishing, so the test waits for that before reading
        // preferences.
        await(activity::isFinishing);

        assertEquals("ram01", preferences.getString("userName", ""));
        assertTrue(preferences.getBoolean("loggedInram01", false));
        assertEquals("101", preferences.getString("app_user_id", ""));
        assertEquals("5001", preferences.getString("studentId", ""));
        assertEquals("key-ram-101", preferences.getString("publicKey", ""));
        // The stored details join class and section with ", ".
        assertEquals("5, A", preferences.getString("studentDetailsram01", ""));
        assertTrue(preferences.getString("studentList", "").contains("\"id\":\"ram01\""));
        // a birthday reminder for each of the next 20 years still ahead (this year's may be past)
        assertTrue(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .filter(alarm -> shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
                        .equals(BirthdayReminderServices.class.getName())).count() >= 19);
        // num_login "1": back to the caller, no other screen
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFirstLoginGoesOnToTheFirstLoginPasswordScreen() {
        LogIn activity = start();
        type(activity, "sita02", "sita-pass-2");
        activity.findViewById(R.id.btn_login).performClick();
        await(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangePasswordFirstTime.class.getName(), next.getComponent().getClassName());
        // The intent must carry exactly FLAG_ACTIVITY_CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        // The login count stored for this user is "0".
        assertEquals("0", preferences.getString("numLoginsita02", ""));
    }

    @Test
    public void theLoginIsRefusedWithEmptyFieldsAWrongPasswordOrAStoredStudent() {
        LogIn activity = start();
        View login = activity.findViewById(R.id.btn_login);
        // The button starts disabled and stays so until both fields are non-empty.
        assertFalse(login.isEnabled());
        type(activity, "ram01", "");
        assertFalse(login.isEnabled());
        type(activity, "", "ram-pass-1");
        assertFalse(login.isEnabled());

        type(activity, "ram01", "wrong");
        assertTrue(login.isEnabled());
        login.performClick();
        // The refusal shows as an alert only after the server answers, so the test waits for it.
        await(() -> alertMessage() != null);
        assertEquals("Invalid username or password", alertMessage());
        assertFalse(activity.isFinishing());
        assertFalse(preferences.contains("userName"));

        // ram01 is already in the student list, as an earlier login left it
        preferences.edit().putString("studentList", "[{\"id\":\"ram01\",\"name\":\"Ram Sharma\",\"type\":\"\",\"value\":\"{}\"}]").commit();
        // The first alert is dismissed, so alertMessage below can only see the new one.
        ShadowDialog.getLatestDialog().dismiss();
        type(activity, "ram01", "ram-pass-1");
        login.performClick();
        // Read straight after the click: the already-listed check shows its alert without waiting
        // on the server.
        assertEquals("ram01 is already logged in", alertMessage());
        assertFalse(activity.isFinishing());
    }

    /** Opens the scanner and waits for its camera, which the scanner opens on its own thread. */
    private static android.hardware.Camera scan(LogIn activity) throws Exception {
        activity.findViewById(R.id.btn_scan_qr).performClick();
        // The scanner is the latest dialog; its scanner view holds the camera.
        BarcodeScannerView view = ShadowDialog.getLatestDialog().findViewById(R.id.scanner_view);
        await(() -> view.getChildCount() > 0); // the preview is laid out once the camera is open
        // mCameraWrapper is private. Its mCamera is the opened camera, whose release is checked
        // below.
        Field wrapper = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
        wrapper.setAccessible(true);
        return ((CameraWrapper) wrapper.get(view)).mCamera;
    }

    @Test
    public void aScannedQrCodeBecomesTheUserName() throws Exception {
        LogIn activity = start();
        Button scan = activity.findViewById(R.id.btn_scan_qr);
        // back (or a touch outside) cancels the scanner and releases the camera
        android.hardware.Camera camera = scan(activity);
        // cancel() rather than dismiss(), as back or a touch outside would.
        ShadowDialog.getLatestDialog().cancel();
        // Idling runs any work the cancel posts before release is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(camera).isReleased());

        camera = scan(activity);
        Dialog scanner = ShadowDialog.getLatestDialog();
        assertTrue(scanner.isShowing());

        // handleResult is called directly with a QR result, as the scanner would call it after a
        // read.
        activity.handleResult(new Result("ram01", null, null, BarcodeFormat.QR_CODE));

        assertFalse(scanner.isShowing());
        assertTrue(shadowOf(camera).isReleased());
        EditText userName = activity.findViewById(R.id.userNameET);
        EditText password = activity.findViewById(R.id.passwordEt);
        assertEquals("ram01", userName.getText().toString());
        // Once filled from a code, the user name field is hidden, the password is emptied and
        // focused, and the scan button is relabelled for a rescan.
        assertEquals(View.GONE, userName.getVisibility());
        assertEquals("", password.getText().toString());
        assertTrue(password.hasFocus());
        assertEquals("Scan QR Again", scan.getText().toString());

        // The hidden user name is still sent with the login.
        password.setText("ram-pass-1");
        activity.findViewById(R.id.btn_login).performClick();
        await(activity::isFinishing);
        assertEquals("ram01", preferences.getString("userName", ""));
    }

    @Test
    public void forgetPasswordShowsHelpAndSkipClosesWithoutStoringAnything() {
        LogIn activity = start();
        activity.findViewById(R.id.forgetPasswordBtn).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.dismissBtn).performClick();
        assertFalse(help.isShowing());

        // Skip finishes the screen at once, storing neither a user name nor a student list.
        activity.findViewById(R.id.skipTv).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(preferences.contains("userName"));
        assertFalse(preferences.contains("studentList"));
    }
}
