/*
 * Posts the user's id, with the public key as a header, to fetch the complaint list with replies.
 * A "true" status passes the raw response through. Any other status and any transport error give
 * "false" with null, so callers must check the status before using the second value. A body that
 * is not JSON or lacks "status" is only logged, and the action is not called.
 */
package com.alridex.lgic.api;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.alridex.lgic.callback.PairAction;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintRequest {
    public void getComplaintList(final String appUserId, final String publicKey, final PairAction action) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://school-portal.example/school/userControlJson/complaintListWithReply",
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Example: {"status":"false"} gives ("false", null). The server's body
                            // is dropped here, unlike the bus route fetch, which keeps it.
                            if (status.equals("true")) {
                                action.accept("true", response);
                            } else {
                                action.accept("false", null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                       // Every VolleyError kind, timeouts included, ends the same way as a false
                       // status.
                       action.accept("false",null);

                    }
                }

        ) {
            // request headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // The key travels only in this header, not in the form body.
                params.put("Public-key", publicKey);
                return params;
            }

            // form body fields
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appUserId);

                return params;
            }
        };

        BaseApplication.getInstance().addToRequestQueue(postRequest);
    }
}
