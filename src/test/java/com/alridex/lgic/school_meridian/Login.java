package com.alridex.lgic.school_meridian;

import android.preference.PreferenceManager;

import com.alridex.lgic.server.SchoolServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** Leaves the preferences as the first run and a login of the given seed student would. */
final class Login {

    static void as(SchoolServer server, String userName, String appUserId, String studentId, String publicKey,
                   String cls, String section) {
        // commit() writes before returning, so the activity built next reads these values. The
        // login flag is keyed per user, e.g. "loggedInram01".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("primaryColor", "#1E88E5")
                .putString("sectionList", "A,B,C,")
                .putString("homeDataResponse", "{\"section\":[\"A\",\"B\",\"C\"],\"result_img\":\"" + server.url() + "/files/result-logo.png\"}")
                .putString("userName", userName)
                .putBoolean("loggedIn" + userName, true)
                .putString("app_user_id", appUserId)
                .putString("studentId", studentId)
                .putString("publicKey", publicKey)
                .putString("class", cls)
                .putString("section", section)
                .commit();
    }

    static void asRam(SchoolServer server) {
        // Ram is student 5001 of class 5, section A. Most seed data in the tests hangs off that
        // id.
        as(server, "ram01", "101", "5001", "key-ram-101", "5", "A");
    }

    static void asSita(SchoolServer server) {
        // Sita is student 5002, for whom the seed data holds no MPRC and no results.
        as(server, "sita02", "102", "5002", "key-sita-102", "7", "B");
    }

    /** A school server of one test's own, for a test that changes its answers; the app is pointed at it. */
    static SchoolServer ownServer() throws IOException {
        SchoolServer own = SchoolServer.start();
        // Set only after start() succeeds, so a failed start leaves the app on the class's server.
        System.setProperty("lgic.server", own.url());
        return own;
    }

    /** Stops a test's own server and points the app back at the class's server. */
    static void back(SchoolServer own, SchoolServer server) {
        own.stop();
        // Call this from a finally block, or later tests in the class hit a stopped server.
        System.setProperty("lgic.server", server.url());
    }
}
