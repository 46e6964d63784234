/*
 * Caches a divider row's label and its line view, so an adapter can set the text or change the
 * line without looking them up on each bind.
 */
package com.alridex.lgic.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alridex.lgic.R;

public class DividerViewHolder extends RecyclerView.ViewHolder {

    /**
     * These fields are package-private, so other classes in this package can reach them directly
     * as well as through the getters.
     */
    TextView dividerText;
    View dividerView;

    public DividerViewHolder(View itemView) {

        super(itemView);
        dividerText = (TextView) itemView.findViewById(R.id.dividerText);
        dividerView = itemView.findViewById(R.id.divider);
    }

    public TextView getDividerText() {
        return dividerText;
    }

    public View getDividerView() {
        return dividerView;
    }
}
