/*
 * Shows one album's images as a thumbnail grid and opens FullImage at the tapped image. The album
 * is chosen by matching an integer id in the intent extras against a serialized list of
 * categories, also from the extras. onCreate reads a primary color from default shared
 * preferences, then tints the status bar, binds the views, fills the grid and sets up the toolbar
 * in that order. While the activity is resumed, a local broadcast receiver for action "1000" shows
 * each incoming title and message in an alert dialog.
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.GalleryImageAdapter;
import com.alridex.lgic.model.Category;
import com.alridex.lgic.model.Profile2;
import com.alridex.lgic.helper.ColorVariant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Gallery extends AppCompatActivity {

    /**
     * Parallel lists: imagePaths, imageCaptions and thumbnailPaths share an index per image,
     * filled together in album order.
     */
    private List<String> imagePaths = new ArrayList<>();
    private List<String> imageCaptions = new ArrayList<>();
    private List<String> thumbnailPaths = new ArrayList<>();
    private GridView imagesGrid;
    /**
     * albumId keeps the category's string id and is parsed back to an int when handed to
     * FullImage; primaryColor holds the stored color string that Color.parseColor reads.
     */
    private String albumName,albumId, primaryColor;
    private Toolbar toolbar;

    /**
     * Scans every category and parses each category id as an int for comparison, so a non-numeric
     * id there throws NumberFormatException. For example, albumId 3 in the extras matches a
     * category whose id is "3".
     */
    private void loadAlbum(Bundle bundle) {
        @SuppressWarnings("unchecked")
        List<Category> categories = (List<Category>) bundle.getSerializable("galleryContent");
        // getInt returns 0 when the extra is absent, so only a category with id "0" could then
        // match.
        int id = bundle.getInt("albumId");
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                if (id == Integer.parseInt(category.getId())) {
                    albumName = category.getName();
                    albumId = category.getId();
                    List<Profile2> imagesList = category.getImages();
                    for (int j = 0; j < imagesList.size(); j++) {
                        Profile2 image = imagesList.get(j);
                        imagePaths.add(image.getImagePath());
                        imageCaptions.add(image.getCaption());
                        thumbnailPaths.add(image.getThumbnailPath());
                    }
                    // The adapter only gets the thumbnails; the grid position it produces is also
                    // used as an index into imagePaths and imageCaptions.
                    GalleryImageAdapter galleryImageAdapter = new GalleryImageAdapter(getApplicationContext(), thumbnailPaths);
                    // If no category matches, no adapter is set and the grid stays empty, so the
                    // click listener below never fires.
                    imagesGrid.setAdapter(galleryImageAdapter);
                }
            }
        }

        imagesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent fullImage = new Intent(getApplicationContext(), FullImage.class);
                Bundle bundle = new Bundle();
                // The casts hold because the fields are created as ArrayList, which is
                // Serializable.
                bundle.putSerializable("imagePathList", (Serializable) imagePaths);
                bundle.putSerializable("imageCaptionList", (Serializable) imageCaptions);
                bundle.putInt("position", position);
                bundle.putInt("albumId", Integer.parseInt(albumId));
                fullImage.putExtras(bundle);
                startActivity(fullImage);
            }
        });
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.galleryToolbar);
        imagesGrid = (GridView) findViewById(R.id.galleryImagesgridView);
    }

    private void changeStatusBarColor() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Sets the status bar to ColorVariant's darker HSV shade of the primary color;
            // setStatusBarColor exists only from API 21, hence the version check.
            window.setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }
    }

    private void processToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // The title comes from loadAlbum, which must run before this method.
            setTitle(albumName);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Read first because changeStatusBarColor and processToolbar both parse this value.
        primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor","");

        changeStatusBarColor();
        // bindViews must precede loadAlbum, which uses imagesGrid.
        bindViews();
        loadAlbum(getIntent().getExtras());
        processToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home/up closes this screen; the item is still passed on to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Unregistering here and again in onStop pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alertReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The receiver listens only while the activity is resumed, so alerts are shown only on the
        // screen in front.
        IntentFilter intentFilter = new IntentFilter("1000");
        LocalBroadcastManager.getInstance(this).registerReceiver(alertReceiver, intentFilter);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alertReceiver);
    }

    protected BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the dialog when the activity is already finishing, since there is no screen
            // left to show it on.
            if (!isFinishing()) {
                String title = intent.getStringExtra("title");
                String message = intent.getStringExtra("message");
                AlertDialog.Builder builder = new AlertDialog.Builder(Gallery.this);
                builder.setTitle(title);
                builder.setMessage(message);
                // The empty listener means the button only dismisses the dialog.
                builder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        }
    };
}
