/*
 * Loads assignment and homework data with three form POSTs. Each one passes the raw response body
 * to a NoticeListener, or an empty string on any Volley error, so callers must treat "" as
 * failure. fetchAssignments and fetchSubmittedAssignments read app_user_id and publicKey from
 * default shared preferences at call time. They send these as an app_user_id form field and a
 * Public-key header. fetchHomework takes class, section and month from its arguments and sends no
 * header. No body is parsed or checked here.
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

public class AssignmentApi {
    public void fetchAssignments(final Context context, final NoticeListener listener) {
        // The values are read once, when the method is called, and captured by getParams and
        // getHeaders; a preference changed after that is not seen by this request.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference falls back to an empty string, which is still sent.
        final String appKey = prefs.getString("app_user_id", "");
        final String publicKey = prefs.getString("publicKey", "");

        final String url = "https://www.schoolapp.example/school/userControlJson/assignment/";

        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("AssignmentList",response);
                listener.accept(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Only timeouts are told apart, and only in the log; every error still reaches the
                // listener as "".
                Log.e("Error:", error instanceof com.android.volley.TimeoutError ? "connection timeout" : "Error loading volley request");
                listener.accept("");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appKey);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Public-key", publicKey);
                return params;
            }
        };
        // Two retries with backoff 1 double the timeout each time: 5000, then 10000, then 20000
        // ms, three attempts in all.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 2, 1f));
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Sends class, section and month as plain form fields with no Public-key header, so it does
     * not depend on stored login values; mon is passed through as given.
     */
    public void fetchHomework(Context context, final String clas, final String section, final String mon, final NoticeListener listener) {
        String url = "https://www.schoolapp.example/school/json/homework/YOUR_APP_ID";
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.accept(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                listener.accept("");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("class", clas);
                params.put("app_id", "YOUR_APP_ID");
                params.put("section", section);
                params.put("month", mon);
                return params;
            }
        };
        // One retry; its timeout becomes 5000 + 5000 × 2 = 15000 ms.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 1, 2f));
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Same request shape as fetchAssignments, only against the submitted-assignments endpoint.
     */
    public void fetchSubmittedAssignments(final Context context, final NoticeListener listener) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String appKey = prefs.getString("app_user_id", "");
        final String publicKey = prefs.getString("publicKey", "");

        // Unlike the assignment URL above, this one has no trailing slash.
        final String url = "https://www.schoolapp.example/school/userControlJson/submittedAssignmentsList";

        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.accept(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                Log.e("Error:", error instanceof com.android.volley.TimeoutError ? "connection timeout" : "Error loading volley request");
                listener.accept("");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appKey);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Public-key", publicKey);
                return params;
            }
        };
        // Same schedule as fetchAssignments: 5000, 10000 and 20000 ms over three attempts.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 2, 1f));
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }


}
