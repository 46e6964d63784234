/*
 * Caches an event card's title, date, description, image, icon, card and image container views,
 * and keeps the event image square by matching its height to its width. The height is set from a
 * global layout listener, because the image's width is zero until a layout pass has measured it.
 */
package com.alridex.lgic.viewholder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alridex.lgic.R;

public class EventViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageView,iconView ;
    private TextView descriptionView,dateView,titleView;
    private CardView cardView;
    private LinearLayout imageLayout;

    public EventViewHolder(View itemView){

        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.eventTitle);
        dateView = (TextView)itemView.findViewById(R.id.eventDateTv);
        descriptionView = (TextView)itemView.findViewById(R.id.eventDescriptionTv);
        imageView = (ImageView)itemView.findViewById(R.id.eventIV);
        iconView = (ImageView)itemView.findViewById(R.id.eventIcon);
        cardView = (CardView)itemView.findViewById(R.id.eventCardView);
        imageLayout = (LinearLayout)itemView.findViewById(R.id.eventImageLayout);

        // The listener stays registered for the life of the view. When a recycled row is laid out
        // at a new width, the next pass squares the image again; for example, a 360 px wide image
        // gets a height of 360.
        imageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This runs on every global layout of the tree, not just the first, because the
                // listener stays registered; it lays out again only when the height changes, or
                // each pass would ask for the next one without end.
                if (imageView.getLayoutParams().height == imageView.getWidth())
                    return;
                imageView.getLayoutParams().height = imageView.getWidth();
                // CENTER_CROP scales the picture to cover the square and trims the overflow, so
                // images of any aspect ratio fill the frame without stretching.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Changing the layout params does not remeasure the view on its own; requestLayout
                // schedules the pass that applies the new height.
                imageView.requestLayout();
            }
        });

    }

    public TextView getDateView() {
        return dateView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public CardView getCardView() {
        return cardView;
    }

    public LinearLayout getImageLayout() {
        return imageLayout;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
