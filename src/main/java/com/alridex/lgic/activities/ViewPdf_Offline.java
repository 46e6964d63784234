/*
 * Shows the PDF file at the path given in the pdfPath intent extra as swipeable pages in a
 * PDFViewPager, with a black status bar. While the screen is resumed, a local broadcast receiver
 * turns each matching broadcast into an alert dialog built from its title and message extras.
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
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.alridex.lgic.R;

import es.voghdev.pdfviewpager.library.PDFViewPager;

public class ViewPdf_Offline extends AppCompatActivity {

    private PDFViewPager pdfViewPager;

    private void bindViews() {
        pdfViewPager = (PDFViewPager) findViewById(R.id.pdfViewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meridian_activity_view_pdf_offline);
        Window window = ViewPdf_Offline.this.getWindow();
        // setStatusBarColor exists only from API 21, so older devices keep the theme's colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.BLACK);
        }
        bindViews();
        String pdfPath = getIntent().getStringExtra("pdfPath");

        // The adapter gets the application context rather than the activity, together with the
        // path exactly as received.
        es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter adapter = new es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter(getApplicationContext(), pdfPath);
        pdfViewPager.setAdapter(adapter);
    }

    protected BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Skips the dialog once the activity is finishing, since its window may no longer
            // accept one.
            if (!isFinishing()) {
                AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(ViewPdf_Offline.this);
                mAlertDialogBuilder.setTitle(intent.getStringExtra("title"));
                mAlertDialogBuilder.setMessage(intent.getStringExtra("message"));
                // The empty listener only labels the button; the dialog dismisses itself when it
                // is pressed.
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
        // Paired with the registration in onResume, so alerts reach this screen only while it is
        // in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alertReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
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
