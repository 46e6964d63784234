/*
 * Fetches a student's fee account with a GET whose path ends in appKey and whose student header
 * carries name, then parses the body with Gson into a FeeResponse. The listener gets ("true",
 * feeResponse) when success is 1. It gets ("false", null) for any other success value, for a body
 * Gson rejects, and for any Volley error.
 */
package com.alridex.lgic.api;

import android.util.Log;

import com.alridex.lgic.callback.ValueRequestListener;
import com.alridex.lgic.helper.BaseApplication;
import com.alridex.lgic.model.FeeResponse;

import java.util.HashMap;
import java.util.Map;

public class AccountDetailsApi {
    public void requestAccountDetails(String appId, String appKey, final String name, final ValueRequestListener listener){
        String url = "https://account.schoolapp.example/api/v1/get_student_account_details/"+appKey;
        Log.e("requestAccountDetails: ",name );
        Log.e("requestAccountDetails: ","called" );
        Log.e("requestAccountDetails: ",url+""+name );
        com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest (com.android.volley.Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse (String response) {
                FeeResponse feeResponse;
                try {
                    feeResponse = new com.google.gson.GsonBuilder().create().fromJson(response, FeeResponse.class);
                } catch (com.google.gson.JsonSyntaxException e) {
                    // A body that is not JSON (such as an HTML error page) counts as a failure.
                    listener.accept("false", null);
                    return;
                }
                // Gson returns null for an empty body, and in that case no callback is made.
                if (feeResponse != null) {
                    int success = feeResponse.getSuccess();
                    // Only exactly 1 counts as success; 0 or any other number takes the false
                    // branch.
                    if (success == 1) {
                        listener.accept("true", feeResponse);
                    } else {
                        listener.accept("false", null);
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse (com.android.volley.VolleyError error) {
                listener.accept("false", null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders () {
                Map<String, String> headers = new HashMap<>();
                // The student name travels only as this header, not in the URL or a body.
                headers.put("student", name);
                return headers;
            }
        };
        // One retry after a 5000 ms timeout; the retry's timeout grows to 5000 + 5000 × 2 = 15000
        // ms.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 1, 2.0f));
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }
}
