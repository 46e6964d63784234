/*
 * Lists bus routes in an expandable list, with one group per route and that route's stops as
 * children. The list is built from JSON text stored in default shared preferences. onCreate loads
 * the stored primary color, themes the status bar and toolbar, binds the views, then passes the
 * stored routes text to populateRoutes. populateRoutes parses it into Section objects plus a map
 * from each Section to its ScheduleItem stops and gives both to BusRouteAdapter. While the
 * activity is resumed, a local broadcast receiver shows incoming messages as alert dialogs.
 */
package com.alridex.lgic.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.BusRouteAdapter;
import com.alridex.lgic.model.ScheduleItem;
import com.alridex.lgic.model.Section;
import com.alridex.lgic.helper.ColorVariant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusRoutes extends AppCompatActivity {

  /**
   * declaring view to be used in activity
   */
  private LinearLayout mainLayout;
  private ExpandableListView routesList;
  private Toolbar toolbar;

  private String primaryColor;
  private SharedPreferences preferences;

  /**
   * populate the list view
   *
   * @param s the json data containing list view details
   */
  private void populateRoutes(String s) {
    // The adapter receives both the ordered section list and this map from each section to its
    // stops.
    HashMap<Section, List<ScheduleItem>> stopsByRoute = new HashMap<>();
    List<Section> sectionList = new ArrayList<>();
    try {
      // Expects an array of route objects, each with "route_name" and a "detail" array of stops; a
      // missing required key or a wrong type throws JSONException, which ends parsing before the
      // adapter is set and leaves the list empty.
      JSONArray routeArray = new JSONArray(s);
      Log.e("Array", routeArray.toString());
      for (int i = 0; i < routeArray.length(); i++) {
        Section section = new Section();
        List<ScheduleItem> values = new ArrayList<>();

        JSONObject object = routeArray.getJSONObject(i);
        section.setTitle(object.getString("route_name"));

        JSONArray valueArray = object.getJSONArray("detail");
        for (int j = 0; j < valueArray.length(); j++) {
          JSONObject itemObject = valueArray.getJSONObject(j);
          String latitude = itemObject.getString("latitude");
          String longitude = itemObject.getString("longitude");
          String location = itemObject.getString("location");
          // pickup_time and drop_time are optional and default to empty strings, while latitude,
          // longitude and location are required.
          String pickupTime = "";
          String dropTime = "";
          if (itemObject.has("pickup_time")) {
            pickupTime = itemObject.getString("pickup_time");
          }
          if (itemObject.has("drop_time")) {
            dropTime = itemObject.getString("drop_time");
          }
          ScheduleItem scheduleItem = new ScheduleItem();
          scheduleItem.setLatitude(latitude);
          scheduleItem.setLongitude(longitude);
          scheduleItem.setLocation(location);
          scheduleItem.setStart(pickupTime);
          scheduleItem.setEnd(dropTime);
          values.add(scheduleItem);
          // Because this put sits inside the stop loop, a route whose detail array is empty still
          // appears in sectionList but has no entry in stopsByRoute.
          stopsByRoute.put(section, values);
        }
        // The same values list is both the section's items and its map value, so both hold the
        // same stops.
        section.setItems(values);
        sectionList.add(section);
      }

      BusRouteAdapter adapter = new BusRouteAdapter(getApplicationContext(), sectionList, stopsByRoute);
      routesList.setAdapter(adapter);
      // Dividers between groups and between children use the white color resource and are 2 pixels
      // high.
      routesList.setChildDivider(ContextCompat.getDrawable(this, R.color.white));
      routesList.setDivider(ContextCompat.getDrawable(this, R.color.white));
      routesList.setDividerHeight(2);

      // keep only one group expanded at a time
      routesList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
        // lastExpanded starts at -1, so no earlier group is recorded before the first expansion.
        int lastExpanded = -1;
        @Override
        public void onGroupExpand(int i) {
          // Expanding group 2 while group 0 is open collapses 0 and records 2; expanding the
          // recorded group again collapses nothing.
          if (i != lastExpanded) {
            routesList.collapseGroup(lastExpanded);
            lastExpanded = i;
          }
        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  /**
   * setup the status bar
   */
  private void applyStatusBarColor() {
    Window window = this.getWindow();
    // Status bar tinting needs Lollipop or later; it uses ColorVariant's darker HSV of the primary
    // color.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      int color = Color.parseColor(primaryColor);
      window.setStatusBarColor(Color.HSVToColor(new ColorVariant(color).getDarkerColorHsv()));
    }
  }

  /**
   * get primary color from shared prefs
   */
  private void loadPrimaryColor() {
    // The value must be a string Color.parseColor accepts, since both the status bar and the
    // toolbar parse it.
    primaryColor = preferences.getString("primaryColor", "");
  }


  /**
   * setup toolbar
   */
  private void setupToolbar() {
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      setTitle(getResources().getString(R.string.busRoutes));
      toolbar.setBackgroundColor(Color.parseColor(primaryColor));

    }
  }

  /**
   * bind XML view to java
   */
  private void bindViews() {
    // These IDs must exist in activity_bus_routes, which setContentView loads before this method
    // is called.
    routesList = (ExpandableListView) findViewById(R.id.busRouteExpandalbeList);
    toolbar = (Toolbar) findViewById(R.id.busRoutesToolbar);
    mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bus_routes);

    preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    preferences.edit().apply();
    // The color must be loaded before the status bar and toolbar are styled, and the views bound
    // before setupToolbar uses toolbar.
    loadPrimaryColor();
    applyStatusBarColor();
    bindViews();
    setupToolbar();
    // The routes come from preferences rather than the intent, so they must have been saved under
    // "busRoutesResponse" beforehand.
    String response = preferences.getString("busRoutesResponse", "");
    populateRoutes(response);
    mainLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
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
      // Shows the broadcast's "title" and "message" extras unless the activity is finishing; the
      // dismiss button's listener is empty, so pressing it only closes the dialog.
      if (!isFinishing()) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BusRoutes.this);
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
    // Unregistered on pause to match the onResume registration, so alerts appear only while this
    // screen is in the foreground.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    super.onPause();
  }

  @Override
  protected void onResume() {
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("1000"));
    super.onResume();
  }

  @Override
  protected void onStop() {
    super.onStop();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
  }
}
