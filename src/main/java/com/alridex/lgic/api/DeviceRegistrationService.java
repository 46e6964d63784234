package com.alridex.lgic.api;

import android.util.Log;

import com.a.a.a.k;
import com.a.a.n.a_2;
import com.a.a.n.b;
import com.a.a.s;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class DeviceRegistrationService {

    /**
     * Tells the server the user's notifications were seen. Nothing is reported back to the caller,
     * on success or failure.
     */
    public void markNotificationSeen(final String appUserId, final String publicKey) {
        k postRequest = new k(1, "https://school-portal.example/school/userControlJson/seenUserNotification",
                new b<String>() {

                    @Override
                    public void a(String response) {
                        Log.e("Dashboard", "notification seen response: " + response);
                    }
                },
                new a_2() {
                    @Override
                    public void a(s error) {
                        error.printStackTrace();
                    }
                }
        ) {
            // form body fields
            @Override
            protected Map<String, String> l() {
                HashMap<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appUserId);
                return params;
            }

            // request headers
            @Override
            public Map<String, String> g() {
                HashMap<String, String> params = new HashMap<String, String>();
                // HTTP header names are case-insensitive, so "Public-Key" here matches the
                // "Public-key" used elsewhere.
                params.put("Public-Key", publicKey);
                return params;
            }

        };
        BaseApplication.getInstance().addToRequestQueue(postRequest);
    }
}
