/*
 * Fetches daily reports with their feedback for a class, section and month by posting form fields
 * to the pdrWithFeedback endpoint with the Public-key header. The whole response is logged and
 * then handed to the callback; any failure yields an empty string instead.
 */
package com.alridex.lgic.school_meridian.api;

import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.alridex.lgic.helper.BaseApplication;
import com.alridex.lgic.school_meridian.callback.ValueCallback;

import java.util.HashMap;
import java.util.Map;

public class PdrWithFeedbackRequest {
    /**
     * Results arrive only through callback.onValue, once per request, as either the body or an
     * empty string.
     */
    public void fetchPdrWithFeedback(String appUserId, String publicKey, String className, String month, String section,
                                     ValueCallback callback) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.school-portal.example/school/userControlJson/pdrWithFeedback",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The full body is written to the log at error level before the callback
                        // sees it.
                        Log.e("Pdr response", response);
                        callback.onValue(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error type reports an empty response
                if (error instanceof TimeoutError) {
                    callback.onValue("");
                } else if (error instanceof NoConnectionError) {
                    callback.onValue("");
                } else if (error instanceof com.android.volley.ParseError) {
                    callback.onValue("");
                } else {
                    callback.onValue("");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appUserId);
                params.put("class", className);
                params.put("month", month);
                // month and section narrow the reports to one period and one section of the class.
                params.put("section", section);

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
