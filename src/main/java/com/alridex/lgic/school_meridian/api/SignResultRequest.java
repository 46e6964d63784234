/*
 * Posts a request to sign a student's exam result, sending the exam name and the user's password
 * as form fields to the signResult endpoint with the Public-key header. The callback receives the
 * raw body on success or an empty string on error.
 */
package com.alridex.lgic.school_meridian.api;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alridex.lgic.helper.BaseApplication;
import com.alridex.lgic.school_meridian.callback.ConfirmCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignResultRequest {
    public void submitSignResult(String appUserId, String studentId, String publicKey,
                                 String exam, String password, ConfirmCallback callback) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.school-portal.example/school/userControlJson/signResult",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The callback runs before any parsing below, so it sees the body whether
                        // or not it is valid JSON.
                        callback.onConfirm(response);

                        // A JSON error here is only printed and cannot change what the callback
                        // already received.
                        try {
                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status");
                            String message = object.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // The stack trace is printed and the callback gets an empty string in place of a
                // body.
                callback.onConfirm("");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appUserId);
                params.put("student_id", studentId);
                // The password travels in the POST body with the other form fields, not in the
                // header map.
                params.put("password", password);
                params.put("exam", exam);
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
