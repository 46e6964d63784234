/*
 * Shows a fee screen: a toolbar tinted with the stored theme color, a darker shade of that color
 * on the status bar, and a vertical RecyclerView driven by FeeDetailAdapter over the list in
 * items. onCreate must read the color before the tinting steps and must find the views before
 * setting up the toolbar and the list.
 */
package com.alridex.lgic.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.FeeDetailAdapter;
import com.alridex.lgic.helper.ColorVariant;

import java.util.ArrayList;
import java.util.List;

public class Fee extends AppCompatActivity {
    private Toolbar toolbar;
    private String primaryColor;
    private RecyclerView recyclerView;
    private List<Object> items;

    /**
     * On API 21 and up the status bar uses ColorVariant's darker HSV shade of the theme color.
     * Color.parseColor throws IllegalArgumentException if the stored preference is not a color it
     * accepts.
     */
    private void applyStatusBarColor() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = Color.parseColor(primaryColor);
            window.setStatusBarColor(Color.HSVToColor(new ColorVariant(color).getDarkerColorHsv()));
        }
    }

    private void findViews() {
        toolbar = (Toolbar)findViewById(R.id.feeToolbar);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
    }

    private void setupActionBar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    /**
     * LinearLayoutManager lays the rows out in a single vertical column.
     */
    private void setupRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        items = new ArrayList<>();
        FeeDetailAdapter adapter = new FeeDetailAdapter(Fee.this, items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee);
        primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "");
        applyStatusBarColor();
        findViews();
        setupActionBar();
        setupRecyclerView();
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

}
