package com.alridex.lgic.api;

import android.content.Context;
import android.util.Log;

import com.alridex.lgic.callback.TokenListener;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class AttendanceApi {
    public void fetchAttendance(Context context,final String appKey, final String publicKey, final TokenListener listener) {
        String url = "https://www.schoolapp.example/school/userControlJson/attendance";

        com.a.a.a.k stringRequest = new com.a.a.a.k(1, url, new com.a.a.n.b<String>() {
            @Override
            public void a(String response) {
                listener.accept(response);
                Log.e("ATTE", "onResponse: " + response);
            }
        }, new com.a.a.n.a_2() {
            @Override
            public void a(com.a.a.s error) {
            }
        }) {
            @Override
            protected Map<String, String> l() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appKey);
                return params;
            }

            @Override
            public Map<String, String> g() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Public-key", publicKey);
                return headers;
            }
        };
        stringRequest.a(new com.a.a.d(5000, 1, 2f));
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }


}
