/*
 * Fetches the school's video list with a GET and hands the raw body to the SelectionListener. On
 * any Volley error it passes an empty string instead, so the listener gets exactly one call either
 * way.
 */
package com.alridex.lgic.api;

import com.alridex.lgic.callback.SelectionListener;
import com.alridex.lgic.helper.BaseApplication;

public class VideoApi {

    public void fetchVideos(final SelectionListener listener) {
        com.android.volley.toolbox.StringRequest imageRequest = new com.android.volley.toolbox.StringRequest("https://www.schoolapp.example/school/json/video_list/YOUR_APP_ID", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                listener.accept(s);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                listener.accept("");
            }
        });
        // The first try times out after 5000 ms; the single retry waits 5000 + 5000 × 2 = 15000
        // ms.
        imageRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 1, 2f));
        BaseApplication.getInstance().addToRequestQueue(imageRequest);

    }


}
