/*
 * Posts app_id and app_user_id, both given by the caller, to the feedback-with-reply endpoint with
 * the public key as a header. It reports ("true", whole body) when the JSON status is "true" and
 * ("false", null) for any other status or any Volley error. A body with no status, or one that is
 * not JSON, prints a stack trace and ends without a callback.
 */
package com.alridex.lgic.api;

import com.alridex.lgic.callback.PairListener;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackListApi {
    public void fetchFeedbackList(final String appId, final String appKey, final String publicKey, final PairListener listener) {
        final String url = "https://www.schoolapp.example/school/userControlJson/feedbackListWithReply";

        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when status is absent, so a reply without it
                    // skips both listener calls.
                    String status = jsonObject.getString("status");
                    if (status.equals("true")) {
                        // The whole raw body is passed on, not only a field of it, so the caller
                        // parses the feedback list itself.
                        listener.accept("true", response);
                    } else {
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
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Public-key", publicKey);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // app_id comes from the caller here, unlike UserFeedbackListApi, which posts a
                // fixed value to the same endpoint.
                params.put("app_id", appId);
                params.put("app_user_id", appKey);
                return params;
            }
        };

        // No retry policy is set, so Volley's defaults apply.
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }


}
