package com.alridex.lgic.school_meridian.a;

import com.a.a.a.k;
import com.a.a.n;
import com.a.a.s;
import com.alridex.lgic.helper.BaseApplication;
import com.alridex.lgic.school_meridian.callback.ActionCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts parent feedback for one daily report and hands the raw reply to the callback.
 */
public class PdrFeedbackRequest {
    public void sendFeedback(String appUserId, String publicKey, String pdrId, String appreciation,
                             ActionCallback callback) {
        k stringRequest = new k(1,
                "https://api.school-portal.example/school/userControlJson/pdrFeedback",
                new n.b<String>() {
                    @Override
                    public void a(String response) {
                        callback.onAction(response);
                    }
                }, new n.a_2() {
            @Override
            public void a(s error) {
                // Every error ends as an empty string, so the caller always gets exactly one
                // callback.
                callback.onAction("");
            }
        }) {
            @Override
            protected Map<String, String> l() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appUserId);
                params.put("pdr_id", pdrId);
                // The feedback text is sent under the field name appreciation.
                params.put("appreciation", appreciation);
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
