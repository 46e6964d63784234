/*
 * Tests the exam detail screen opened from Result's exam list, including the sign-with-password
 * flow. openExam goes through Result so that Result_Detail receives the same intent the app
 * builds. The sign button opens a password dialog, and the submit helper waits for that dialog to
 * close before reading the dialog the screen shows afterwards. A correct password marks the exam
 * signed on screen, in the preferences and in the cached results; a wrong one, or an unusable or
 * missing server answer, leaves it unsigned with a message.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.server.SchoolServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultDetailTest extends ServerTest {

    /** Opens the exam at the position the way Result's exam list does. */
    private static Result_Detail openExam(int position) {
        // Result loads the exam list first, so clicking a position yields the detail intent the
        // app would start.
        Result result = ResultTest.open();
        shadowOf((ListView) result.findViewById(R.id.resultListView)).performItemClick(position);
        Intent intent = shadowOf(result).getNextStartedActivity();
        return Robolectric.buildActivity(Result_Detail.class, intent).setup().get();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the message view of a platform AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void showsTheMarksAndASignedExamSaysItIsAlreadySigned() {
        // Student.logIn fills the preferences for student 101 and returns them.
        Student.logIn(server, "101");
        Result_Detail detail = openExam(0);

        // Six children in the main layout, for exam 0 of student 101.
        assertEquals(6, ((LinearLayout) detail.findViewById(R.id.resultDetail_mainLayout)).getChildCount());
        assertEquals("First Terminal", ((TextView) detail.findViewById(R.id.examHeaderTV)).getText().toString());
        assertEquals("68.4%", ((TextView) detail.findViewById(R.id.percentageTV)).getText().toString());
        Button sign = detail.findViewById(R.id.signNowBtn);
        assertEquals("Signed", sign.getText().toString());

        // For an exam that is already signed, the click shows a message instead of the password
        // dialog.
        sign.performClick();
        assertEquals(detail.getString(R.string.alreadySigned), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneSignsTheExam() throws Exception {
        SharedPreferences prefs = Student.logIn(server, "101");
        // Exam 1 is not signed yet, so its button offers "Sign now".
        Result_Detail detail = openExam(1);
        Button sign = detail.findViewById(R.id.signNowBtn);
        assertEquals("Sign now", sign.getText().toString());

        submit(sign, "ram-pass-2");
        assertEquals("Incorrect password. The result was not signed.", message(ShadowDialog.getLatestDialog()));
        assertEquals("Sign now", sign.getText().toString());
        // A refused signature stores no key named after the exam.
        assertFalse(prefs.contains("Second Terminal"));

        submit(sign, "ram-pass-1");
        await(() -> sign.getText().toString().equals("Signed"));
        assertEquals("Thank you. You have signed the result of Second Terminal.", message(ShadowDialog.getLatestDialog()));
        assertEquals("signed", prefs.getString("Second Terminal", ""));
        // After signing, the cached result array is updated at the exam's index, so Result shows
        // it as signed even without a new fetch.
        JSONArray cached = new JSONArray(prefs.getString("result_responseram01", ""));
        assertEquals("1", cached.getJSONObject(1).getString("parents_sign"));
    }

    @Test
    public void aSignatureThatGetsNoUsableAnswerClosesItsDialogsWithAMessage() throws Exception {
        Student.logIn(server, "101");
        // A second server lets the test choose what the sign request receives without touching the
        // main server's routes.
        SchoolServer broken = SchoolServer.start();
        // The app reads the lgic.server property as its base URL, so requests from now on go to
        // the broken server.
        System.setProperty("lgic.server", broken.url());
        try {
            Result_Detail detail = openExam(1);
            Button sign = detail.findViewById(R.id.signNowBtn);
            // The route is added only after the detail has opened, so only the sign request gets
            // the HTML page.
            broken.route("/school/userControlJson/signResult", request -> "<html>Bad gateway</html>");
            submit(sign, "ram-pass-1"); // the answer is not JSON
            assertEquals(detail.getString(R.string.limitedInternet), message(ShadowDialog.getLatestDialog()));
            ShadowDialog.getLatestDialog().dismiss();

            // With the server stopped, the request gets no answer at all, and the same
            // limitedInternet message must appear.
            broken.stop(); // no answer at all
            submit(sign, "ram-pass-1");
            assertEquals(detail.getString(R.string.limitedInternet), message(ShadowDialog.getLatestDialog()));
            assertEquals("Sign now", sign.getText().toString());
        } finally {
            // The finally block restores the main server URL even when an assertion fails, so
            // later tests are not left pointing at the stopped server.
            System.setProperty("lgic.server", server.url());
            broken.stop();
        }
    }

    /** Types the password into the sign dialog, submits it and waits for the server's message. */
    private static void submit(Button sign, String password) {
        // The latest dialog right after the click is the sign dialog; once it closes,
        // getLatestDialog returns the dialog showing the answer.
        sign.performClick();
        Dialog signDialog = ShadowDialog.getLatestDialog();
        ((EditText) signDialog.findViewById(R.id.signPasswordET)).setText(password);
        signDialog.findViewById(R.id.submitBtn).performClick();
        // Closing the sign dialog marks the end of the request, after which the answer's dialog is
        // the latest.
        await(() -> !signDialog.isShowing());
    }
}
