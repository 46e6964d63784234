package com.alridex.lgic.school_meridian.a;

import com.a.a.a.k;
import com.a.a.d;
import com.a.a.n;
import com.a.a.s;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a student's results from resultV2.
 */
public class ResultRequest {
    public void fetchResult(String appUserId, String studentId, String className, String publicKey,
                            ResponseListener listener) {
        k stringRequest = new k(1,
                "https://api.school-portal.example/school/userControlJson/resultV2",
                new n.b<String>() {
                    @Override
                    public void a(String response) {
                        listener.onResponse(response);
                    }
                }, new n.a_2() {
            @Override
            public void a(s error) {
                // A failure is reported as null, not as an empty string as in the sibling
                // requests, so the listener must check for null.
                listener.onResponse(null);
            }
        }) {
            @Override
            protected Map<String, String> l() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appUserId);
                params.put("student_id", studentId);
                params.put("class", className);

                return params;
            }

            @Override
            public Map<String, String> g() {
                Map<String, String> params = new HashMap<>();
                params.put("Public-key", publicKey);

                return params;
            }
        };

        // Retry policy: 5000 ms timeout, one retry, backoff multiplier 2
        stringRequest.a(new d(5000, 1, 2.0F));

        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }
}
