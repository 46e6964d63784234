/*
 * Lists the signed-in student's fee invoices and payments. onCreate themes the toolbar and status
 * bar with the stored primary colour. It then makes one AccountDetailsApi request with the user
 * id, the account key stored for the current user name and the stored "name". The reply fills the
 * RecyclerView through AccountAdapter, and a progress bar shows until that reply arrives.
 */
package com.alridex.lgic.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.AccountAdapter;
import com.alridex.lgic.api.AccountDetailsApi;
import com.alridex.lgic.callback.ValueRequestListener;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.model.FeeResponse;

/**
 * Fee account statement of the current student: invoices and payments from the account server.
 */
public class Account extends AppCompatActivity {

    /**
     * Stays empty until the request succeeds; its layout manager is set in onCreate, before any
     * adapter can arrive.
     */
    private RecyclerView recyclerView;
    /**
     * Visible from layout inflation until the first reply, whether it succeeds or fails.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String primaryColor = prefs.getString("primaryColor", "");
        String userName = prefs.getString("userName", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        setTitle(getResources().getString(R.string.account));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));

        // The account key is stored per user, so for userName "s01" it is read from
        // "account_keys01"; a missing key is sent as an empty string.
        new AccountDetailsApi().requestAccountDetails(prefs.getString("app_user_id", ""),
                prefs.getString("account_key" + userName, ""), prefs.getString("name", ""), new ValueRequestListener() {
                    @Override
                    public void accept(String message, FeeResponse response) {
                        // The bar is hidden on every reply, but the list is filled only when the
                        // status message is "true"; otherwise the screen stays blank.
                        progressBar.setVisibility(View.GONE);
                        if (message.equals("true")) {
                            recyclerView.setAdapter(new AccountAdapter(Account.this, response.getData()));
                        }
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
