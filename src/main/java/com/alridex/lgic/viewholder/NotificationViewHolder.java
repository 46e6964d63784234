/*
 * Caches the views of a notification list row: the title, detail, date and year text, an image and
 * the layout around it, an icon found under favBtn, and a background layout plus a background
 * view. Every lookup happens once when the row is created, so binding only sets content.
 */
package com.alridex.lgic.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alridex.lgic.R;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageView, iconView;
    private TextView detailView, titleView, dateView,yearView;
    private LinearLayout detailLayout, imageLayout, backgroundLayout;
    private View backgroundView;

    public NotificationViewHolder(View itemView){

        super(itemView);

        titleView = (TextView)itemView.findViewById(R.id.notificationTitleTV);
        detailView = (TextView)itemView.findViewById(R.id.notificationDetailTV);
        dateView = (TextView)itemView.findViewById(R.id.notificationListDateTV);
        // iconView is filled from the favBtn id, not from notificationIcon as in the card holder,
        // so this row's icon is whatever widget the layout places under favBtn.
        iconView = (ImageView)itemView.findViewById(R.id.favBtn);
        backgroundLayout = (LinearLayout)itemView.findViewById(R.id.notificationBackground);
        detailLayout = (LinearLayout)itemView.findViewById(R.id.detailLayout);
        imageLayout = (LinearLayout)itemView.findViewById(R.id.imageLayout);
        imageView = (ImageView)itemView.findViewById(R.id.notificationIV);
        // backgroundView is a plain View with no cast, so any widget type under view_background is
        // accepted.
        backgroundView = itemView.findViewById(R.id.view_background);
        yearView = (TextView)itemView.findViewById(R.id.year);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDetailView() {
        return detailView;
    }

    public TextView getDateView() {
        return dateView;
    }


    public ImageView getImageView() {
        return imageView;
    }

    public LinearLayout getBackgroundLayout() {
        return backgroundLayout;
    }

    public ImageView getIconView(){
        return iconView;
    }

    public TextView getYearView() {
        return yearView;
    }
}
