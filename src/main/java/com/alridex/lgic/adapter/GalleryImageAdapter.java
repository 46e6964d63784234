/*
 * Supplies a BaseAdapter-backed grid with one image cell per string in the given list, loaded
 * through Glide. A newly inflated cell gets a layout listener that keeps its image height equal to
 * its width, and its image is set to center-crop. A reused cell skips that setup and only gets a
 * new image load. The list is held by reference, so changes to it show only after the owning view
 * refreshes.
 */
package com.alridex.lgic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.alridex.lgic.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list; getCount and getItem read it directly, so it must not be
     * null.
     */
    private List<String> images = new ArrayList<>();

    private Context context;


    public GalleryImageAdapter(Context context, List<String> images) {
        this.context=context;
        this.images=images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null)
        {
            // Inflated without a parent root. The listener and scale type below are attached only
            // here, so a reused cell keeps them from its first bind.
            convertView = mInflater.inflate(R.layout.gallery_image_grid_item,null);
            final ImageView imageView = convertView.findViewById(R.id.gallery_grid_image);
            RelativeLayout parentLayout = convertView.findViewById(R.id.parent);
            ViewTreeObserver vto = parentLayout.getViewTreeObserver();
            // keep the grid image square
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {

                    // The listener fires on every layout pass, setting height to the current width
                    // so the cell stays square after resizes too; it lays out again only when the
                    // two differ, or each pass would ask for the next one without end.
                    if (imageView.getLayoutParams().height == imageView.getWidth())
                        return;
                    imageView.getLayoutParams().height = imageView.getWidth();
                    imageView.requestLayout();
                }
            });

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Looked up on every bind, because the ImageView from the if block only exists for newly
        // inflated cells.
        ImageView gridImage = convertView.findViewById(R.id.gallery_grid_image);
        Glide.with(context).load(images.get(position))
                .into(gridImage);
        return convertView;

    }


}
