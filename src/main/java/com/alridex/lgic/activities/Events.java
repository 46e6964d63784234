/*
 * Lists events stored as a JSON array string under "eventResponse" in the default shared
 * preferences. onCreate reads the theme color and tints the status bar and toolbar. loadEvents
 * then parses each JSON object into a Book, shows the list through EventListAdapter, and opens
 * EventDetail for a tapped row with the fields that screen reads. The same dialog receiver as the
 * other screens is registered in onResume and removed in onPause and onStop.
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
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.EventListAdapter;
import com.alridex.lgic.model.Book;
import com.alridex.lgic.helper.ColorVariant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Events extends AppCompatActivity {
    private ListView eventList;
    private Toolbar toolbar;
    /**
     * Set in onCreate before loadPrimaryColor and loadEvents, which both read from it.
     */
    private SharedPreferences preferences;
    private String primaryColor;
    /**
     * Backs both the adapter and the click handler, so a row position indexes the same Book that
     * was drawn for that row.
     */
    private List<Book> events = new ArrayList<>();

    // Shows messages broadcast with action "1000" as a dialog
    protected BroadcastReceiver messageReceiver = new  BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A dialog needs a live window, so nothing is shown once the activity is finishing.
            if(!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Events.this);
                String title = intent.getStringExtra("title");
                String message = intent.getStringExtra("message");
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        }
    };

    /**
     * Must run before applyStatusBarColor and setupActionBar parse the color; Color.parseColor
     * throws IllegalArgumentException for a string it does not accept.
     */
    private void loadPrimaryColor() {
        primaryColor = preferences.getString("primaryColor", "");
    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
            setTitle(getResources().getString(R.string.events));
        }
    }

    private void findViews() {
        eventList = (ListView)findViewById(R.id.eventList);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
    }

    private void applyStatusBarColor() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = Color.parseColor(primaryColor);
            window.setStatusBarColor(Color.HSVToColor(new ColorVariant(color).getDarkerColorHsv()));
        }
    }

    private void loadEvents() {
        // With no stored response the default is a single space, which JSONArray rejects with
        // JSONException; the catch below then leaves the list without an adapter.
        String eResponse = preferences.getString("eventResponse", " ");
        try {
            JSONArray array = new JSONArray(eResponse);
            // Every object needs all seven keys. A missing key makes getString throw and ends the
            // loop, and because the adapter is set only after the loop, no rows are shown, not
            // even for objects already added.
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj =  array.getJSONObject(i);
                Book book = new Book();
                book.setTitle(obj.getString("name"));
                book.setStartDate(obj.getString("date"));
                book.setEndDate(obj.getString("edate"));
                book.setVenue(obj.getString("address"));
                book.setPhone(obj.getString("phone"));
                book.setImage(obj.getString("image"));
                book.setDescription(obj.getString("description"));
                events.add(book);
            }

            EventListAdapter adapter = new EventListAdapter(getApplicationContext(), events);
            eventList.setAdapter(adapter);
            eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position comes straight from the list view and maps into events because
                    // the adapter was built on that same list.
                    Book book = events.get(position);
                    Intent intent = new Intent(Events.this, EventDetail.class);
                    Bundle bundle = new Bundle();
                    // These keys match the ones EventDetail reads from its extras.
                    bundle.putString("eventTitle", book.getTitle());
                    bundle.putString("eventDesc", book.getDescription());
                    bundle.putString("eventDate", book.getStartDate());
                    bundle.putString("eventStartDate", book.getStartDate());
                    bundle.putString("eventImage", book.getImage());
                    bundle.putString("eventEndDate", book.getEndDate());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The color is loaded first, then the status bar and views are set up, and loadEvents
        // comes last because it needs the eventList that findViews finds.
        loadPrimaryColor();
        applyStatusBarColor();
        findViews();
        setupActionBar();
        loadEvents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

}
