package com.alridex.lgic.api;

import com.alridex.lgic.callback.TextHandler;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class LoginApi {
    final String loginUrl = "http://203.0.113.10:82/BarcodeApp/apiTest.php?type=login";

    public void login(final String username, final String password, final TextHandler listener) {
        com.a.a.a.k stringRequest = new com.a.a.a.k(1, loginUrl, new com.a.a.n.b<String>() {
            @Override
            public void a(String response) {
                listener.accept(response);
            }
        }, new com.a.a.n.a_2() {
            @Override
            public void a(com.a.a.s error) {
            }
        }) {
            @Override
            protected Map<String, String> l() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };
        stringRequest.a(new com.a.a.d(5000, 1, 2f));
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }


}
