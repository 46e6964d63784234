/*
 * Sends an absence note to the school server as a form POST through Volley and reports the outcome
 * to a PairSubscriber. The user id, note fields and public key go out as form fields, and the key
 * is also sent as a Public-key header. A JSON reply whose status is "true" gives (status,
 * message). Connection, timeout and parse errors give ("no_data", "Error sending note"). Other
 * replies and other errors end without any callback.
 */
package com.alridex.lgic.api;

import android.util.Log;

import com.alridex.lgic.callback.PairSubscriber;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AbsentNoteApi {

    /**
     * Returns as soon as the request is queued; the outcome arrives later through listener.
     */
    public void sendAbsentNote(final String appId, final String puKey, final String date, final String reason, final String aNote1,
                               final String pubKey, final PairSubscriber listener) {
        final String url = "https://www.schoolapp.example/school/userControlJson/absentNotes";

        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // With no status field, or a status other than "true", the listener is not
                    // called; a missing message throws in getString and lands in the catch, also
                    // without a callback.
                    if (jsonObject.has("status")) {
                        String status = jsonObject.getString("status");
                        if (status.equals("true")) {
                            String message = jsonObject.getString("message");
                            listener.accept(status, message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Errors outside these three types, such as an HTTP error status, reach no
                // callback.
                if (error instanceof com.android.volley.NoConnectionError || error instanceof com.android.volley.TimeoutError || error instanceof com.android.volley.ParseError) {
                    listener.accept("no_data", "Error sending note");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Each argument goes into the field written beside it: puKey is sent as cause,
                // date as detail, reason as absent_from and aNote1 as absent_to.
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appId);
                params.put("cause", puKey);
                params.put("detail", date);
                params.put("absent_from", reason);
                params.put("absent_to", aNote1);

                params.put("Public-key", pubKey);
                Log.e("Testing",appId+"/"+puKey+"/"+date+"/"+reason+"/"+aNote1+"/"+pubKey);
                return params;
            }


            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Public-key", pubKey);
                return headers;
            }
        };
        // 5000 ms first timeout, one retry, backoff 2, so the retry gets 5000 + 5000 × 2 = 15000
        // ms.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 1, 2.0f));
        BaseApplication.getInstance().addToRequestQueue(stringRequest);

    }


}
