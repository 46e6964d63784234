/*
 * Posts a student's class and ids to the mprcV2 endpoint as form fields with the Public-key
 * header, through the application's shared Volley queue, and hands the raw response body to the
 * listener.
 */
package com.alridex.lgic.school_meridian.api;

import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alridex.lgic.helper.BaseApplication;
import com.alridex.lgic.school_meridian.callback.StringSelectListener;

import java.util.HashMap;
import java.util.Map;

public class MprcRequest {
    /**
     * Returns at once; the listener is called later, once the request completes, with the body or
     * with an empty string on failure.
     */
    public void sendMprcRequest(String appUserId, String studentId, String className, String publicKey, StringSelectListener listener) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.school-portal.example/school/userControlJson/mprcV2",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onSelect(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Failure is reported as an empty string, so a listener cannot tell it apart from
                // an empty body.
                listener.onSelect("");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appUserId);
                params.put("student_id", studentId);
                params.put("class", className);

                // Each parameter is also logged at error level under its own key whenever Volley
                // builds the request body.
                Log.e("app_id", "YOUR_APP_ID");
                Log.e("app_user_id", appUserId);
                Log.e("student_id", studentId);
                Log.e("class", className);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Public-key", publicKey);

                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }
}
