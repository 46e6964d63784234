/*
 * Fetches the about-company text with a GET and hands the raw response body to the listener
 * unchanged, once Volley delivers it after the request has been queued through the application.
 */
package com.alridex.lgic.api;

import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.alridex.lgic.callback.TextListener;
import com.alridex.lgic.helper.BaseApplication;

public class AboutApi {
    public void getAboutInfo(final TextListener listener) {
        StringRequest request = new StringRequest(Request.Method.GET, "https://school-portal.example/school/json/aboutCompany",
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.accept(response);
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the listener is never called and the error only goes to the
                        // log, so callers get no signal that the fetch failed.
                        Log.e("Error: ", error.toString());
                    }
                }
        );
        BaseApplication.getInstance().addToRequestQueue(request);
    }
}
