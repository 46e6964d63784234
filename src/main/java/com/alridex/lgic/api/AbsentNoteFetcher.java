/*
 * Posts the user's id and public key to the absent-notes list endpoint and reports back through a
 * two-string subscriber. The key is sent both as a form field and as a header. A successful answer
 * yields the server's status and message. The four listed transport failures yield a fixed
 * "no_data" pair. Any other outcome produces no call at all.
 */
package com.alridex.lgic.api;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.alridex.lgic.callback.PairSubscriber;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AbsentNoteFetcher {

    public void getAbsentNotes(final String appUserId,final String publicKey,final PairSubscriber subscriber) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://school-portal.example/school/userControlJson/absentNotesList",
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a body whose status is exactly "true" reaches the subscriber; a
                            // missing status or any other value ends here without a call.
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (status.equals("true")) {
                                    // A missing "message" throws JSONException, which is caught
                                    // below, so the subscriber is not called.
                                    String msg = jsonObject.getString("message");
                                    subscriber.accept(status, msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only these four error kinds are reported. An AuthFailureError, for
                        // example, matches none of them and leaves the subscriber uncalled.
                        if (error instanceof NoConnectionError || error instanceof TimeoutError || error instanceof com.android.volley.ParseError || error instanceof ServerError) {
                            subscriber.accept("no_data", "Error sending note");
                        }
                    }
                }
        ) {
            // form body fields
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appUserId);
                params.put("Public-key", publicKey);

                return params;
            }

            // request headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Public-key", publicKey);
                return params;
            }
        };
        // Gives the first attempt a 5000 ms timeout and allows one retry; with the 2.0 multiplier
        // the retry waits 5000 + 5000 × 2 = 15000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 2.0f));
        BaseApplication.getInstance().addToRequestQueue(postRequest);
    }
}
