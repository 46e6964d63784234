/*
 * Caches a single-image gallery row's title, date, image and icon views, along with the frame
 * around the image. Each is looked up once when the row is created.
 */
package com.alridex.lgic.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alridex.lgic.R;

public class GalleryViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageView, iconView;
    private TextView titleView, dateView;
    private FrameLayout frameLayout;

    public GalleryViewHolder(View itemView) {

        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.galleryTitleTV);
        dateView = (TextView) itemView.findViewById(R.id.galleryDateTv);
        // Each cast assumes the id names that widget type, so a different type throws
        // ClassCastException when the holder is built. A missing id gives null, which fails only
        // when the view is later used.
        imageView = (ImageView) itemView.findViewById(R.id.galleryImage);
        iconView = (ImageView) itemView.findViewById(R.id.galleryIcon);
        frameLayout = (FrameLayout) itemView.findViewById(R.id.imageFrameLayout);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDateView() {
        return dateView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getIconView() {
        return iconView;
    }
}
