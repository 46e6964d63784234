/*
 * Caches the single thumbnail ImageView of a user-thumb row, so binding code can load an image
 * into it without a lookup on each bind.
 */
package com.alridex.lgic.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alridex.lgic.R;

public class UserThumbViewHolder extends RecyclerView.ViewHolder {

    /**
     * This field is package-private, so classes in this package can reach it without the getter.
     */
    ImageView thumbView;

    public UserThumbViewHolder(View itemView) {

        super(itemView);
        thumbView = (ImageView) itemView.findViewById(R.id.userThumb);
    }

    public ImageView getThumbView() {
        return thumbView;
    }
}
