/*
 * Asks the server whether an app update exists, sending the fixed app id and the last stored
 * update date, and passes the raw reply to the listener. The preferences field is filled at the
 * start of each call because getParams reads it later, when Volley builds the body.
 */
package com.alridex.lgic.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.alridex.lgic.callback.StatusListener;
import com.alridex.lgic.helper.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class UpdateChecker {
    private SharedPreferences preferences;

    public void checkForUpdate(final Context context, final StatusListener listener) {
        // This must come before the request is queued, since getParams runs later and reads this
        // field.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        StringRequest request = new StringRequest(Request.Method.POST, "https://school-portal.example/school/json/checkToUpdate",
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.accept(response);

                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            // The reply "no_data" stands for any failure; a server reply with that
                            // exact text would look the same.
                            listener.accept("no_data");
                        }
                    }
                }
        ) {
            // form body fields
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                // With no stored appUpdateDate, the date field is sent empty.
                params.put("date", preferences.getString("appUpdateDate", ""));
                return params;
            }


        };
        BaseApplication.getInstance().addToRequestQueue(request);
    }
}
