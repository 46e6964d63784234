/*
 * Posts the user's id, with the public key as a header, to fetch the library list. Unlike the bus
 * and GPS fetches, it passes only the "message" value on success, not the whole body. Any other
 * status and any transport failure give "false" with null. A body that is not JSON, or that lacks
 * a status, is only logged, and the observer is not called.
 */
package com.alridex.lgic.api;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.alridex.lgic.callback.PairObserver;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LibraryApi {

    public void getLibraryList(final String appUserId, final String publicKey, final PairObserver observer) {
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://school-portal.example/school/userControlJson/libraryList",
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("true")) {
                                // Android's org.json getString turns a non-string message, such as
                                // an array, into its JSON text, so the observer receives text
                                // either way. A missing message throws and skips the observer.
                                String msg = jsonObject.getString("message");

                                observer.accept("true", msg);
                            } else {
                                observer.accept("false", null);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request and a false status look the same to the observer.
                        observer.accept("false", null);


                    }
                }

        ) {
            // request headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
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
