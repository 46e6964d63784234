/*
 * Reads and writes the logged-in student's data in the app's default shared preferences.
 * saveLoginDetails parses a login response and stores its fields, some under fixed keys and some
 * under keys suffixed with the username. getStudents turns the stored "studentList" JSON back into
 * LookupItem objects. One editor is created in the constructor and shared by the instance, and
 * within this class only saveLoginDetails commits it.
 */
package com.alridex.lgic.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alridex.lgic.model.LookupItem;
import com.alridex.lgic.network.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentSessionStore {
    private Context context;
    private SharedPreferences preferences;
    /**
     * Single editor reused across calls; its edits stay pending until saveLoginDetails commits
     * them.
     */
    private SharedPreferences.Editor editor;

    public StudentSessionStore(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        editor = preferences.edit();
    }

    public List<LookupItem> getStudents() {
        ArrayList<LookupItem> itemList = new ArrayList<>();
        // Returns an empty list when the key is absent. The Gson array is copied into a new
        // ArrayList because Arrays.asList gives a fixed-size list, and callers such as
        // UserDataCleaner remove items from the result.
        if (preferences.contains("studentList")) {
            String json = preferences.getString("studentList", "");
            List<LookupItem> studentList = Arrays.asList(new com.google.gson.Gson().fromJson(json, LookupItem[].class));
            itemList = new ArrayList<>(studentList);
        }
        return itemList;
    }

    public void saveLoginDetails(String responseStr) {
        String  name,
                appUserId,
                username,
                numLogin,
                id,
                className,
                section,
                dob_ad,
                publicKey,
                accountKey;
        // Every field is read before anything is put, so a response missing any of the ten keys
        // throws JSONException, is logged, and nothing is written or committed.
        try {
            JSONObject responseJson = new JSONObject(responseStr);
            name = responseJson.getString("name");
            appUserId = responseJson.getString("app_user_id");
            username = responseJson.getString("username");
            numLogin = responseJson.getString("num_login");
            id = responseJson.getString("id");
            className = responseJson.getString("class");
            section = responseJson.getString("section");
            dob_ad = responseJson.getString("dob_ad");
            publicKey = responseJson.getString("public_key");
            accountKey = responseJson.getString("account_key");

            // The login flag, login count and account key are suffixed with the username, so user
            // "abc" gets "loggedInabc"; this lets several students keep separate values, while the
            // unsuffixed keys hold whoever logged in last.
            editor.putBoolean("loggedIn" + username, true);
            editor.putString("name", name);
            editor.putString("app_user_id", appUserId);
            editor.putString("numLogin" + username, numLogin);
            editor.putString("studentId", id);
            editor.putString("section", section);
            editor.putString("class",className);
            editor.putString("dateOfBirth", dob_ad);
            editor.putString("publicKey", publicKey);
            editor.putString("device", "android");
            editor.putString("userName", username);

            editor.putString("account_key"+username, accountKey);


            // Timeline settings are reset only when this username has no stored entry yet, which
            // is the case on its first login.
            String timelineSettings = preferences.getString("timelineSettings"+username,"");
            if (timelineSettings.isEmpty()) {
                AppUtils.resetTimelineSettings();
            }
            // commit writes synchronously, so the new values can be read as soon as this method
            // returns.
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
