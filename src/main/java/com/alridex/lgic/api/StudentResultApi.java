/*
 * Posts a result query for one student in a class to the result endpoint, with the user id as a
 * form field and the public key as a header. The listener gets (status, message field) when status
 * is "true" and ("false", null) for any other status or any Volley error. A body with no status,
 * or one that is not JSON, is only printed and gets no callback.
 */
package com.alridex.lgic.api;

import com.alridex.lgic.callback.PairChangeListener;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentResultApi {
    public void requestStudentResult(final String appId, final String stdId,
                                     final String className, final String publicKey, final PairChangeListener listener) {

        final String url = "https://www.schoolapp.example/school/userControlJson/result";


        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");
                    if (status.equals("true")) {
                        // Only the message field is passed on, so the result data must be inside
                        // it; a missing message throws and skips the callback.
                        String message = jsonObject.getString("message");

                        listener.accept(status, message);
                    } else {
                        // Failure here is null, not an empty string, so callers must null-check
                        // the second value.
                        listener.accept("false", null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                listener.accept("false", null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                // appId is sent as app_user_id, while app_id itself is fixed.
                params.put("app_user_id", appId);
                params.put("student_id", stdId);
                params.put("class", className);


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
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 1, 2.0f));
        BaseApplication.getInstance().addToRequestQueue(stringRequest);

    }
}
