/*
 * Holds a row that contains its own nested RecyclerView, plus an icon. The inner list shows
 * nothing until a caller gives it a layout manager and an adapter.
 */
package com.alridex.lgic.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alridex.lgic.R;

public class HomeworkViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView homeworkList;
    private ImageView iconView;

    public HomeworkViewHolder(View itemView) {

        super(itemView);

        homeworkList = (RecyclerView) itemView.findViewById(R.id.recycler_view_homework);
        iconView = (ImageView)itemView.findViewById(R.id.notificationIcon);
    }

    public RecyclerView getHomeworkList() {
        return homeworkList;
    }

    public ImageView getIconView() {
        return iconView;
    }
}
