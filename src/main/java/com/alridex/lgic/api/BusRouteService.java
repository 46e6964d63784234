/*
 * Posts the user's id to the bus GPS route endpoint, with the public key as a header, and answers
 * through the reporter with "true" or "false" on every path. A "true" status passes the whole raw
 * response rather than one field, so the caller parses it again. Unlike the GPS location fetch,
 * parse failures and request failures are reported here too.
 */
package com.alridex.lgic.api;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.alridex.lgic.callback.PairReporter;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusRouteService {
    public void getBusGpsRoute(final String appUserId, final String publicKey, final PairReporter reporter) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://school-portal.example/school/userControlJson/getBusGpsRoute",
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A non-JSON body or a missing "status" is reported as "false" with
                            // no response, like a failed request.
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Any status other than the exact text "true" counts as failure, yet
                            // the raw response is still passed, so the caller sees the body either
                            // way.
                            if (status.equals("true")) {

                                reporter.accept("true",response);
                            }
                            else {

                                reporter.accept("false",response);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            reporter.accept("false", null);
                        }

                    }
                },
                new ErrorListener() {
                    // A failed request is reported as "false" with no response.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        reporter.accept("false", null);
                    }
                }
        ) {
            // request headers
            @Override
            public Map<String, String> getHeaders() {
                // Returning a fresh map replaces Volley's default headers, so the public key is
                // the only header set here.
                Map<String, String> params = new HashMap<>();
                params.put("Public-key", publicKey);
                return params;
            }

            // form body fields
            @Override
            protected Map<String, String> getParams() {
                // Unlike the absent-notes call, the key is not repeated in the form body.
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appUserId);

                return params;
            }

        };

        BaseApplication.getInstance().addToRequestQueue(postRequest);
    }

}
