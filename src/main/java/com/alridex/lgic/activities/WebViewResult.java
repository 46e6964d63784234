/*
 * Shows the result page for the stored user in a WebView by appending the app_user_id preference
 * to a fixed base URL. Every navigation goes through ResultWebViewClient: URLs on the base URL's
 * scheme and host are loaded with a Public-key header taken from preferences, and any other URL is
 * loaded without it. onCreate loads preferences first, because the colour, the toolbar and the
 * first page all read them. While the screen is resumed, a local broadcast receiver shows each
 * matching broadcast's title and message as an alert dialog.
 */
package com.alridex.lgic.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alridex.lgic.R;
import com.alridex.lgic.helper.ColorVariant;

import java.util.HashMap;
import java.util.Map;

public class WebViewResult extends AppCompatActivity {

    /**
     * The user id is appended after the final slash, and this URL's scheme and host decide which
     * pages get the key header.
     */
    private static final String RESULT_URL = "https://portal.example/school/resultApi/showResult/226/";

    private WebView webView;
    private Toolbar toolbar;
    private String primaryColor;
    private SharedPreferences preferences;

    /**
     * Returning true in both branches stops the WebView from navigating on its own; the client
     * always issues the load itself, so it decides which headers go with it.
     */
    private class ResultWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Pages outside the result host are loaded without the key.
            if (!isResultHost(url)) {
                view.loadUrl(url);
                return true;
            }

            // Read on every navigation, so a changed key takes effect on the next page; a missing
            // key gives an empty header value.
            String publicKey = preferences.getString("publicKey", "");

            Map<String, String> header = new HashMap<>();
            header.put("Public-key", publicKey);
            view.loadUrl(url, header);

            return true;
        }
    }

    private static boolean isResultHost(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(RESULT_URL);
        return base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost().equalsIgnoreCase(target.getHost());
    }

    private void applyStatusBarColor() {

        Window window = WebViewResult.this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = Color.parseColor(primaryColor);
            window.setStatusBarColor(Color.HSVToColor(new ColorVariant(color).getDarkerColorHsv()));
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadResult() {

        // Without a stored id, the base URL is loaded with nothing appended; with id 42 the
        // address ends in /42.
        String id = preferences.getString("app_user_id", "");

        Log.e("user_id", id);


        String finalUrl = RESULT_URL + id;

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // This second client instance only drives the first load; it keeps no state, so it acts
        // the same as the one set on the WebView.
        WebViewClient webViewClient = new ResultWebViewClient();
        webView.setWebViewClient(new ResultWebViewClient());

        // Loads the first page through the client so the public key header is sent
        webViewClient.shouldOverrideUrlLoading(webView, finalUrl);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        webView = (WebView) findViewById(R.id.webview);
    }

    private void loadPrimaryColor() {
        // Read once in onCreate and parsed by applyStatusBarColor and setupToolbar, so it must be
        // a colour string that Color.parseColor accepts.
        primaryColor = preferences.getString("primaryColor", "");
    }

    private void setupToolbar() {

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            setTitle(getResources().getString(R.string.result));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_result);

        // Assigned first, because every later step in onCreate and the web client read it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        loadPrimaryColor();
        applyStatusBarColor();
        bindViews();
        setupToolbar();
        loadResult();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Skips the dialog once the activity is finishing, since its window may no longer
            // accept one.
            if (!isFinishing()) {
                AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(WebViewResult.this);
                mAlertDialogBuilder.setTitle(intent.getStringExtra("title"));
                mAlertDialogBuilder.setMessage(intent.getStringExtra("message"));
                mAlertDialogBuilder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                mAlertDialogBuilder.create().show();
            }
        }
    };

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alertReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Paired with the unregister in onPause, so alerts reach this screen only while it is in
        // the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(alertReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A second unregister after onPause finds nothing to remove and has no effect.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alertReceiver);
    }
}
