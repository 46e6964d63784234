/*
 * Application subclass that exposes itself through the static getInstance and owns one lazily
 * created Volley RequestQueue. getInstance returns null until onCreate has run. addToRequestQueue
 * tags every request with tag, so the whole group can be cancelled through the queue's
 * cancelAll(tag), then adds it to the shared queue.
 */
package com.alridex.lgic.helper;

import android.app.Application;

import com.android.volley.RequestQueue;

public class BaseApplication extends Application {
    public static final String tag = "b";
    private RequestQueue requestQueue;
    private static BaseApplication instance;

    public static synchronized BaseApplication getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(com.android.volley.Request<T> req) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    /**
     * The queue is created on first use and reused after that. When the property is set, a
     * HurlStack rewrites each URL: the lowercase scheme and the host part up to the first slash
     * after "://" are replaced by the property value, and the path and query are kept.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The system property lgic.server (scheme://host:port) sends every request to that server instead.
            final String server = System.getProperty("lgic.server");
            if (server == null) {
                requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
            } else {
                requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext(),
                        new com.android.volley.toolbox.HurlStack(new com.android.volley.toolbox.HurlStack.UrlRewriter() {
                            @Override
                            public String rewriteUrl(String originalUrl) {
                                // "|" (directions waypoints) goes percent-encoded, as Android's own HTTP stack sends it.
                                return originalUrl.replaceFirst("^[a-z]+://[^/]+", server).replace("|", "%7C");
                            }
                        }));
            }
        }

        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
