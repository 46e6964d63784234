package com.alridex.lgic.api;

import android.util.Log;

import com.a.a.a.k;
import com.a.a.n.a_2;
import com.a.a.n.b;
import com.a.a.s;
import com.alridex.lgic.callback.TextListener;
import com.alridex.lgic.helper.BaseApplication;

/**
 * Loads the about text. The listener hears only on success. Errors are just logged, so callers get
 * no callback on failure.
 */
public class AboutApi {
    public void getAboutInfo(final TextListener listener) {
        k request = new k(0, "https://school-portal.example/school/json/aboutCompany",
                new b<String>() {
                    @Override
                    public void a(String response) {
                        listener.accept(response);
                    }
                },
                new a_2() {
                    @Override
                    public void a(s error) {
                        Log.e("Error: ", error.toString());
                    }
                }
        );
        BaseApplication.getInstance().addToRequestQueue(request);
    }
}
