/*
 * Shows the signed-in student's school bus on a map. onCreate colors the screen from the saved
 * primary color and asks the map fragment for its map. onMapReady then requests the student's bus
 * record, picks the morning or evening route and passes the GPS server details to showBus. showBus
 * reads that server's bus list, finds the bus by name and drops a marker on it. Both network steps
 * answer through callbacks, so the map is only touched once it is ready, and a walked route or an
 * unmatched bus ends in a Snackbar on locationLayout.
 */
package com.alridex.lgic.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alridex.lgic.R;
import com.alridex.lgic.api.BusRouteService;
import com.alridex.lgic.api.LoginApi;
import com.alridex.lgic.callback.PairReporter;
import com.alridex.lgic.callback.TextHandler;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.network.AppUtils;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows where the student's school bus is now: the bus from BusRouteService (the morning one until
 * noon, the evening one after it) and its last position from the bus GPS server, as a marker.
 */
public class BusGpsLocations extends AppCompatActivity implements OnMapReadyCallback {

    private Toolbar toolbar;
    private Button closeButton;
    private LinearLayout locationLayout;
    /**
     * Hex color string read from preferences; Color.parseColor throws on a value it cannot read,
     * so "primaryColor" has to be saved before this screen opens.
     */
    private String primaryColor;
    /**
     * Kept from onCreate so that onMapReady can read the user id and key without loading
     * preferences again.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_location);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        primaryColor = preferences.getString("primaryColor", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar gets a darker shade of the same color, worked out by ColorVariant in
            // HSV and turned back into a color int; setStatusBarColor exists only from Lollipop,
            // hence the version check.
            getWindow().setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }

        toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        closeButton = (Button) findViewById(R.id.closeBtn);
        locationLayout = (LinearLayout) findViewById(R.id.viewLocationLayout);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            setTitle(getResources().getString(R.string.busTracking));
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
        ((GradientDrawable) closeButton.getBackground()).setColor(Color.parseColor(primaryColor));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously, so all work that needs it starts from onMapReady.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        new BusRouteService().getBusGpsRoute(preferences.getString("app_user_id", ""),
                preferences.getString("publicKey", ""), new PairReporter() {
                    @Override
                    public void accept(String status, String result) {
                        try {
                            // Any status other than "true" means there is no bus record to show.
                            if (!status.equals("true")) {
                                showMessage(R.string.noBusInfo);
                                return;
                            }
                            JSONObject bus = new JSONObject(result).getJSONObject("message");
                            // As on the home card: a half of the day that is walked gives way to the other.
                            boolean evening = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 12;
                            // Walking overrides the clock: at 08:00 with a walked morning route
                            // the evening fields are used.
                            if (bus.getString("bus_route_morning").contains("Walking")) {
                                evening = true;
                            } else if (bus.getString("bus_route_evening").contains("Walking")) {
                                evening = false;
                            }
                            String route = bus.getString(evening ? "bus_route_evening" : "bus_route_morning");
                            // A route still containing "Walking" here means both halves are
                            // walked; an empty gps value leaves no server to ask.
                            if (bus.getString("gps").isEmpty() || route.contains("Walking")) {
                                showMessage(R.string.noBusInfo);
                                return;
                            }
                            // The gps_id of the chosen half of the day is the bus name looked up
                            // in the GPS server's list.
                            showBus(googleMap, bus.getString("gps"), bus.getString("gps_key"),
                                    bus.getString(evening ? "gps_id_evening" : "gps_id_morning"), route);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Marks the position of the bus named gpsName among those the GPS server lists for the account.
     */
    private void showBus(final GoogleMap googleMap, String gps, String gpsKey, final String gpsName, final String route) {
        // The login response is read as a JSON array of buses, each with a name, coordinates and a
        // time.
        new LoginApi().login(gps, gpsKey, new TextHandler() {
            @Override
            public void accept(String response) {
                try {
                    JSONArray buses = new JSONArray(response);
                    for (int i = 0; i < buses.length(); i++) {
                        JSONObject bus = buses.getJSONObject(i);
                        // The match is exact and case-sensitive, and the first matching entry
                        // wins.
                        if (bus.getString("name").equals(gpsName)) {
                            // Coordinates arrive as strings and are parsed to doubles.
                            LatLng position = new LatLng(Double.parseDouble(bus.getString("latitude")),
                                    Double.parseDouble(bus.getString("longitude")));
                            googleMap.addMarker(new MarkerOptions().position(position)
                                    .title(route + ": " + AppUtils.formatLocalDateTime(bus.getString("time")))).showInfoWindow();
                            // Zoom 15 centres the camera closely on the bus.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
                            // Returning here skips the not-found message below.
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached when no name matched, when the list is empty, or after a JSON error.
                showMessage(R.string.busNotFound);
            }
        });
    }

    /**
     * message is a string resource id; the Snackbar is anchored to the screen's main layout.
     */
    private void showMessage(int message) {
        Snackbar.make(locationLayout, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen the same way the close button does.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
