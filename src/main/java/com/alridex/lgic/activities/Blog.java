/*
 * Lists blog posts in a vertical RecyclerView. onCreate loads the theme color and tints the status
 * bar and toolbar. Online, it fetches posts through BlogApi and caches the raw JSON under "blog";
 * offline, it reads that cache instead. Both paths pass the string to parseBlogs, which maps each
 * array element to an Activity and sets a BlogAdapter. While the screen is resumed, a local
 * broadcast receiver shows any incoming title and message in a dismiss-only dialog.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.BlogAdapter;
import com.alridex.lgic.api.BlogApi;
import com.alridex.lgic.callback.SelectionListener;
import com.alridex.lgic.model.Activity;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.network.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Blog extends android.support.v7.app.AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private String primaryColor;
    private SharedPreferences prefs;
    private ProgressBar progressBar;

    /**
     * Expects a JSON array of objects, each with id, title, date, designation, author, image and
     * description. All seven keys are required: a single post without, e.g., an image field
     * throws, the adapter is never set, and the whole list stays blank instead of showing the
     * other posts.
     */
    private void parseBlogs(String result) {
        try {
            List<Activity> activities = new ArrayList<>();
            JSONArray notices = new JSONArray(result);
            for (int i = 0; i < notices.length(); i++) {
                JSONObject jsonObject = notices.getJSONObject(i);
                Activity activity = new Activity();

                String id = jsonObject.getString("id");
                String title = jsonObject.getString("title");
                String date = jsonObject.getString("date");
                String designation = jsonObject.getString("designation");
                String author = jsonObject.getString("author");
                String image = jsonObject.getString("image");
                String description = jsonObject.getString("description");

                activity.setId(id);
                activity.setTitle(title);
                activity.setDate(date);
                activity.setDesignation(designation);
                activity.setAuthor(author);
                activity.setImage(image);
                activity.setDescription(description);
                activities.add(activity);
            }
            // Each call installs a new adapter, so a later parse replaces whatever was shown
            // before.
            BlogAdapter adapter = new BlogAdapter(Blog.this, activities);
            recyclerView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The layout manager is attached here, so the list can render as soon as parseBlogs sets
        // an adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void loadPrimaryColor() {
        primaryColor = prefs.getString("primaryColor", "");
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
            setTitle(getResources().getString(R.string.blog));
        }
    }

    private void applyStatusBarColor() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(
                    Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);
        // Preferences must be loaded first, because loadPrimaryColor, and through it the status
        // bar and toolbar tint, read from them.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        loadPrimaryColor();
        applyStatusBarColor();
        bindViews();
        setupToolbar();
        if (new AppUtils(this).isOnline()) {
            new BlogApi().fetchBlogs(new SelectionListener() {
                @Override
                public void accept(String result) {
                    // The response is stored exactly as received, whatever it holds, and becomes
                    // the copy used on the next offline start.
                    progressBar.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("blog", result);
                    editor.apply();
                    parseBlogs(result);
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            // The "[]" default parses to an empty list, so a first offline start shows an empty
            // list without any exception.
            parseBlogs(prefs.getString("blog", "[]"));
        }

    }

    /**
     * Builds a dialog from the broadcast's title and message extras. The isFinishing check keeps a
     * dialog from opening over an activity that is closing. The empty click handler leaves
     * dismissal to the dialog's default button behaviour.
     */
    protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Blog.this);
                builder.setTitle(intent.getStringExtra("title"));
                builder.setMessage(intent.getStringExtra("message"));
                builder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The receiver is registered in onResume and removed both here and in onStop, so it stops
        // listening from onPause until the next resume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Listens only for local broadcasts whose action is the string "1000", and only between
        // onResume and onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
                new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }
}
