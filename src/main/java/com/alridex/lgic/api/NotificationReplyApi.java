/*
 * Posts a reply to a notification, naming its id and type, to the replyMessage endpoint, with the
 * user id in the form and the public key as a header. It reports ("true", whole body) when the
 * JSON status is "true" and ("false", "") for any other status or any Volley error. A body without
 * status, or one that is not JSON, prints a stack trace and gets no callback.
 */
package com.alridex.lgic.api;

import com.alridex.lgic.callback.PairCallback;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReplyApi {

    public void sendReplyMessage(final String appUserId, final String publicKey, final String replyMessage,
                                 final String notificationId, final String notificationType, final PairCallback listener) {
        final String url = "https://www.schoolapp.example/school/userControlJson/replyMessage";

        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing status throws JSONException here, so neither branch below runs.
                    String status = jsonObject.getString("status");
                    if (status.equals("true")) {
                        listener.accept("true", response);
                    } else {
                        // Failure is signalled by an empty string here, not null as in the
                        // feedback list calls.
                        listener.accept("false", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // The error is printed before the listener hears of it, so the trace is there even
                // if the listener throws.
                error.printStackTrace();
                listener.accept("false", "");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                // The caller's appUserId goes as app_user_id; app_id is fixed.
                params.put("app_user_id", appUserId);
                params.put("notification_id", notificationId);
                params.put("notification_type", notificationType);
                params.put("reply_message", replyMessage);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Public-key", publicKey);
                return params;
            }
        };

        // No retry policy is set, so Volley's default timeout and retry count apply.
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }
}
