package com.alridex.lgic.api;

import com.a.a.a.k;
import com.a.a.n.a_2;
import com.a.a.n.b;
import com.a.a.s;
import com.alridex.lgic.callback.PairReporter;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the bus GPS route for one user.
 */
public class BusRouteService {
    public void getBusGpsRoute(final String appUserId, final String publicKey, final PairReporter reporter) {
        k postRequest = new k(1, "https://school-portal.example/school/userControlJson/getBusGpsRoute",
                new b<String>() {
                    @Override
                    public void a(String response) {
                        try {
                            // A non-JSON body or a missing "status" ends with no callback.
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("true")) {

                                // Both branches hand over the whole raw response, so the reporter
                                // parses it whatever the status.
                                reporter.accept("true",response);
                            }
                            else {

                                reporter.accept("false",response);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new a_2() {
                    // Request errors are dropped here. The reporter hears nothing, so callers need
                    // their own way out of a loading state.
                    @Override
                    public void a(s error) {

                    }
                }
        ) {
            // request headers
            @Override
            public Map<String, String> g() {
                Map<String, String> params = new HashMap<>();
                params.put("Public-key", publicKey);
                return params;
            }

            // form body fields
            @Override
            protected Map<String, String> l() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appUserId);

                return params;
            }

        };

        BaseApplication.getInstance().addToRequestQueue(postRequest);
    }

}
