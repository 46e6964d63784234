/*
 * Shows bus stops passed in the launching intent as markers on a Google map and, when there are at
 * least two, draws the route between them. onCreate reads the stored primary color and themes the
 * status bar, toolbar and close button with it. It then fills the parallel stops and stopNames
 * lists and asks the map fragment for the map. onMapReady runs later and reads those lists: for
 * two or more stops it requests a route from DirectionsApi, and in the callback it places the
 * markers, centers the camera and draws the decoded path. While the activity is resumed, a local
 * broadcast receiver turns incoming messages into alert dialogs.
 */
package com.alridex.lgic.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.alridex.lgic.R;
import com.alridex.lgic.callback.TextConsumer;
import com.alridex.lgic.api.DirectionsApi;
import com.alridex.lgic.model.ScheduleItem;
import com.alridex.lgic.helper.ColorVariant;

import java.util.ArrayList;
import java.util.List;

public class BusLocationMap extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {
  /**
   * Declaring variable to be used in this class
   */
  private Toolbar toolbar;
  /**
   * Every route line drawn is kept here so the next route callback can remove it before drawing a
   * new one.
   */
  private List<Polyline> polylines = new ArrayList<>();
  private Polyline routePolyline;
  private Button closeButton;
  private String primaryColor;
  private PolylineOptions routeOptions;
  /**
   * Stop coordinates in intent order; index i matches index i of stopNames, which the marker loops
   * rely on.
   */
  private List<LatLng> stops = new ArrayList<>();
  private List<String> stopNames = new ArrayList<>();
  List<LatLng> points = new ArrayList<>();
  private SharedPreferences preferences;

  /**
   * this method decodes the polyline and get the LatLng to plot in the map
   *
   * @param encodedString string containing polyline points
   * @return List of LatLng to plot in the map
   */
  private List<LatLng> decodePolyline(String encodedString) {
    // Decodes the encoded polyline format: each coordinate is a delta from the previous point,
    // stored as a zigzag-signed integer in 5-bit chunks and scaled by 1e5.
    List<LatLng> poly = new ArrayList<>();
    int index = 0, len = encodedString.length();
    int lat = 0, lng = 0;

    while (index < len) {
      int b, shift = 0, result = 0;
      do {
        // Subtracting 63 turns a character back into a 6-bit chunk; the low 5 bits are data placed
        // at increasing shifts, and bit 0x20 means another chunk follows.
        b = encodedString.charAt(index++) - 63;
        result |= (b & 0x1f) << shift;
        shift += 5;
      } while (b >= 0x20);
      // Odd values are negative: for "A@", 'A' gives 2 so dLat is 1, and '@' gives 1 so dLng is ~0
      // = -1, which decodes to (0.00001, -0.00001).
      int dLat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
      lat += dLat;

      shift = 0;
      result = 0;
      do {
        b = encodedString.charAt(index++) - 63;
        result |= (b & 0x1f) << shift;
        shift += 5;
      } while (b >= 0x20);
      int dLng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
      lng += dLng;

      // lat and lng hold running totals, so each point is the sum of all deltas so far divided by
      // 1e5.
      LatLng p = new LatLng((((double) lat / 1E5)),
          (((double) lng / 1E5)));
      poly.add(p);
    }

    return poly;
  }

  /**
   * set button background color to primary color
   *
   * @param view view to be changed color in
   */
  private void applyButtonColor(View view) {
    // The background must be a GradientDrawable, such as a shape resource, or the cast throws;
    // views that are not Buttons are left unchanged.
    if (view instanceof Button) {
      ((GradientDrawable) view.getBackground()).setColor(Color.parseColor(primaryColor));
    }
  }

