/*
 * Fetches calendar events with a GET and reports ("true", body) on success or ("false", the
 * error's localized message) on failure to a PairSubscriber.
 */
package com.alridex.lgic.api;

import com.alridex.lgic.callback.PairSubscriber;
import com.alridex.lgic.helper.BaseApplication;

public class CalendarApi {

    public void fetchCalendarEvents(final PairSubscriber listener) {
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest("https://www.schoolapp.example/school/json/calendarV2/YOUR_APP_ID", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                listener.accept("true", s);

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // The message can be null when the VolleyError carries none, as a bare timeout
                // does, so callers must allow a null second value.
                listener.accept("false", error.getLocalizedMessage());
            }
        });
        // No retry policy is set here, so Volley's DefaultRetryPolicy defaults apply.
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }

}
