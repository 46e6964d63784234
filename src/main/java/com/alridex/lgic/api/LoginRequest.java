/*
 * Holds one set of login credentials and sends them as a form POST to the login endpoint,
 * answering through a three-value listener with status, message and raw body. The fields are set
 * once in the constructor and read when Volley builds the body, so one instance can log in again
 * with the same values. Every outcome calls the listener exactly once.
 */
package com.alridex.lgic.api;

import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.alridex.lgic.callback.TripleListener;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest {
    private String email;
    private String password;
    private String appId;
    private String device;
    /**
     * Sent as user_token; this request sets no public-key header.
     */
    private String userToken;

    public LoginRequest(String email, String password, String appId, String device, String userToken) {
        this.email = email;
        this.password = password;
        this.appId = appId;
        this.device = device;
        this.userToken=userToken;
    }

    public void logIn(final TripleListener listener) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://school-portal.example/school/mobileUser/logIn",
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A non-JSON body or a missing "status" or "message" is reported as
                            // "false" like a failed request.
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("message");
                            // The status is forwarded as the server wrote it, not reduced to
                            // "true" or "false". The full body comes along, so the caller can read
                            // fields beyond the message.
                            listener.accept(status, msg, response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // e.toString() becomes the message, so the caller gets the parse error
                            // text in place of a server message.
                            listener.accept("false", e.toString(), null);
                        }

                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is reported as "false" with the error as its message
                        // and no response.
                        Log.e("Error Response", error.toString());
                        listener.accept("false", error.toString(), null);
                    }
                }
        ) {
            // form body fields
            @Override
            protected Map<String, String> getParams() {
                // All five values are sent as form fields, which Volley form-encodes into the POST
                // body.
                Map<String, String> params = new HashMap<>();
                params.put("device", device);
                params.put("email", email);
                params.put("app_id", appId);
                params.put("password", password);
                params.put("user_token", userToken);
                return params;
            }

        };
        BaseApplication.getInstance().addToRequestQueue(postRequest);
    }

}
