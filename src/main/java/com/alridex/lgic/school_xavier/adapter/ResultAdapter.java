/*
 * Feeds a list view with one row per exam title, using two parallel lists read at the same
 * position and a tint colour read once from default shared preferences. Each row shows the title
 * beside a circle icon tinted with that colour; the percentage text is filled in but its view is
 * hidden.
 */
package com.alridex.lgic.school_xavier.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alridex.lgic.R;

import java.util.List;

/**
 * Adapter class for displaying results
 */

public class ResultAdapter extends BaseAdapter {

    /**
     * Parallel to percentages: the row count comes from this list, so percentages needs at least
     * as many entries or getView fails with an index error.
     */
    private List<String> titles;
    private List<String> percentages;
    private Context context;
    private String primaryColor;

    public ResultAdapter(Context context, List<String> titles, List<String> percentages) {
        this.context = context;
        this.titles = titles;
        this.percentages = percentages;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Read only here, so a colour saved later takes effect only in a newly created adapter.
        primaryColor = sharedPreferences.getString("primaryColor", "");
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the title or percentage stored at it.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Recycled rows are reused as they are, so every view is set again below to overwrite the
        // previous row's values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.result_row, null);
        }

        ImageView circleIV = (ImageView) convertView.findViewById(R.id.circleIV);
        TextView examTitleTV = (TextView) convertView.findViewById(R.id.examTitleTV);
        TextView resultPercentageTV = (TextView) convertView.findViewById(R.id.resultPercentageTV);

        examTitleTV.setText(titles.get(i));
        resultPercentageTV.setText(percentages.get(i));
        // Hidden on every bind, so the percentage never shows even though its text is set.
        resultPercentageTV.setVisibility(View.GONE);

        circleIV.setImageResource(R.mipmap.ic_circle_holo);
        // If "primaryColor" was never saved, the app's own primary colour is used; Color.parseColor
        // would throw on the empty string.
        circleIV.setColorFilter(primaryColor.isEmpty() ? context.getResources().getColor(R.color.colorPrimary) : Color.parseColor(primaryColor));

        return convertView;
    }
}
