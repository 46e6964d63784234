/*
 * Posts a student id and the user's id to fetch one student's details, and hands the listener the
 * "message" object re-serialized as JSON text. Only a "true" status whose message is a JSON object
 * reaches the listener. Every other outcome, including any failed request, produces no call. No
 * public-key header is sent.
 */
package com.alridex.lgic.api;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.alridex.lgic.callback.StudentDetailListener;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileService {

    public void getStudentDetail(final String appUserId, final String studentId, final StudentDetailListener reporter) {
        // The app id appears both in the URL path and as the app_id form field.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://school-portal.example/school/mobileUser/getStudentDetail/YOUR_APP_ID",
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("true")) {
                                // getJSONObject throws if message is a string or an array, and the
                                // catch below swallows that.
                                JSONObject msg = jsonObject.getJSONObject("message");
                                // msg.toString() yields the detail object alone, without the
                                // surrounding status, so the listener parses only that object.
                                reporter.accept(status, msg.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            // form body fields
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("student_id", studentId);
                params.put("app_user_id", appUserId);
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(postRequest);
    }
}
