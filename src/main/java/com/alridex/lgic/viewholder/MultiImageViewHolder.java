/*
 * Caches the views of a gallery row that shows two images with a title, date and icon. It also
 * caches the moreText and backgroundText views and two LinearLayouts. Its ids differ from those of
 * the single-image gallery row, so each holder expects its own layout.
 */
package com.alridex.lgic.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alridex.lgic.R;

public class MultiImageViewHolder extends RecyclerView.ViewHolder {

    private ImageView firstImageView, secondImageView, iconView;
    private TextView titleView, dateView, moreText, backgroundText;
    private LinearLayout frameLayout, imageLayout;

    public MultiImageViewHolder(View itemView) {

        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.galleryTitleTV2);
        dateView = (TextView) itemView.findViewById(R.id.galleryDateTv2);
        iconView = (ImageView) itemView.findViewById(R.id.galleryIcon2);
        firstImageView = (ImageView) itemView.findViewById(R.id.firstImage);
        secondImageView = (ImageView) itemView.findViewById(R.id.secondImage);
        // Both frameLayout and imageLayout are cast to LinearLayout, so if the layout put any
        // other widget type under imageFrameLayout2 or imageLayout2, the cast would throw.
        frameLayout = (LinearLayout) itemView.findViewById(R.id.imageFrameLayout2);
        imageLayout = (LinearLayout) itemView.findViewById(R.id.imageLayout2);
        moreText = (TextView) itemView.findViewById(R.id.moreImageTV);
        backgroundText = (TextView) itemView.findViewById(R.id.backgroundColorTV);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDateView() {
        return dateView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public ImageView getFirstImageView() {
        return firstImageView;
    }

    public ImageView getSecondImageView() {
        return secondImageView;
    }

    public TextView getBackgroundText() {
        return backgroundText;
    }

    public TextView getMoreText() {
        return moreText;
    }
}
