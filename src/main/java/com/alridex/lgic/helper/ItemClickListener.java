/*
 * Forwards each click on the view to the callback's onItemClick2, passing the view and the
 * position fixed at construction.
 */
package com.alridex.lgic.helper;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {

    private int position;
    private com.alridex.lgic.school_meridian.callback.ItemClickListener callback;

    public ItemClickListener(com.alridex.lgic.school_meridian.callback.ItemClickListener callback, int position) {
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick2(v, position);
    }
}
