/*
 * Requests a student's results for a class from the resultV2 endpoint as a form POST with the
 * Public-key header and a custom retry policy, passing the body to the listener or null when the
 * request fails.
 */
package com.alridex.lgic.school_meridian.api;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class ResultRequest {
    public void fetchResult(String appUserId, String studentId, String className, String publicKey,
                            ResponseListener listener) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.school-portal.example/school/userControlJson/resultV2",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure is reported as null, not the empty string the other requests here use,
                // so listeners must check for null first.
                listener.onResponse(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appUserId);
                params.put("student_id", studentId);
                params.put("class", className);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Public-key", publicKey);

                return params;
            }
        };

        // Retry policy: 5000 ms timeout, one retry, backoff multiplier 2
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 2.0F));

        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }
}
