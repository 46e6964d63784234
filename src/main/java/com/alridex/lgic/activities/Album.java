/*
 * Shows the photo albums from the JSON cached under "galleryResponse" as a grid, with no network
 * call. loadAlbums turns that array into Category objects, each holding its Profile2 images, and
 * fills the albums field that AlbumGridAdapter draws. A tap starts Gallery with the whole list
 * plus the id of the album that was tapped.
 */
package com.alridex.lgic.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.AlbumGridAdapter;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.model.Category;
import com.alridex.lgic.model.Profile2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of the albums cached under "galleryResponse"; a tap opens the album's images in Gallery.
 */
public class Album extends AppCompatActivity {
    /**
     * Filled once by loadAlbums before the adapter is made; a second call would append duplicates
     * rather than replace them. The cast to Serializable when starting Gallery holds because this
     * is an ArrayList.
     */
    private List<Category> albums = new ArrayList<>();

    /**
     * Fills the albums the way TimelineAdapter.loadGalleryAlbums does: code holds the album name,
     * name the date, description the cover; each image keeps its id, caption, path and thumbnail
     * in name, email, phone and note.
     */
    private void loadAlbums(String response) {
        // An empty or malformed cache throws at the first parse and leaves the grid empty. A bad
        // album partway through stops the loop but keeps the albums already added.
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject album = array.getJSONObject(i);
                // Each album's "content" array gives its images, while album_id, name, date and
                // image become the Category's id, name, date and cover image.
                JSONArray content = album.getJSONArray("content");
                List<Profile2> images = new ArrayList<>();
                for (int j = 0; j < content.length(); j++) {
                    JSONObject image = content.getJSONObject(j);
                    // Each image keeps its id, caption, full image path and thumbnail path from
                    // the "id", "caption", "image" and "image_thumb" keys.
                    Profile2 item = new Profile2();
                    item.setId(image.getString("id"));
                    item.setCaption(image.getString("caption"));
                    item.setImagePath(image.getString("image"));
                    item.setThumbnailPath(image.getString("image_thumb"));
                    images.add(item);
                }
                Category category = new Category();
                category.setId(album.getString("album_id"));
                category.setName(album.getString("name"));
                category.setDate(album.getString("date"));
                category.setImage(album.getString("image"));
                category.setImages(images);
                albums.add(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String primaryColor = preferences.getString("primaryColor", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        setTitle(getResources().getString(R.string.album));

        loadAlbums(preferences.getString("galleryResponse", ""));
        GridView albumGrid = (GridView) findViewById(R.id.albumGridView);
        albumGrid.setAdapter(new AlbumGridAdapter(this, albums));
        albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Album.this, Gallery.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("galleryContent", (Serializable) albums);
                // The id is sent as an int, so album ids must be numeric text: "12" becomes 12,
                // while a non-numeric id throws NumberFormatException on tap.
                bundle.putInt("albumId", Integer.parseInt(albums.get(position).getId()));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
