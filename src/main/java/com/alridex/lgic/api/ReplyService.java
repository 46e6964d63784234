/*
 * Posts a notification's id and type with the user's id, with the public key in a header, to fetch
 * the replies for that notification. The raw body goes to the listener unparsed. A failed request
 * sends an empty string after printing the stack trace, so an empty value signals failure unless
 * the server itself returns an empty body.
 */
package com.alridex.lgic.api;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.alridex.lgic.callback.TitleChangeListener;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class ReplyService {

    public void getReplyList(final String appUserId,final String publicKey,final String appUserNotificationId,final String notificationType, final TitleChangeListener listener) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://school-portal.example/school/userControlJson/getReplyList", new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    // No status check is done here, so a server reply with status false still
                    // reaches the listener as text.
                    listener.accept(response);

                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                       error.printStackTrace();
                       listener.accept("");

                    }
                }
        ) {
            // request headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Public-key", publicKey);
                return params;
            }

            // form body fields
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appUserId);

                // The form field names differ from the parameter names: appUserNotificationId is
                // sent as notification_id.
                params.put("notification_type", notificationType);
                params.put("notification_id", appUserNotificationId);
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(postRequest);
    }

}
