/*
 * Posts today's-homework queries, taking class and section from default shared preferences and the
 * user id and public key from the caller. The listener gets the whole body when the JSON status is
 * "true" and null for any other status. A body without status, or one that is not JSON, only
 * prints a stack trace. Volley errors are dropped, so a failed request brings no callback at all.
 */
package com.alridex.lgic.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alridex.lgic.callback.NoticeListener;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TodaysHomeworkApi {
    public void fetchTodaysHomework(final Context context, final String publicKey, final String appUserId, final NoticeListener listener1) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Class and section are read once per call; missing values fall back to empty strings,
        // which are still sent.
        final String clas = prefs.getString("class", "");
        final String section = prefs.getString("section", "");
        final String url = "https://www.schoolapp.example/school/userControlJson/todaysHomework";

        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw reply is logged before parsing, so it shows even when parsing fails.
                Log.e("onResponse: BB", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("true")) {
                        listener1.accept(response);
                    } else {
                        // null, not "", marks a status other than "true".
                        listener1.accept(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            // This handler does nothing, so after a network error or timeout the listener is never
            // called.
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("class", clas);
                params.put("app_id", "YOUR_APP_ID");
                params.put("section", section);
                params.put("app_user_id", appUserId);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Public-key", publicKey);
                return params;
            }
        };
        // One retry; 5000 ms first, then 5000 + 5000 × 2 = 15000 ms.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 1, 2f));
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }

}
