package com.alridex.lgic.api;

import com.a.a.a.k;
import com.a.a.n.a_2;
import com.a.a.n.b;
import com.a.a.s;
import com.alridex.lgic.callback.StudentDetailListener;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileService {

    /**
     * Fetches one student's detail. The reporter is called only when status is exactly "true".
     */
    public void getStudentDetail(final String appUserId, final String studentId, final StudentDetailListener reporter) {
        k postRequest = new k(1, "https://school-portal.example/school/mobileUser/getStudentDetail/YOUR_APP_ID",
                new b<String>() {
                    @Override
                    public void a(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("true")) {
                                // "message" must be a JSON object here. A string value throws and
                                // the reporter is not called. The object is passed on
                                // re-serialized as a string.
                                JSONObject msg = jsonObject.getJSONObject("message");
                                reporter.accept(status, msg.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new a_2() {
                    // Errors are ignored, so there is no callback on failure.
                    @Override
                    public void a(s error) {

                    }
                }
        ) {
            // form body fields
            @Override
            protected Map<String, String> l() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("student_id", studentId);
                params.put("app_user_id", appUserId);
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(postRequest);
    }
}
