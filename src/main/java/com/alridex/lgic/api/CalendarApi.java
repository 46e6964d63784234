package com.alridex.lgic.api;

import com.alridex.lgic.callback.PairSubscriber;
import com.alridex.lgic.helper.BaseApplication;

public class CalendarApi {

    public void fetchCalendarEvents(final PairSubscriber listener) {
        com.a.a.a.k stringRequest = new com.a.a.a.k("https://www.schoolapp.example/school/json/calendarV2/YOUR_APP_ID", new com.a.a.n.b<String>() {
            @Override
            public void a(String s) {
                listener.accept("true", s);

            }
        }, new com.a.a.n.a_2() {
            @Override
            public void a(com.a.a.s error) {
                listener.accept("false", error.getLocalizedMessage());
            }
        });
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }

}
