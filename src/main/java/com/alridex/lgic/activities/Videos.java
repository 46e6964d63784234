/*
 * Fetches the school's video list and shows it in a ListView. onCreate colors the toolbar and
 * status bar, then VideoApi calls back with the raw response. parseVideos turns that response into
 * Course objects holding id, title and image for VideoAdapter. Tapping a row opens the YouTube
 * watch page for that row's id through an ACTION_VIEW intent.
 */
package com.alridex.lgic.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.VideoAdapter;
import com.alridex.lgic.api.VideoApi;
import com.alridex.lgic.callback.SelectionListener;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.model.Course;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school's videos, fetched from the server: id is the YouTube id, description the thumbnail.
 */
public class Videos extends AppCompatActivity {
    /**
     * Set in onCreate before the request starts, so parseVideos can fill it.
     */
    private ListView videoList;

    private void parseVideos(String result) {
        try {
            List<Course> videos = new ArrayList<>();
            // The response must be a JSON array; otherwise the catch prints the error and the list
            // stays empty.
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                Course video = new Course();
                // This id is appended to the watch link when the row is tapped.
                video.setId(jsonObject.getString("id"));
                video.setTitle(jsonObject.getString("title"));
                // The image field goes to VideoAdapter along with the title.
                video.setImage(jsonObject.getString("image"));
                videos.add(video);
            }
            videoList.setAdapter(new VideoAdapter(this, videos));
            videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item comes from VideoAdapter, so it is the Course built above for that
                    // row.
                    String youtubeId = ((Course) parent.getItemAtPosition(position)).getId();
                    // ACTION_VIEW lets whichever installed app handles the link, such as the
                    // YouTube app or a browser, open it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + youtubeId)));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        String primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        setTitle(getResources().getString(R.string.videos));
        videoList = (ListView) findViewById(R.id.videoList);

        // The callback passes the raw response text to parseVideos, which builds the list and sets
        // its click handler.
        new VideoApi().fetchVideos(new SelectionListener() {
            @Override
            public void accept(String result) {
                parseVideos(result);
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
