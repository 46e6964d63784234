/*
 * Sends either a complaint or a feedback entry, choosing the endpoint and the body field names
 * from the type string. The stored context is used only to read the localized error text when the
 * request fails. On success the server's status and message go to the listener unchanged. On
 * failure the listener gets "false" with the error string that matches the type.
 */
package com.alridex.lgic.api;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.alridex.lgic.R;
import com.alridex.lgic.callback.PairSubscriber;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintSender {
    private Context context;

    public ComplaintSender(Context context) {
        this.context = context;
    }

    public void sendComplaintOrFeedback(final String type, final String titl, final String msg, final String appId, final String userId, final String publicKey, final PairSubscriber listener) {
        String url;
        // Only the exact text "complain" selects the complaint path. Any other value is sent as
        // feedback, and a null type throws here.
        if (type.equals("complain")) {
            url = "https://school-portal.example/school/userControlJson/complain";
        } else {
            url = "https://school-portal.example/school/userControlJson/feedback";
        }
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // This local msg hides the msg parameter: it holds the server's reply, while
                    // the parameter holds what is being sent. A missing status or message throws,
                    // is only logged, and leaves the listener uncalled.
                    String msg = jsonObject.getString("message");
                    listener.accept(status, msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (type.equals("complain")) {
                    listener.accept("false", context.getResources().getString(R.string.errorInSendingComplain));

                } else {
                    listener.accept("false", context.getResources().getString(R.string.errorInSendingFeedback));
                }
            }
        }) {
            // form body fields
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Unlike most calls in this package, the app id comes from the caller rather than
                // a fixed value.
                params.put("app_id", appId);
                params.put("app_user_id", userId);

                if (type.equals("complain")) {
                    // The title argument is sent as complain_type on this path and as
                    // feedback_title on the other.
                    params.put("complain_type", titl);
                    params.put("complain_msg", msg);
                } else {
                    params.put("feedback_title", titl);
                    params.put("feedback_msg", msg);
                }

                return params;
            }

            // request headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("public-key", publicKey);
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(postRequest);
    }
}
