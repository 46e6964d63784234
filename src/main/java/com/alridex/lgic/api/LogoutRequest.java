/*
 * Posts the user's id and token, with a fixed "android" device value, to the logout endpoint and
 * passes the raw response to the observer. A failed request gives an empty string instead, so an
 * empty value marks failure, though an empty server body would look the same. No header carries a
 * public key.
 */
package com.alridex.lgic.api;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.alridex.lgic.callback.TextObserver;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class LogoutRequest {
        public void logOut(final String appUserId,final  String userToken,final TextObserver observer) {
            StringRequest postRequest = new StringRequest(Request.Method.POST, "https://school-portal.example/school/mobileUser/logOut",
                    new Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            observer.accept(response);

                        }
                    },
                    new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            observer.accept("");
                           error.printStackTrace();
                        }
                    }

            ) {

                // form body fields
                @Override
                protected Map<String, String> getParams() {
                    HashMap<String, String> params = new HashMap<>();
                    // The device value is fixed to "android" here, while login takes it from the
                    // caller.
                    params.put("device", "android");
                    params.put("user_token", userToken);
                    params.put("app_user_id", appUserId);
                    params.put("app_id", "YOUR_APP_ID");
                    return params;
                }
            };

            // No retry policy is set, so Volley's default applies: a 2500 ms timeout and one
            // retry.
            BaseApplication.getInstance().addToRequestQueue(postRequest);
        }
    }
