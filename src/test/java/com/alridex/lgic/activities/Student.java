/*
 * Writes into the default preferences the values a first run (the theme colour) and a login of one
 * student leave there, taking the student's fields from the test server's record.
 */
package com.alridex.lgic.activities;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alridex.lgic.server.SchoolServer;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

/** Leaves the default preferences as a first run (the theme) and a login of one student would. */
final class Student {

    static SharedPreferences logIn(SchoolServer server, String appUserId) {
        // The record is deep-copied so that removing the password does not change the server's own
        // copy.
        JsonObject student = server.studentById(appUserId).deepCopy();
        student.remove("password");
        String userName = student.get("username").getAsString();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Some keys carry the user name as a suffix, e.g. "loggedInram01" for user ram01.
        // `commit()` writes synchronously, so the values are there before the caller starts any
        // activity.
        prefs.edit()
                .putString("primaryColor", "#1E88E5")
                .putString("userName", userName)
                .putBoolean("loggedIn" + userName, true)
                .putString("name", student.get("name").getAsString())
                .putString("app_user_id", appUserId)
                .putString("studentId", student.get("id").getAsString())
                .putString("class", student.get("class").getAsString())
                .putString("section", student.get("section").getAsString())
                .putString("publicKey", student.get("public_key").getAsString())
                .putString("studentProfileDetail" + userName, student.toString())
                .commit();
        return prefs;
    }

    /**
     * The class holds only a static helper and is never instantiated.
     */
    private Student() {
    }
}
