/*
 * Loads the downloads list with a GET, which the url-and-listeners StringRequest constructor
 * defaults to, and passes the raw body to the listener, or a single space on timeout.
 */
package com.alridex.lgic.api;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.alridex.lgic.callback.EntryListener;
import com.alridex.lgic.helper.BaseApplication;

public class AssetsApi {
    public void fetchDownloads(final EntryListener listener) {
        StringRequest request = new StringRequest("https://school-portal.example/school/json/downloads/YOUR_APP_ID",
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.accept(response);
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a timeout reaches the listener, as " " rather than an empty string;
                        // any other failure is dropped.
                        if (error instanceof TimeoutError) {
                            listener.accept(" ");
                        }

                    }
                }

        );
        // The first attempt gets 5000 ms and the one retry gets 15000 ms (5000 plus 5000 × 2.0).
        DefaultRetryPolicy policy = new DefaultRetryPolicy(5000, 1, 2.0f);
        request.setRetryPolicy(policy);
        BaseApplication.getInstance().addToRequestQueue(request);
    }

}
