/*
 * Lists each exam title with its percentage in a ListView, reading two parallel lists by position.
 * Each row's circle icon is tinted with the primaryColor stored in default shared preferences. The
 * colour is read once, at construction, so later preference changes appear only in a new adapter.
 */
package com.alridex.lgic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
 * Result adapter job is to show the exam result percentage for every exam.
 */
public class ResultAdapter extends BaseAdapter {
    private Context context;
    /**
     * Parallel lists: index i of percentages belongs to exam i, and percentages must be at least
     * as long as examTitles, which sets the row count.
     */
    private List<String> examTitles;
    private List<String> percentages;
    private String primaryColor;

    public ResultAdapter(Context context, List<String> examTitles, List<String> percentages) {
        this.context = context;
        this.examTitles = examTitles;
        this.percentages = percentages;
        // The stored value must be a colour string that Color.parseColor accepts, since getView
        // passes it straight in and parseColor throws IllegalArgumentException otherwise.
        primaryColor = PreferenceManager.getDefaultSharedPreferences(context).getString("primaryColor", "");
    }  //constructor ends.

    @Override
    public int getCount() {
        return examTitles.size();
    } //getcount method ends.

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the title or the percentage.
        return position;
    } //getItem method ends.

    @Override
    public long getItemId(int position) {
        return position;
    } //getItemId method ends.

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as it is; every view in it is overwritten below, so no old
        // values remain.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.result_row, null);

        ImageView circle = (ImageView) convertView.findViewById(R.id.circleIV);
        TextView examTitle = (TextView) convertView.findViewById(R.id.examTitleTV);
        TextView percentage = (TextView) convertView.findViewById(R.id.resultPercentageTV);

        examTitle.setText(examTitles.get(position));
        // Appends a percent sign, so 85 shows as 85%.
        percentage.setText(new StringBuffer().append(percentages.get(position)).append("%"));

        circle.setImageResource(R.mipmap.ic_circle_holo);
        circle.setColorFilter(Color.parseColor(primaryColor));

        return convertView;
    } //getView ends.

}
