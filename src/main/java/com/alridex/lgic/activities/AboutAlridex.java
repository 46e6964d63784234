/*
 * Shows an HTML text about the app's maker in a single TextView, themed with the stored primary
 * colour. When AppUtils reports a connection, AboutApi fetches the text, and the callback both
 * caches the raw response under PageKeys.aboutKey and renders it. Offline, the last cached
 * response is rendered instead. Both paths end in showAbout, which reads the "message" field.
 */
package com.alridex.lgic.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.api.AboutApi;
import com.alridex.lgic.callback.TextListener;
import com.alridex.lgic.constants.PageKeys;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.helper.HtmlCompat;
import com.alridex.lgic.network.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * About the app's maker: fetched online and cached, read from the cache offline.
 */
public class AboutAlridex extends AppCompatActivity {

    /**
     * Kept as a field because the AboutApi callback writes the cache after onCreate has returned.
     */
    private SharedPreferences prefs;
    private TextView aboutText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_alridex);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String primaryColor = prefs.getString("primaryColor", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        aboutText = (TextView) findViewById(R.id.aboutText);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        setTitle(getResources().getString(R.string.about_alridex));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));

        if (new AppUtils(this).isOnline()) {
            new AboutApi().getAboutInfo(new TextListener() {
                @Override
                public void accept(String input) {
                    // Cached before rendering, so even a reply without "message" is kept for the
                    // next offline visit.
                    prefs.edit().putString(PageKeys.aboutKey, input).apply();
                    showAbout(input);
                }
            });
        } else {
            // If nothing was ever cached, the default is an empty string, which JSONObject
            // rejects, so the text stays blank.
            showAbout(prefs.getString(PageKeys.aboutKey, ""));
        }
    }

    private void showAbout(String response) {
        try {
            // Only the "message" field is used, and HtmlCompat turns its markup into styled text.
            // A parse failure is only logged.
            aboutText.setText(HtmlCompat.toSpanned(new JSONObject(response).getString("message")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
