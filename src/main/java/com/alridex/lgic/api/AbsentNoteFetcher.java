package com.alridex.lgic.api;

import com.a.a.a.k;
import com.a.a.d;
import com.a.a.j;
import com.a.a.n.a_2;
import com.a.a.n.b;
import com.a.a.q;
import com.a.a.r;
import com.a.a.s;
import com.alridex.lgic.callback.PairSubscriber;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the absent-note list for one user.
 */
public class AbsentNoteFetcher {

    public void getAbsentNotes(final String appUserId,final String publicKey,final PairSubscriber subscriber) {
        k postRequest = new k(1, "https://school-portal.example/school/userControlJson/absentNotesList",
                new b<String>() {
                    @Override
                    public void a(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The subscriber is called only when status is exactly "true". A
                            // missing or different status gives no callback.
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (status.equals("true")) {
                                    // In the success branch a missing "message" throws and is
                                    // caught below, again without a callback.
                                    String msg = jsonObject.getString("message");
                                    subscriber.accept(status, msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new a_2() {
                    @Override
                    public void a(s error) {
                        // Only these four error types map to ("no_data", ...). Any other error
                        // type gives no callback.
                        if (error instanceof j || error instanceof r || error instanceof com.a.a.k || error instanceof q) {
                            subscriber.accept("no_data", "Error sending note");
                        }
                    }
                }
        ) {
            // form body fields
            @Override
            protected Map<String, String> l() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appUserId);
                // The key is sent both as a body field and as a header below.
                params.put("Public-key", publicKey);

                return params;
            }

            // request headers
            @Override
            public Map<String, String> g() {
                Map<String, String> params = new HashMap<>();
                params.put("Public-key", publicKey);
                return params;
            }
        };
        postRequest.a(new d(5000, 1, 2.0f));
        BaseApplication.getInstance().addToRequestQueue(postRequest);
    }
}
