/*
 * Calls LoginRequest and UpdateChecker against the test server and waits for their callbacks. It
 * checks the status and message given for a right password, a wrong password, an unreachable host
 * and a reply that is not JSON. It also checks that the update check lists only the sections
 * changed after the stored date. Tests that redirect the `lgic.server` property restore it in a
 * finally block, so later tests reach the shared server.
 */
package com.alridex.lgic.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.alridex.lgic.ServerTest;
import com.alridex.lgic.server.SchoolServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest extends ServerTest {

    @Test
    public void logInWithTheRightPasswordGivesTheProfile() throws Exception {
        // The callback may run on another thread, so an array carries status and message out, and
        // `await` polls until the status is set.
        final String[] answer = new String[2];
        new LoginRequest("ram01", "ram-pass-1", "226", "android", "").logIn((status, message, raw) -> {
            answer[0] = status;
            answer[1] = message;
        });
        await(() -> answer[0] != null);

        // The status arrives as the string "true", and on success the message is the profile JSON.
        assertEquals("true", answer[0]);
        JSONObject profile = new JSONObject(answer[1]);
        assertEquals("101", profile.getString("app_user_id"));
        assertEquals("key-ram-101", profile.getString("public_key"));
    }

    @Test
    public void logInWithAWrongPasswordIsRefused() {
        final String[] answer = new String[2];
        new LoginRequest("ram01", "wrong", "226", "android", "").logIn((status, message, raw) -> {
            answer[0] = status;
            answer[1] = message;
        });
        await(() -> answer[0] != null);

        assertEquals("false", answer[0]);
        assertEquals("Invalid username or password", answer[1]);
    }

    @Test
    public void aFailedRequestIsRefused() {
        // Port 1 on the loopback address normally refuses the connection, so the request fails
        // before any answer.
        System.setProperty("lgic.server", "http://127.0.0.1:1");
        final String[] answer = new String[1];
        try {
            new LoginRequest("ram01", "ram-pass-1", "226", "android", "").logIn((status, message, raw) -> answer[0] = status);
            await(() -> answer[0] != null);
        } finally {
            System.setProperty("lgic.server", server.url());
        }
        assertEquals("false", answer[0]);
    }

    @Test
    public void anAnswerThatIsNotJsonIsRefused() throws Exception {
        SchoolServer broken = SchoolServer.start();
        // A reply that is not JSON must also give status "false", not an exception.
        broken.route("/school/mobileUser/logIn", request -> "<html>Bad gateway</html>");
        System.setProperty("lgic.server", broken.url());
        final String[] answer = new String[1];
        try {
            new LoginRequest("ram01", "ram-pass-1", "226", "android", "").logIn((status, message, raw) -> answer[0] = status);
            await(() -> answer[0] != null);
        } finally {
            System.setProperty("lgic.server", server.url());
            broken.stop();
        }
        assertEquals("false", answer[0]);
    }

    @Test
    public void checkToUpdateListsOnlyTheSectionsChangedAfterTheDateSent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The update check sends this stored date, and only sections changed after it should come
        // back.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("appUpdateDate", "2025-02-05 00:00:00").commit();
        final String[] answer = new String[1];
        new UpdateChecker().checkForUpdate(context, response -> answer[0] = response);
        await(() -> answer[0] != null);

        JSONArray sections = new JSONObject(answer[0]).getJSONArray("message");
        Set<String> names = new HashSet<>();
        for (int i = 0; i < sections.length(); i++) {
            names.add(sections.getJSONObject(i).getString("request_on"));
        }
        // The names are compared as a set, so order and repeats in the reply do not matter.
        assertEquals(new HashSet<>(java.util.Arrays.asList("calendar", "timelineV2")), names);
    }
}
