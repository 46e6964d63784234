/*
 * Shows one blog post that arrives in the launching intent as a serialized Activity under "blog".
 * onCreate loads the theme color from preferences and tints the status bar and toolbar. It then
 * fills the title, author, designation, date and an HTML-rendered description, and loads the image
 * with Glide. While the screen is resumed, a local broadcast receiver shows incoming title and
 * message pairs in a dialog.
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
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.model.Activity;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.helper.HtmlCompat;
import com.alridex.lgic.network.AppUtils;

public class BlogDetail extends android.support.v7.app.AppCompatActivity {
    private Toolbar toolbar;
    private TextView titleView, nameView, descriptionView, designationView, dateView;
    private String primaryColor;
    private SharedPreferences prefs;
    private ImageView imageView;

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.title);
        nameView = findViewById(R.id.name);
        descriptionView = findViewById(R.id.description);
        designationView= findViewById(R.id.designation);
        // LinkMovementMethod makes the link spans in the HTML description clickable rather than
        // plain styled text.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        dateView = findViewById(R.id.date);
        imageView = (ImageView) findViewById(R.id.image);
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
            // The toolbar title is blanked, so the post title appears only in its own text view.
            setTitle("");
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
        setContentView(R.layout.activity_blog_detail);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        loadPrimaryColor();
        applyStatusBarColor();
        bindViews();
        setupToolbar();
        // The caller must pass the post as a Serializable Activity under the "blog" key; every
        // field shown below is read from it.
        Activity activity = (Activity) getIntent().getSerializableExtra("blog");
        titleView.setText(activity.getTitle());
        nameView.setText(activity.getAuthor());
        // The description is treated as HTML and turned into styled text by HtmlCompat.toSpanned.
        descriptionView.setText(HtmlCompat.toSpanned(activity.getDescription()));
        designationView.setText(activity.getDesignation());
        // The raw date string is reformatted for display by AppUtils.formatDateLong.
        dateView.setText(new AppUtils(this).formatDateLong(activity.getDate()));
        Glide.with(this).load(activity.getImage()).into(imageView);
      // Glide is still asked to load, but an empty image string hides the ImageView so a blank
      // image area takes no space.
      if (TextUtils.isEmpty(activity.getImage())) {
          imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isFinishing keeps a dialog from being built on an activity that is already closing.
            if (!isFinishing()) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(BlogDetail.this);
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
    protected void onPause() {
        // Removed in both onPause and onStop, while onResume is the only place it is registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registered for action "1000" only while resumed; onPause removes it again.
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
