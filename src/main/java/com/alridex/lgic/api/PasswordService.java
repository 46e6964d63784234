/*
 * Posts the current and new password with the user's id, with the public key in a header, and ends
 * every path in exactly one listener call. Parse failures and transport errors are folded
 * together, so the caller cannot tell a malformed reply from a lost connection. Volley retries up
 * to twice before an error is delivered.
 */
package com.alridex.lgic.api;

import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.alridex.lgic.R;
import com.alridex.lgic.callback.TwoValueListener;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a password change for one user and reports the outcome as the strings "true" or "false"
 * plus the server's message, or the limited internet message when no usable answer came.
 */
public class PasswordService {
    public void changePassword(final String currpass, final String newpass,
                               final String userId, final String publicKey, final TwoValueListener listener) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://school-portal.example/school/userControlJson/changePassword",
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A body that is not JSON or lacks "status" or "message" is reported as
                        // "false".
                        try {
                            JSONObject obj = new JSONObject(response);
                            String status = obj.getString("status");
                            String data = obj.getString("message");
                            // Any status other than exactly "true", such as "0", is normalized to
                            // "false" while the server's message is kept.
                            if (status.equals("true")) {
                                listener.accept("true", data);
                            } else {
                                listener.accept("false", data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // getString on the application instance reads the resource without
                            // needing a Context from the caller.
                            listener.accept("false", BaseApplication.getInstance().getString(R.string.limitedInternet));
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is reported as "false", as the first-login change does.
                        String msg = error instanceof TimeoutError ? "connection timeout" : "Error loading volley request";
                        Log.e("Error:", msg);
                        listener.accept("false", BaseApplication.getInstance().getString(R.string.limitedInternet));
                    }
                }
        ) {

            // form body fields
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", userId);
                params.put("current_password", currpass);
                params.put("new_password", newpass);
                return params;
            }

            // request headers
            @Override
            public Map<String, String> getHeaders() {
                // Only the key goes in the headers; the passwords and ids go in the form body.
                Map<String, String> params = new HashMap<>();
                params.put("Public-key",publicKey);
                return params;
            }
        };

        // The timeout is 5000 ms with two retries and a backoff of 1.0. Each retry adds the
        // current timeout times 1.0, so the attempts wait 5000, 10000 and 20000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
        BaseApplication.getInstance().addToRequestQueue(postRequest);
    }
}