  /**
   * setup toolbar
   */
  private void setupToolbar() {
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      setTitle(getResources().getString(R.string.location1));
      toolbar.setBackgroundColor(Color.parseColor(primaryColor));

    }
  }

  /**
   * setup status bar
   */
  private void applyStatusBarColor() {
    Window window = this.getWindow();
    // setStatusBarColor exists only from Lollipop on, so older devices keep the default status
    // bar; the color used is the darker HSV variant that ColorVariant gives for the primary color.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      int color = Color.parseColor(primaryColor);
      window.setStatusBarColor(Color.HSVToColor(new ColorVariant(color)
          .getDarkerColorHsv()));
    }
  }

  /**
   * get primary color from shared prefs
   */
  private void loadPrimaryColor() {
    // The stored value must be a string Color.parseColor accepts, such as "#RRGGBB", because the
    // toolbar, status bar and button all parse it.
    primaryColor = preferences.getString("primaryColor", "");
  }

  /**
   * bind views
   */
  private void bindViews() {
    toolbar = (Toolbar) findViewById(R.id.about_toolbar);
    closeButton = (Button) findViewById(R.id.closeBtn);
  }


  @Override
  public void onMapReady(final GoogleMap googleMap) {
    // The progress dialog is shown for the map setup and dismissed at the end of this method in
    // both branches.
    final ProgressDialog dialog = new ProgressDialog(this);
    dialog.setTitle(getResources().getString(R.string.routingPath));
    dialog.show();
    // A route needs at least two points; otherwise only the first stop is marked.
    if (stops.size() > 1) {
      DirectionsApi routingTask = new DirectionsApi(stops);
      routingTask.fetchRoute(new TextConsumer() {
        @Override
        public void accept(final String json) {
          googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
          // Markers are placed only once the route text arrives, and each title comes from the
          // same index in stopNames.
          for (int i = 0; i < stops.size(); i++) {
            googleMap.addMarker(new MarkerOptions().position(stops.get(i)).title(stopNames.get(i))).showInfoWindow();
          }
          googleMap.getUiSettings().setMapToolbarEnabled(false);
          // Centers on the middle stop by index: with 5 stops, stops.size() / 2 is 2, the third
          // stop, at zoom 14.
          CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(stops.get(stops.size() / 2), 14);
          googleMap.animateCamera(cu);
          // Remove previously drawn route lines
          if (polylines != null) {
            for (Polyline line : polylines) {
              line.remove();
            }
          }
          // The text handed to the callback is decoded as an encoded polyline, so the line drawn
          // is exactly the list of points it yields.
          List<LatLng> path = decodePolyline(json);
          // Draw polyline on map
          routeOptions = new PolylineOptions().addAll(path).width(12.0F).color(Color.parseColor("#05b1fb")).geodesic(true);

          // Keeping the returned Polyline in polylines lets a later callback remove it.
          routePolyline = googleMap.addPolyline(routeOptions);
          polylines.add(routePolyline);
        }
      });
    } else {
      // With a single stop, only that stop is marked and the camera jumps to zoom 15 without
      // animation.
      LatLng latLng = new LatLng(
          Float.valueOf((float) stops.get(0).latitude), Float.valueOf((float) stops.get(0).longitude));
      googleMap.addMarker(new MarkerOptions().position(latLng).title(stopNames.get(0)));
      googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
    }
    dialog.dismiss();

  }


  /**
   * Called when view is clicked
   *
   * @param view view triggering click event
   */
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.closeBtn:
        finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_view_location);
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    loadPrimaryColor();
    applyStatusBarColor();
    bindViews();
    setupToolbar();
    applyButtonColor(closeButton);
    closeButton.setOnClickListener(this);
    // The intent must carry a serialized List of ScheduleItem under "routeModel"; each item adds
    // one coordinate and one name at the same index.
    List<ScheduleItem> stopList = (List<ScheduleItem>) getIntent().getSerializableExtra("routeModel");
    for (int i = 0; i < stopList.size(); i++) {
      ScheduleItem scheduleItem = stopList.get(i);
      // Non-numeric text throws NumberFormatException.
      stops.add(new LatLng(Double.parseDouble(scheduleItem.getLatitude()), Double.parseDouble(scheduleItem.getLongitude())));
      stopNames.add(scheduleItem.getLocation());
    }

    SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
    // onMapReady is called later with the map, after stops and stopNames have been filled here.
    supportMapFragment.getMapAsync(this);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar's up arrow finishes this activity.
      case android.R.id.home:
        finish();
        break;

      default:
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  protected BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Skips the dialog if the activity is already finishing; the title and message come from the
      // broadcast's extras, and the dismiss button's empty listener means pressing it only closes
      // the dialog.
      if (!isFinishing()) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BusLocationMap.this);
        builder.setTitle(intent.getStringExtra("title"));
        builder.setMessage(intent.getStringExtra("message"));
        builder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
      }
    }
  };

  @Override
  protected void onPause() {
    // Unregistering in onPause pairs with the registration in onResume, so alerts appear only
    // while the activity is in the foreground.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    super.onPause();
  }

  @Override
  protected void onResume() {
    // Registered in onResume, so a pause followed by a resume without a stop registers the
    // receiver again.
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("1000"));
    super.onResume();
  }

  @Override
  protected void onStop() {
    super.onStop();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
  }
}
