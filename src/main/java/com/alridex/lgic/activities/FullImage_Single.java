/*
 * Shows one image full screen with its caption, both taken from the intent extras "imageURL" and
 * "imageCaption", the keys EventDetail sends. onCreate tints the status bar with a darker shade of
 * the stored theme color, shows the progress bar, and hides it once Glide has loaded the image.
 * The same dialog receiver as the other screens is registered in onResume and removed in onPause
 * and onStop.
 */
package com.alridex.lgic.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alridex.lgic.R;
import com.alridex.lgic.helper.ColorVariant;

public class FullImage_Single extends AppCompatActivity {
    private ImageView fullScreenImage;
    private TextView captionView;
    private ProgressBar progressBar;

    // Shows messages broadcast with action "1000" as a dialog
    protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A dialog needs a live window, so nothing is shown once the activity is finishing.
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FullImage_Single.this);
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
     * Must run before onCreate touches the progress bar, caption or image view.
     */
    private void findViews() {
        fullScreenImage = (ImageView) findViewById(R.id.fullScreenIV);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        captionView = (TextView) findViewById(R.id.imageCaptionTV);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_image_full_screen);
        final String primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "");
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Color.parseColor throws IllegalArgumentException unless the stored preference is a
            // color string it accepts; versions below API 21 skip the tint.
            window.setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }
        findViews();
        // The extras must be present, because they are read without a null check.
        Bundle bundle = getIntent().getExtras();
        String imageURL = bundle.getString("imageURL");
        String title = bundle.getString("imageCaption");
        progressBar.setVisibility(View.VISIBLE);
        captionView.setText(title);
        // Hide the progress bar once the image is loaded
        Glide.with(this).load(imageURL).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                // Only success hides the bar; on a failed load it stays visible. Returning false
                // lets Glide set the image into the view itself.
                progressBar.setVisibility(View.INVISIBLE);
                return false;
            }

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }
        }).into(fullScreenImage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Registration lasts only from here until the next onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up finishes the screen; the item is still passed on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // This unregisters on pause, and onStop unregisters again. Registration happens only in
        // onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
