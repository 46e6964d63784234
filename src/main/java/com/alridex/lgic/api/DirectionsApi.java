/*
 * Builds a Google Directions API URL once from a list of map points, and later fetches the route,
 * handing back only the first route's encoded overview polyline. The constructor fixes the URL, so
 * fetchRoute can be called again for the same points. The first point is the origin and the last
 * is the destination. Every point in between becomes a waypoint, and optimize:true lets the
 * service reorder them.
 */
package com.alridex.lgic.api;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.alridex.lgic.callback.TextConsumer;
import com.alridex.lgic.helper.BaseApplication;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsApi {
    private final String directionsUrl;

    public DirectionsApi(List<LatLng> coordinates) {
        // The list must hold at least one point, since an empty list throws
        // IndexOutOfBoundsException here. With one point, origin and destination are the same and
        // only the waypoints prefix follows.
        LatLng start = coordinates.get(0);
        LatLng end = coordinates.get(coordinates.size() - 1);

        String str_origin = String.valueOf(start.latitude);
        String str_origin1 = String.valueOf(start.longitude);
        String str_dest = String.valueOf(end.latitude);
        String str_dest1 = String.valueOf(end.longitude);

        StringBuffer waypoints = new StringBuffer();
        waypoints.append("&waypoints=optimize:true|");

        // Example: points A, B, C give origin=A, destination=C and
        // waypoints=optimize:true|B.lat,B.lng|, with every waypoint ending in "|", the last one
        // included.
        for (int i = 1; i < coordinates.size() - 1; i++) {
            LatLng point = coordinates.get(i);
            String lat = String.valueOf(point.latitude);
            String loog = String.valueOf(point.longitude);
            waypoints
                    .append(lat.trim())
                    .append(",")
                    .append(loog.trim())
                    .append("|");
        }

        String output = "json";
        directionsUrl = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + "origin=" + str_origin + "," + str_origin1 + "&destination=" + str_dest + "," + str_dest1 + "" + waypoints + "&sensor=false";
    }

    public void fetchRoute(final TextConsumer consumer) {
        com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(Request.Method.GET,
                directionsUrl, null,
                new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            JSONArray routeArray = result.getJSONArray("routes");
                            // An empty routes array throws JSONException here, so the consumer is
                            // not called; failures reach only the log.
                            JSONObject routes = routeArray.getJSONObject(0);
                            JSONObject overviewPolylines = routes.getJSONObject("overview_polyline");
                            String encodedString = overviewPolylines.getString("points");
                            consumer.accept(encodedString);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("TAG", error.toString());
            }
        });

        // The first attempt gets 5000 ms and the one retry gets 15000 ms.
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(5000, 1, 2.0f);
        request.setRetryPolicy(policy);

        BaseApplication.getInstance().addToRequestQueue(request);
    }
}
