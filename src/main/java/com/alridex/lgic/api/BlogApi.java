package com.alridex.lgic.api;

import com.alridex.lgic.callback.SelectionListener;
import com.alridex.lgic.helper.BaseApplication;

public class BlogApi {

    public void fetchBlogs(final SelectionListener listener) {
        com.a.a.a.k imageRequest = new com.a.a.a.k("https://www.schoolapp.example/school/json/blog_list/YOUR_APP_ID", new com.a.a.n.b<String>() {
            @Override
            public void a(String s) {
                listener.accept(s);
            }
        }, new com.a.a.n.a_2() {
            @Override
            public void a(com.a.a.s volleyError) {
                listener.accept("");
            }
        });
        imageRequest.a(new com.a.a.d(5000, 1, 2f));
        BaseApplication.getInstance().addToRequestQueue(imageRequest);

    }


}
