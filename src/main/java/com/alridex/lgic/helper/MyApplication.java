/*
 * Application entry point that extends BaseApplication and keeps static handles to itself and to
 * the default shared preferences. It applies the saved language at startup and watches activity
 * lifecycles. resumed turns true on each activity resume and false on each pause, which is what
 * isInForeground reports. Each resume may also refresh the cached student profile from
 * ProfileService, driven by the "checkForStudentUpdate" preference flag.
 */
package com.alridex.lgic.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alridex.lgic.api.ProfileService;
import com.alridex.lgic.callback.PairReporter;
import com.alridex.lgic.network.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks {

    private static MyApplication instance2;
    private Context appContext;
    private static SharedPreferences preferences;

    /**
     * One editor is created in onCreate and shared by every profile reply.
     */
    private SharedPreferences.Editor editor;
    private static boolean resumed;

    public static synchronized MyApplication getInstance2() {
        return instance2;
    }

    /**
     * Null until onCreate runs. onCreate sets it before registering the lifecycle callbacks, so
     * onActivityResumed always finds it set.
     */
    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static boolean isInForeground() {
        return resumed;
    }

    public Context getAppContext() {
        return appContext;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * The refresh runs only when the flag is the string "true", the "loggedIn" flag for the stored
     * user name is set, and the device is online. Handling a reply sets the flag to "false", so
     * later resumes skip the request until the flag is "true" again. Until a reply arrives, each
     * resume sends another request.
     */
    @Override
    public void onActivityResumed(Activity activity) {

        resumed = true;

        try {
            if (MyApplication.getPreferences().getString("checkForStudentUpdate", "").equals("true")){

                final String userName = preferences.getString("userName", "");
                loggedIn = preferences.getBoolean("loggedIn"+userName, false);

                if (loggedIn && new AppUtils(getApplicationContext()).isOnline()) {
                    Log.e("AAA onReceive: ", "called");

                    String userId = preferences.getString("app_user_id", "");
                    String studentId = preferences.getString("studentId", "");

                    new ProfileService().getStudentDetail(userId, studentId, new PairReporter() {

                        @SuppressLint("ApplySharedPref")
                        @Override
                        public void accept(String requestCode, String response) {

                            editor.remove("studentProfileDetail" + userName);
                            editor.putString("studentProfileDetail" + userName, response);

                            try {
                                JSONObject object = new JSONObject(response);
                                String studentClass, section;

                                studentClass = object.getString("class");
                                section = object.getString("section");

                                editor.putString("studentDetails" + userName, studentClass+", "+section);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            editor.putString("checkForStudentUpdate", "false");

                            editor.commit();
                            editor.apply();
                        }
                    });
                }
            }
        }catch (Exception e){

        }



    }

    private boolean loggedIn;

    @Override
    public void onActivityPaused(Activity activity) {
        resumed = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance2 = this;
        appContext = getApplicationContext();

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();

        // Without a saved choice the app starts in English, and LocaleHelper then saves "en" as
        // the choice.
        if (preferences.contains("selectedLanguage")) {
            LocaleHelper.setLanguage(getApplicationContext(), preferences.getString("selectedLanguage", ""));
        }else {
            LocaleHelper.setLanguage(getApplicationContext(), "en");
        }

        registerActivityLifecycleCallbacks(this);
    }
}
