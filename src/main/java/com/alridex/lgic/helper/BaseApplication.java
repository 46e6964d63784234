package com.alridex.lgic.helper;

import android.app.Application;

import com.a.a.m;

/**
 * Application that owns one lazily created request queue and a static handle to itself.
 */
public class BaseApplication extends Application {
    public static final String tag = "b";
    private m requestQueue;
    private static BaseApplication instance;

    public static synchronized BaseApplication getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(com.a.a.l<T> req) {
        // Every queued request is tagged with the shared tag so they can be handled as a group.
        req.a((Object) tag);
        getRequestQueue().a(req);
    }

    public m getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = com.a.a.a.l.a(getApplicationContext());
        }

        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
