/*
 * Holds the GET requests for the school app's public content screens, all built the same way. Each
 * pairs a fixed URL with a listener that forwards the raw body and an error handler that forwards
 * a fallback string. The fallbacks differ: "" for most calls, "no_data" for the theme, and
 * "no-data" for timeline and home, so a caller must check the value its own method uses. Only
 * notifications read stored state: a per-user login flag picks the URL and the key handed back
 * with the body. Only bus routes parse JSON, and only events sets a retry policy.
 */
package com.alridex.lgic.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alridex.lgic.callback.ChoiceListener;
import com.alridex.lgic.callback.ErrorListener;
import com.alridex.lgic.callback.ItemClickListener;
import com.alridex.lgic.callback.KeyValueListener;
import com.alridex.lgic.callback.LabelListener;
import com.alridex.lgic.callback.MessageListener;
import com.alridex.lgic.callback.PairConsumer;
import com.alridex.lgic.callback.ResultListener;
import com.alridex.lgic.callback.SelectionListener;
import com.alridex.lgic.callback.TextReceiver;
import com.alridex.lgic.helper.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeContentApi {

    /**
     * The listener gets a key plus the body, or the key plus "" on error. For a logged-in user
     * "ana" with app_user_id "42", "/42" is appended to the URL and the key is
     * "notificationResponseana". When logged out, the URL is unchanged and the key is just
     * "notificationResponse".
     */
    public void fetchNotifications(final Context context, final PairConsumer listener) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A final StringBuilder so the anonymous listeners can read the key; it is filled in below
        // before the request is queued, so both callbacks see the finished value.
        final StringBuilder keyBuilder = new StringBuilder();

        String appId = prefs.getString("app_user_id", "");
        String user = prefs.getString("userName", "");

        String urlK = "https://www.schoolapp.example/school/json/notification/YOUR_APP_ID";
        // The login flag is stored per user name, under "loggedIn" followed by the name, and
        // counts as false when absent.
        Boolean loggedIn = prefs.getBoolean("loggedIn" + user, false);


        // logged-in users get their own notifications under a per-user key
        if (loggedIn) {
            // The stored user id becomes an extra path segment, so a logged-in user's URL differs
            // from the shared one.
            urlK = urlK + "/" + appId;
            keyBuilder.append("notificationResponse").append(user);
        } else {
            keyBuilder.append("notificationResponse");
        }


        com.android.volley.toolbox.StringRequest imageRequest = new com.android.volley.toolbox.StringRequest(urlK, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                listener.accept(String.valueOf(keyBuilder), s);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                listener.accept(String.valueOf(keyBuilder), "");

            }
        });
        BaseApplication.getInstance().addToRequestQueue(imageRequest);

    }

    /**
     * Hands the about-page body to the listener, or "" on any error.
     */
    public void fetchAbout(final ItemClickListener listener) {
        com.android.volley.toolbox.StringRequest aboutRequest = new com.android.volley.toolbox.StringRequest("https://www.schoolapp.example/school/json/about/YOUR_APP_ID", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.accept(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                listener.accept("");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(aboutRequest);
    }

    /**
     * Logs the staff list body before passing it on; errors give "".
     */
    public void fetchStaffList(final MessageListener listener) {
        com.android.volley.toolbox.StringRequest staffListRequest = new com.android.volley.toolbox.StringRequest("https://www.schoolapp.example/school/json/staffList/YOUR_APP_ID", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("onResponse request: ",s );
                listener.accept(s);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                listener.accept("");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(staffListRequest);
    }

    /**
     * The error fallback is "no_data" with an underscore, unlike the "no-data" of timeline and
     * home, so a comparison written for one does not match the other.
     */
    public void fetchTheme(final ErrorListener listener) {
        com.android.volley.toolbox.StringRequest themeRequest = new com.android.volley.toolbox.StringRequest("https://www.schoolapp.example/school/json/theme/YOUR_APP_ID", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                listener.accept(s);

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                listener.accept("no_data");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(themeRequest);
    }

    /**
     * Errors yield "no-data" with a hyphen.
     */
    public void fetchTimeline(final ResultListener listener) {
        com.android.volley.toolbox.StringRequest timelineRequest = new com.android.volley.toolbox.StringRequest("https://www.schoolapp.example/school/json/timelineV2/YOUR_APP_ID", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                listener.accept(s);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                listener.accept("no-data");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(timelineRequest);
    }

    /**
     * The one method here that reads the reply: it forwards ("true", message) for a "true" status
     * and ("false", "") for any other status or any error.
     */
    public void fetchBusRoutes(final KeyValueListener listener) {
        com.android.volley.toolbox.StringRequest busRequest = new com.android.volley.toolbox.StringRequest("https://www.schoolapp.example/school/json/busRoutes/YOUR_APP_ID", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without status, or a body that is not JSON, throws here; only the
                    // stack trace is printed and the listener is not called.
                    String status = jsonObject.getString("status");
                    if (status.equals("true")) {
                        // The bus-route data itself is read from the message field as a string.
                        String message = jsonObject.getString("message");
                        listener.accept(status, message);
                    } else {
                        listener.accept("false", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                listener.accept("false", "");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(busRequest);
    }

    /**
     * Uses the same calendarV2 URL as CalendarApi but passes only the body, with "" on error
     * instead of a status pair.
     */
    public void fetchCalendar(final LabelListener listener) {
        com.android.volley.toolbox.StringRequest calendarRequest = new com.android.volley.toolbox.StringRequest("https://www.schoolapp.example/school/json/calendarV2/YOUR_APP_ID",
                new com.android.volley.Response.Listener<String>() {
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
        BaseApplication.getInstance().addToRequestQueue(calendarRequest);
    }

    /**
     * Forwards the event list body, or "" on error.
     */
    public void fetchEvents(final SelectionListener listener) {
        com.android.volley.toolbox.StringRequest eventsRequest = new com.android.volley.toolbox.StringRequest("https://www.schoolapp.example/school/json/event_list/YOUR_APP_ID", new com.android.volley.Response.Listener<String>() {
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
        // One retry; 5000 ms first, then 5000 + 5000 × 2 = 15000 ms.
        eventsRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 1, 2f));
        BaseApplication.getInstance().addToRequestQueue(eventsRequest);

    }

    /**
     * Forwards the album list body, or "" on error.
     */
    public void fetchAlbums(final ChoiceListener listener) {
        com.android.volley.toolbox.StringRequest albumRequest = new com.android.volley.toolbox.StringRequest("https://www.schoolapp.example/school/json/album/YOUR_APP_ID", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.accept(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                listener.accept("");
            }
        });

        BaseApplication.getInstance().addToRequestQueue(albumRequest);
    }

    /**
     * Errors yield "no-data", the same marker as the timeline.
     */
    public void fetchHome(final TextReceiver listener) {
        com.android.volley.toolbox.StringRequest homeInfoRequest = new com.android.volley.toolbox.StringRequest("https://www.schoolapp.example/school/json/home/YOUR_APP_ID", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                listener.accept(s);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                listener.accept("no-data");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(homeInfoRequest);
    }

    /**
     * Forwards the calendar category body, or "" on error, to the same listener type as
     * fetchCalendar.
     */
    public void fetchCalendarCategories(final LabelListener listener) {
        com.android.volley.toolbox.StringRequest calendarCategoriesRequest = new com.android.volley.toolbox.StringRequest("https://www.schoolapp.example/school/json/calendarCategory/YOUR_APP_ID", new com.android.volley.Response.Listener<String>() {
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
        BaseApplication.getInstance().addToRequestQueue(calendarCategoriesRequest);

    }

}
