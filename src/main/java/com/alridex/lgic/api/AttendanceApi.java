/*
 * Posts a user's id and public key to the attendance endpoint and hands the raw body to a
 * TokenListener, or an empty string on any Volley error. Here the id and key come in as arguments
 * rather than from shared preferences, so the caller decides which user is asked for.
 */
package com.alridex.lgic.api;

import android.content.Context;
import android.util.Log;

import com.alridex.lgic.callback.TokenListener;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class AttendanceApi {
    /**
     * context is taken but the request is built only from the other arguments.
     */
    public void fetchAttendance(Context context,final String appKey, final String publicKey, final TokenListener listener) {
        String url = "https://www.schoolapp.example/school/userControlJson/attendance";

        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The listener runs before the log line, so the response is logged only after the
                // listener returns.
                listener.accept(response);
                Log.e("ATTE", "onResponse: " + response);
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
                params.put("app_id", "YOUR_APP_ID");
                // appKey is sent as app_user_id, beside the fixed app_id.
                params.put("app_user_id", appKey);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Public-key", publicKey);
                return headers;
            }
        };
        // One retry; 5000 ms first, then 5000 + 5000 × 2 = 15000 ms.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 1, 2f));
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }


}
