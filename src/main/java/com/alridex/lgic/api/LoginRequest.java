package com.alridex.lgic.api;

import android.util.Log;

import com.a.a.a.k;
import com.a.a.n.a_2;
import com.a.a.n.b;
import com.a.a.s;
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
    private String userToken;

    /**
     * Values are kept as given and read only when the request body is built.
     */
    public LoginRequest(String email, String password, String appId, String device, String userToken) {
        this.email = email;
        this.password = password;
        this.appId = appId;
        this.device = device;
        this.userToken=userToken;
    }

    public void logIn(final TripleListener listener) {
        k postRequest = new k(1, "https://school-portal.example/school/mobileUser/logIn",
                new b<String>() {
                    @Override
                    public void a(String response) {
                        try {
                            // A non-JSON body or a missing "status" or "message" ends with no
                            // callback.
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("message");
                            // The listener gets the status and message plus the whole raw
                            // response, so it can read any further fields.
                            listener.accept(status, msg, response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new a_2() {
                    @Override
                    public void a(s error) {
                        // Errors are only logged and the listener is not called, so a failed
                        // request gives no callback.
                        Log.e("Error Response", error.toString());
                    }
                }
        ) {
            // form body fields
            @Override
            protected Map<String, String> l() {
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
