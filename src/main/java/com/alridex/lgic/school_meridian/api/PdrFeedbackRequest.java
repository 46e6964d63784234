/*
 * Sends a parent's feedback text for one daily report to the pdrFeedback endpoint as a form POST
 * with the Public-key header, and passes the server's reply, or an empty string on any error, to
 * the callback.
 */
package com.alridex.lgic.school_meridian.api;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alridex.lgic.helper.BaseApplication;
import com.alridex.lgic.school_meridian.callback.ActionCallback;

import java.util.HashMap;
import java.util.Map;

public class PdrFeedbackRequest {
    public void sendFeedback(String appUserId, String publicKey, String pdrId, String appreciation,
                             ActionCallback callback) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.school-portal.example/school/userControlJson/pdrFeedback",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body is passed on unparsed; PdrFragment reads its message field.
                        callback.onAction(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike MprcRequest the error is not printed; the callback gets an empty string.
                callback.onAction("");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appUserId);
                // pdr_id ties the appreciation text to the report it comments on.
                params.put("pdr_id", pdrId);
                params.put("appreciation", appreciation);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Public-key", publicKey);
                return params;
            }
        };
        // The request runs asynchronously; sendFeedback returns before the callback fires.
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }
}
