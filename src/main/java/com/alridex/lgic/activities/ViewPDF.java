/*
 * Shows a PDF by loading the address from the "pdfPath" intent extra in a WebView through the
 * Google Docs viewer, or shows a fixed layout when AppUtils.isOnline returns false. One
 * ProgressDialog, built in onCreate before any loading starts, is shown when loading begins and
 * hidden by delayed handler posts rather than by page completion. A local broadcast receiver pops
 * up an alert using the broadcast's title and message extras; it is registered in onResume and
 * unregistered in onPause and onStop.
 */
package com.alridex.lgic.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alridex.lgic.R;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.network.AppUtils;

public class ViewPDF extends AppCompatActivity {

    private ProgressDialog progressDialog;


    /**
     * Keeps every link inside the WebView and re-shows the progress dialog each time a page
     * starts.
     */
    private class PdfWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            showProgress();
            // Only this 4000 ms timer hides the dialog after a page start, because onPageFinished
            // adds nothing, so the dialog disappears after four seconds whether or not the page
            // has rendered.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            }, 4000);
        }

    }

    /**
     * Must run before showProgress or hideProgress, which use progressDialog without a null check.
     */
    private void setupProgressDialog() {

        progressDialog = new ProgressDialog(this);
        Drawable myIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.custom_progress_dialog);
        progressDialog.setIndeterminateDrawable(myIcon);
        progressDialog.setMessage(getResources().getString(R.string.loadingPdf));
    }

    private void showProgress() {

        // The guard stops a second show when onCreate and onPageStarted both call this for the
        // same load.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored value must be a string that Color.parseColor accepts, because it is parsed
        // below to tint the status bar a darker shade.
        String primaryColor = preferences.getString("primaryColor", "");
        Window window = ViewPDF.this.getWindow();
        // Window.setStatusBarColor exists only from Lollipop (API 21), so older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }

        setupProgressDialog();

        AppUtils appUtils = new AppUtils(getApplicationContext());

        if (appUtils.isOnline()) {
            showProgress();

            // The PDF is shown through the Google Docs viewer
            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new PdfWebViewClient());

            webView.getSettings().setBuiltInZoomControls(true);
            // The pdfPath extra is appended as-is, without URL encoding, as the viewer's url
            // parameter.
            webView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + getIntent().getStringExtra("pdfPath"));
            setContentView(webView);
            // A separate 3000 ms timer, so the dialog shown just above is also hidden if no page
            // start ever fires.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            }, 3000);
        } else {
            setContentView(R.layout.meridian_activity_pdf_reader);
        }


    }

    /**
     * The isFinishing check avoids building a dialog on an activity that is already closing. The
     * Dismiss button's empty listener relies on AlertDialog closing itself on a button click.
     */
    protected BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!isFinishing()) {
                AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(ViewPDF.this);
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
        // The receiver only hears local broadcasts whose action is "1000", and only between
        // onResume and onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(alertReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alertReceiver);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity is destroyed so it is not left attached to a
        // dead window.
        hideProgress();
        super.onDestroy();
    }
}
