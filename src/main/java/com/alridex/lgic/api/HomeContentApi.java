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

    public void fetchNotifications(final Context context, final PairConsumer listener) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final StringBuilder keyBuilder = new StringBuilder();

        String appId = prefs.getString("app_user_id", "");
        String user = prefs.getString("userName", "");

        String urlK = "https://www.schoolapp.example/school/json/notification/YOUR_APP_ID";
        Boolean loggedIn = prefs.getBoolean("loggedIn" + user, false);


        // logged-in users get their own notifications under a per-user key
        if (loggedIn) {
            urlK = urlK + "/" + appId;
            keyBuilder.append("notificationResponse").append(user);
        } else {
            keyBuilder.append("notificationResponse");
        }


        com.a.a.a.k imageRequest = new com.a.a.a.k(urlK, new com.a.a.n.b<String>() {
            @Override
            public void a(String s) {
                listener.accept(String.valueOf(keyBuilder), s);
            }
        }, new com.a.a.n.a_2() {
            @Override
            public void a(com.a.a.s volleyError) {
                listener.accept(String.valueOf(keyBuilder), "");

            }
        });
        BaseApplication.getInstance().addToRequestQueue(imageRequest);

    }

    public void fetchAbout(final ItemClickListener listener) {
        com.a.a.a.k aboutRequest = new com.a.a.a.k("https://www.schoolapp.example/school/json/about/YOUR_APP_ID", new com.a.a.n.b<String>() {
            @Override
            public void a(String response) {
                listener.accept(response);
            }
        }, new com.a.a.n.a_2() {
            @Override
            public void a(com.a.a.s error) {
                listener.accept("");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(aboutRequest);
    }

    public void fetchStaffList(final MessageListener listener) {
        com.a.a.a.k staffListRequest = new com.a.a.a.k("https://www.schoolapp.example/school/json/staffList/YOUR_APP_ID", new com.a.a.n.b<String>() {
            @Override
            public void a(String s) {
                Log.e("onResponse request: ",s );
                listener.accept(s);
            }
        }, new com.a.a.n.a_2() {
            @Override
            public void a(com.a.a.s volleyError) {
                listener.accept("");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(staffListRequest);
    }

    public void fetchTheme(final ErrorListener listener) {
        com.a.a.a.k themeRequest = new com.a.a.a.k("https://www.schoolapp.example/school/json/theme/YOUR_APP_ID", new com.a.a.n.b<String>() {
            @Override
            public void a(String s) {

                listener.accept(s);

            }
        }, new com.a.a.n.a_2() {
            @Override
            public void a(com.a.a.s volleyError) {
                listener.accept("no_data");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(themeRequest);
    }

    public void fetchTimeline(final ResultListener listener) {
        com.a.a.a.k timelineRequest = new com.a.a.a.k("https://www.schoolapp.example/school/json/timelineV2/YOUR_APP_ID", new com.a.a.n.b<String>() {
            @Override
            public void a(String s) {
                listener.accept(s);
            }
        }, new com.a.a.n.a_2() {
            @Override
            public void a(com.a.a.s volleyError) {
                listener.accept("");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(timelineRequest);
    }

    public void fetchBusRoutes(final KeyValueListener listener) {
        com.a.a.a.k busRequest = new com.a.a.a.k("https://www.schoolapp.example/school/json/busRoutes/YOUR_APP_ID", new com.a.a.n.b<String>() {
            @Override
            public void a(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equals("true")) {
                        String message = jsonObject.getString("message");
                        listener.accept(status, message);
                    } else {
                        listener.accept("false", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.a.a.n.a_2() {
            @Override
            public void a(com.a.a.s volleyError) {
                listener.accept("false", "");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(busRequest);
    }

    public void fetchCalendar(final LabelListener listener) {
        com.a.a.a.k calendarRequest = new com.a.a.a.k("https://www.schoolapp.example/school/json/calendarV2/YOUR_APP_ID",
                new com.a.a.n.b<String>() {
            @Override
            public void a(String s) {
                listener.accept(s);
            }
        }, new com.a.a.n.a_2() {
            @Override
            public void a(com.a.a.s volleyError) {
                listener.accept("");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(calendarRequest);
    }

    public void fetchEvents(final SelectionListener listener) {
        com.a.a.a.k eventsRequest = new com.a.a.a.k("https://www.schoolapp.example/school/json/event_list/YOUR_APP_ID", new com.a.a.n.b<String>() {
            @Override
            public void a(String s) {
                listener.accept(s);
            }
        }, new com.a.a.n.a_2() {
            @Override
            public void a(com.a.a.s volleyError) {
                listener.accept("");
            }
        });
        eventsRequest.a(new com.a.a.d(5000, 1, 2f));
        BaseApplication.getInstance().addToRequestQueue(eventsRequest);

    }

    public void fetchAlbums(final ChoiceListener listener) {
        com.a.a.a.k albumRequest = new com.a.a.a.k("https://www.schoolapp.example/school/json/album/YOUR_APP_ID", new com.a.a.n.b<String>() {
            @Override
            public void a(String response) {
                listener.accept(response);
            }
        }, new com.a.a.n.a_2() {
            @Override
            public void a(com.a.a.s error) {
                listener.accept("");
            }
        });

        BaseApplication.getInstance().addToRequestQueue(albumRequest);
    }

    public void fetchHome(final TextReceiver listener) {
        com.a.a.a.k homeInfoRequest = new com.a.a.a.k("https://www.schoolapp.example/school/json/home/YOUR_APP_ID", new com.a.a.n.b<String>() {
            @Override
            public void a(String s) {
                listener.accept(s);
            }
        }, new com.a.a.n.a_2() {
            @Override
            public void a(com.a.a.s volleyError) {
                listener.accept("no-data");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(homeInfoRequest);
    }

    public void fetchCalendarCategories(final LabelListener listener) {
        com.a.a.a.k calendarCategoriesRequest = new com.a.a.a.k("https://www.schoolapp.example/school/json/calendarCategory/YOUR_APP_ID", new com.a.a.n.b<String>() {
            @Override
            public void a(String s) {
                listener.accept(s);
            }
        }, new com.a.a.n.a_2() {
            @Override
            public void a(com.a.a.s volleyError) {
                listener.accept("");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(calendarCategoriesRequest);

    }

}
