/*
 * Feeds a grid of Schedule items, each shown as a Glide-loaded image with a caption taken from the
 * item's name and a dark-grey arrow icon. A convertView handed back by the grid is reused, and a
 * new cell is inflated only when none is given. A self-removing layout listener keeps each image
 * square.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.model.Schedule;

import java.util.List;

public class AssetsGridAdapter extends BaseAdapter {

    private Context context;
    private List<Schedule> assets;

    public AssetsGridAdapter(Context context, List<Schedule> assets){
        this.context = context;
        this.assets = assets;
    }

    @Override
    public int getCount() {
        return assets.size();
    }

    @Override
    public Object getItem(int position) {
        return assets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on every call, even when the convertView is reused and no
        // inflation happens.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null){
            // Inflated with a null parent, so the layout root's own layout params are not applied.
            convertView = inflater.inflate(R.layout.activity_assets_grid_view, null);
        }

        final ImageView assetsIV = (ImageView) convertView.findViewById(R.id.assetsIV);


        ImageView assetsArrowIV = (ImageView) convertView.findViewById(R.id.assetsArrowIV);

        TextView imageCaptionTV = (TextView) convertView.findViewById(R.id.imageCaptionTV);
        Schedule item = assets.get(position);

        // Loads the current item's image into the cell, including a reused cell, and crops it to
        // fill the view.
        Glide.with(context).load(item.getImage()).into(assetsIV);
        assetsIV.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageCaptionTV.setText(item.getName());
        // Tints the arrow icon dark grey on every bind.
        assetsArrowIV.setColorFilter(Color.DKGRAY);

        // Each call adds a global layout listener that removes itself at the next layout; it sets
        // the image height equal to its width, asking for a new layout only when they differ
        // (always asking would lay the grid out again without end).
        assetsIV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                assetsIV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (assetsIV.getLayoutParams().height == assetsIV.getWidth())
                    return;
                assetsIV.getLayoutParams().height = assetsIV.getWidth();
                assetsIV.requestLayout();
            }
        });

        return convertView;
    }
}
