/*
 * Shows a map with one marker at coordinates passed as intent extras, titled with the locationName
 * extra and themed with the primaryColor preference. onCreate colours the status bar, toolbar and
 * close button, requests the map asynchronously, and then stores the coordinate strings that
 * onMapReady parses later. An empty coordinate falls back to a fixed position with a snackbar
 * notice. While the screen is resumed, a local broadcast receiver turns each matching broadcast
 * into an alert dialog built from its title and message extras.
 */
package com.alridex.lgic.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alridex.lgic.R;
import com.alridex.lgic.helper.ColorVariant;

public class ViewLocation extends AppCompatActivity implements OnMapReadyCallback {

    private Toolbar toolbar;
    private Button closeButton;
    private LinearLayout locationLayout;
    /**
     * Read from default shared preferences; every use passes it to Color.parseColor, so it must be
     * a format that method accepts, such as #RRGGBB.
     */
    private String primaryColor;
    private String locationName;
    /**
     * Kept as strings from the intent and parsed to doubles only in onMapReady.
     */
    private String longitude;
    private String latitude;

    private void applyButtonColor(View view) {

        // The button background must be a GradientDrawable, such as a shape drawable, for this
        // cast to succeed; other views are left unchanged.
        if (view instanceof Button) {
            ((GradientDrawable) view.getBackground()).setColor(Color.parseColor(primaryColor));
        }
    }

    private void setupToolbar() {

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            setTitle(getResources().getString(R.string.location1));
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.about_toolbar);
        closeButton = (Button) findViewById(R.id.closeBtn);
        locationLayout = (LinearLayout) findViewById(R.id.viewLocationLayout);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Both strings must be decimal numbers, or parseDouble throws NumberFormatException.
        LatLng location = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

        googleMap.addMarker(new MarkerOptions().position(location)
                .title(locationName));

        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_location);
        primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "");
        Window window = ViewLocation.this.getWindow();
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = Color.parseColor(primaryColor);
            // The HSV array from ColorVariant is converted back to an ARGB int for the status bar.
            window.setStatusBarColor(Color.HSVToColor(new ColorVariant(color).getDarkerColorHsv()));
        }

        // Views must be bound before setupToolbar and applyButtonColor use them.
        bindViews();
        setupToolbar();
        applyButtonColor(closeButton);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady reads latitude, longitude and locationName, which are assigned below, so it
        // depends on the callback arriving after onCreate has finished.
        mapFragment.getMapAsync(this);

        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");

        // Falls back to a default position when no coordinates were passed
        if (latitude.equals("") || longitude.equals("")) {
            latitude = "27.7000";
            longitude = "85.3333";
            // The snackbar is attached to locationLayout to tell the user that the shown position
            // is not the requested one.
            Snackbar.make(locationLayout, getResources().getString(R.string.noEnoughInfoForLocation), Snackbar.LENGTH_LONG).show();
        }

        locationName = getIntent().getStringExtra("locationName");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registered only between onResume and onPause, so alerts appear only while this screen is in
     * the foreground.
     */
    protected BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Skips the dialog once the activity is finishing, since its window may no longer
            // accept one.
            if (!isFinishing()) {
                AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(ViewLocation.this);
                mAlertDialogBuilder.setTitle(intent.getStringExtra("title"));
                mAlertDialogBuilder.setMessage(intent.getStringExtra("message"));
                // The empty listener only labels the button; AlertDialog dismisses itself when the
                // button is pressed.
                mAlertDialogBuilder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                mAlertDialogBuilder.create().show();
            }
        }
    };

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alertReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(alertReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering again after onPause finds nothing to remove, so this second call has no
        // effect.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alertReceiver);
    }
}
