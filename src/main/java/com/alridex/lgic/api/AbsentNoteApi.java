package com.alridex.lgic.api;

import android.util.Log;

import com.alridex.lgic.callback.PairSubscriber;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AbsentNoteApi {

    public void sendAbsentNote(final String appId, final String puKey, final String date, final String reason, final String aNote1,
                               final String pubKey, final PairSubscriber listener) {
        final String url = "https://www.schoolapp.example/school/userControlJson/absentNotes";

        com.a.a.a.k stringRequest = new com.a.a.a.k(1, url, new com.a.a.n.b<String>() {
            @Override
            public void a(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("status")) {
                        String status = jsonObject.getString("status");
                        if (status.equals("true")) {
                            String message = jsonObject.getString("message");
                            listener.accept(status, message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.a.a.n.a_2() {
            @Override
            public void a(com.a.a.s error) {
                if (error instanceof com.a.a.j || error instanceof com.a.a.r || error instanceof com.a.a.k) {
                    listener.accept("no_data", "Error sending note");
                }
            }
        }) {
            @Override
            protected Map<String, String> l() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appId);
                params.put("cause", puKey);
                params.put("detail", date);
                params.put("absent_from", reason);
                params.put("absent_to", aNote1);

                params.put("Public-key", pubKey);
                Log.e("Testing",appId+"/"+puKey+"/"+date+"/"+reason+"/"+aNote1+"/"+pubKey);
                return params;
            }


            @Override
            public Map<String, String> g() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Public-key", pubKey);
                return headers;
            }
        };
        stringRequest.a(new com.a.a.d(5000, 1, 2.0f));
        BaseApplication.getInstance().addToRequestQueue(stringRequest);

    }


}
