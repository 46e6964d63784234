/*
 * Posts a username and password as form fields to a fixed login URL and passes the raw reply, or
 * "" on any Volley error, to a TextHandler, which must read the reply itself to tell success from
 * refusal.
 */
package com.alridex.lgic.api;

import com.alridex.lgic.callback.TextHandler;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class LoginApi {
    /**
     * The URL points at a numeric host on port 82 and never changes, so every login call posts to
     * the same place.
     */
    final String loginUrl = "https://203.0.113.10:82/BarcodeApp/apiTest.php?type=login";

    public void login(final String username, final String password, final TextHandler listener) {
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, loginUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.accept(response);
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
                // The credentials go only in the form body; no header is added.
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };
        // On a timeout Volley sends the same POST once more, with the credentials again, after a
        // 15000 ms wait (5000 + 5000 × 2).
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 1, 2f));
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }


}
