package com.alridex.lgic.api;

import com.a.a.a.k;
import com.a.a.n.a_2;
import com.a.a.n.b;
import com.a.a.s;
import com.alridex.lgic.callback.TextObserver;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class LogoutRequest {
        public void logOut(final String appUserId,final  String userToken,final TextObserver observer) {
            k postRequest = new k(1, "https://school-portal.example/school/mobileUser/logOut",
                    new b<String>() {
                        @Override
                        public void a(String response) {

                            // Raw body passed unparsed. The empty string below marks failure, so
                            // an empty success body cannot be told from an error.
                            observer.accept(response);

                        }
                    },
                    new a_2() {
                        @Override
                        public void a(s error) {
                            observer.accept("");
                           error.printStackTrace();
                        }
                    }

            ) {

                // form body fields
                @Override
                protected Map<String, String> l() {
                    HashMap<String, String> params = new HashMap<>();
                    // No public key header is sent here. The user is named only by token and id in
                    // the body.
                    params.put("device", "android");
                    params.put("user_token", userToken);
                    params.put("app_user_id", appUserId);
                    params.put("app_id", "YOUR_APP_ID");
                    return params;
                }
            };

            BaseApplication.getInstance().addToRequestQueue(postRequest);
        }
    }
