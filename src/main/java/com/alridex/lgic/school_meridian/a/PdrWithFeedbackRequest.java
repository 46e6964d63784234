package com.alridex.lgic.school_meridian.a;

import android.util.Log;

import com.a.a.a.k;
import com.a.a.j;
import com.a.a.n;
import com.a.a.r;
import com.a.a.s;
import com.alridex.lgic.helper.BaseApplication;
import com.alridex.lgic.school_meridian.callback.ValueCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches daily reports with their feedback for a class, month and section.
 */
public class PdrWithFeedbackRequest {
    public void fetchPdrWithFeedback(String appUserId, String publicKey, String className, String month, String section,
                                     ValueCallback callback) {
        k stringRequest = new k(1,
                "https://api.school-portal.example/school/userControlJson/pdrWithFeedback",
                new n.b<String>() {
                    @Override
                    public void a(String response) {
                        // The full response is logged at error level.
                        Log.e("Pdr response", response);
                        callback.onValue(response);
                    }
                }, new n.a_2() {
            @Override
            public void a(s error) {
                // Only these error types report an empty response
                if (error instanceof r) {
                    callback.onValue("");
                } else if (error instanceof j) {
                    callback.onValue("");
                } else if (error instanceof com.a.a.k) {
                    callback.onValue("");
                }
            }
        }) {
            @Override
            protected Map<String, String> l() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appUserId);
                params.put("class", className);
                params.put("month", month);
                params.put("section", section);

                return params;
            }

            @Override
            public Map<String, String> g() {
                Map<String, String> params = new HashMap<>();
                params.put("Public-key", publicKey);

                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }
}
