/*
 * Posts the user's id, with the public key as a header, to fetch the current GPS location. The raw
 * response goes to the handler tagged "true" or "false" by its status. A body that is not JSON or
 * has no status is only logged, and a failed request is ignored, so the handler may never be
 * called.
 */
package com.alridex.lgic.api;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.alridex.lgic.callback.PairHandler;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GpsLocationApi {


    public void getGpsLocation(final String appUserId, final String publicKey, final PairHandler handler) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://school-portal.example/school/userControlJson/getGpsLocation",
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // A status other than exactly "true" is passed as "false" together
                            // with the full body.
                            if (status.equals("true")) {

                                handler.accept("true",response);
                            }
                            else {

                                handler.accept("false",response);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new ErrorListener() {
                    // Nothing is reported for any transport error, timeouts included.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            // request headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // Only the header carries the key; the form body holds app_id and the user id.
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
