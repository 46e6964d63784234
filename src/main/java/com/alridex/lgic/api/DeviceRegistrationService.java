/*
 * Tells the server that the user has seen their notifications by posting the user's id, with the
 * public key as a header. There is no callback: the response is only written to the log under the
 * "Dashboard" tag, and a failure only prints its stack trace. Callers therefore cannot learn
 * whether the mark took effect.
 */
package com.alridex.lgic.api;

import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class DeviceRegistrationService {

    public void markNotificationSeen(final String appUserId, final String publicKey) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://school-portal.example/school/userControlJson/seenUserNotification",
                new Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Log.e is used even for a normal reply, so this line shows up under
                        // error-level log filters.
                        Log.e("Dashboard", "notification seen response: " + response);
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }
        ) {
            // form body fields
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appUserId);
                return params;
            }

            // request headers
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<String, String>();
                // The header is spelled Public-Key here; HTTP header names are compared without
                // regard to case.
                params.put("Public-Key", publicKey);
                return params;
            }

        };
        BaseApplication.getInstance().addToRequestQueue(postRequest);
    }
}
