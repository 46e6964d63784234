/*
 * Removes one student's stored data from the default shared preferences as soon as it is
 * constructed. It first drops the matching entry from the "studentList" JSON kept by
 * StudentSessionStore, then clears the per-session login keys. Creating the object is the whole
 * operation; it has no other public method.
 */
package com.alridex.lgic.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alridex.lgic.model.LookupItem;

import java.util.List;

public class UserDataCleaner {
    private SharedPreferences preferences;
    private Context context;

    public UserDataCleaner(Context context, String userName) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        removeStudent(userName);
        clearLoginData(userName);
    }

    /**
     * Matches userName against each LookupItem id; on a match the shortened list is serialized
     * back to "studentList". With no match nothing is put, so the stored list stays as it was.
     */
    private void removeStudent(String userName) {
        SharedPreferences.Editor editor = preferences.edit();
        List<LookupItem> items = new StudentSessionStore(context).getStudents();
        for (int i = 0; i < items.size(); i++) {
            if (userName.equals(items.get(i).getId())) {
                Log.e("username to remove: ", userName);
                items.remove(i);
                com.google.gson.Gson jsonSerializer = new com.google.gson.Gson();
                String json = jsonSerializer.toJson(items);
                editor.putString("studentList", json);
            }
        }
        editor.apply();
    }

    /**
     * Clears this username's login flag along with the shared session keys, so the next read of
     * "userName", "app_user_id" or "studentId" returns the caller's default. Keys such as "name",
     * "class" and "publicKey" written at login are left in place.
     */
    private void clearLoginData(String userName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("loggedIn" + userName, false);
        editor.remove("result_response");
        editor.remove("attendanceNote" + userName);
        editor.remove("userName");
        editor.remove("loggedIn" + userName);
        editor.remove("app_user_id");
        editor.remove("studentId");
        editor.apply();
        editor.commit();
        Log.e("RemoveUserData", "user date removed");

    }
}
