/*
 * Caches the day, description and date text views and the icon of one calendar row when the row
 * view is created. Binding code can then reuse them without searching the view tree again.
 */
package com.alridex.lgic.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alridex.lgic.R;

public class CalendarViewHolder extends RecyclerView.ViewHolder {

    private TextView dayText, descriptionText, dateText;
    private ImageView iconView;

    public CalendarViewHolder(View itemView) {

        super(itemView);

        // Each cast assumes the id names a TextView or ImageView in the inflated layout, and a
        // mismatch throws ClassCastException here. A missing id yields null, which fails only
        // later when the view is used.
        dayText = (TextView) itemView.findViewById(R.id.calendarDayTv);
        descriptionText = (TextView) itemView.findViewById(R.id.calendarDescriptionTv);
        dateText = (TextView) itemView.findViewById(R.id.calendarDateTv);
        iconView = (ImageView) itemView.findViewById(R.id.calendarIcon);
    }

    public TextView getDateText() {
        return dateText;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getDayText() {
        return dayText;
    }

    public TextView getDescriptionText() {
        return descriptionText;
    }
}
