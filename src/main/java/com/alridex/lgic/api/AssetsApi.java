package com.alridex.lgic.api;

import com.a.a.a.k;
import com.a.a.d;
import com.a.a.n.a_2;
import com.a.a.n.b;
import com.a.a.r;
import com.a.a.s;
import com.alridex.lgic.callback.EntryListener;
import com.alridex.lgic.helper.BaseApplication;

public class AssetsApi {
    public void fetchDownloads(final EntryListener listener) {
        k request = new k("https://school-portal.example/school/json/downloads/YOUR_APP_ID",
                new b<String>() {
                    @Override
                    public void a(String response) {
                        // The raw body is passed on unparsed.
                        listener.accept(response);
                    }
                },
                new a_2() {
                    @Override
                    public void a(s error) {
                        // Only errors of type r reach the listener, as a single space. Other
                        // errors give no callback, so callers cannot count on hearing back.
                        if (error instanceof r) {
                            listener.accept(" ");
                        }

                    }
                }

        );
        d policy = new d(5000, 1, 2.0f);
        request.a(policy);
        BaseApplication.getInstance().addToRequestQueue(request);
    }

}
