package com.alridex.lgic.helper;

import android.app.Application;

import com.android.volley.RequestQueue;

/**
 * Application that owns one lazily created request queue and a static handle to itself.
 */
public class BaseApplication extends Application {
    public static final String tag = "b";
    private RequestQueue requestQueue;
    private static BaseApplication instance;

    public static synchronized BaseApplication getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(com.android.volley.Request<T> req) {
        // Every queued request is tagged with the shared tag so they can be handled as a group.
        req.a((Object) tag);
        getRequestQueue().a(req);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
