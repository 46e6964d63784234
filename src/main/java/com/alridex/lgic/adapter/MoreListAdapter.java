/*
 * Feeds a menu list where each row shows a label from one array and an icon resource from a
 * parallel array. Each icon is tinted a lighter shade of the stored primary color. The row count
 * comes from the labels array, so icons needs at least as many entries.
 */
package com.alridex.lgic.adapter;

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
import com.alridex.lgic.helper.ColorVariant;

public class MoreListAdapter extends BaseAdapter {
    private String[] labels;
    private int[] icons;
    /**
     * Static, so every instance shares one inflater, and each new constructor replaces it with one
     * from its own context.
     */
    private static LayoutInflater inflater;
    private String primaryColor;


    public MoreListAdapter(Context context, String[] labels, int[] icons) {
        this.labels = labels;
        this.icons = icons;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().apply();
        primaryColor = preferences.getString("primaryColor", "");

    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (convertView == null)
            view = inflater.inflate(R.layout.more_list, null);

        TextView label = (TextView) view.findViewById(R.id.listText);
        ImageView icon = (ImageView) view.findViewById(R.id.listImageView);
        // ColorVariant derives an HSV array from the parsed primary color, and Color.HSVToColor
        // turns it back into an int for the tint; this runs on every bind.
        icon.setColorFilter(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getLighterColorHsv()));

        label.setText(labels[position]);
        label.setTextSize(17f);
        icon.setImageResource(icons[position]);

        return view;
    }
}
