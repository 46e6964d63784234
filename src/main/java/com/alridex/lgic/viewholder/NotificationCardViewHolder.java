/*
 * Caches the views of a notification card: the title, description and date text, an icon, an
 * images view, the card itself and a LinearLayout found under the parentsRequirement id. Each
 * lookup runs once when the card is created, so binding only has to set content.
 */
package com.alridex.lgic.viewholder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alridex.lgic.R;

public class NotificationCardViewHolder extends RecyclerView.ViewHolder {

    private ImageView imagesView, iconView;
    private TextView titleView, descriptionView, dateView;
    private LinearLayout parentsLayout;
    private CardView cardView;

    public NotificationCardViewHolder(View itemView) {

        super(itemView);

        // The ids notificationTitleTV and notificationIcon also appear in other holders here. Ids
        // only need to be unique within one inflated layout, so the same name can refer to a
        // different view in each row type.
        titleView = (TextView)itemView.findViewById(R.id.notificationTitleTV);
        descriptionView  = (TextView)itemView.findViewById(R.id.notificationDescriptionTV);
        dateView = (TextView)itemView.findViewById(R.id.notificationDateTv);
        iconView = (ImageView)itemView.findViewById(R.id.notificationIcon);
        // The id must match the layout exactly as written, noificationCardView. A lookup under any
        // other spelling returns null.
        cardView = (CardView)itemView.findViewById(R.id.noificationCardView);
        parentsLayout = (LinearLayout)itemView.findViewById(R.id.parentsRequirement);
        imagesView = (ImageView)itemView.findViewById(R.id.notification_images);
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public TextView getDateView() {
        return dateView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public ImageView getImagesView() {
        return imagesView;
    }

    public CardView getCardView() {
        return cardView;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
