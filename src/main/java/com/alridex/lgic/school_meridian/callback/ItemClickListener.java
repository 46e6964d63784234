package com.alridex.lgic.school_meridian.callback;

import android.view.View;

/**
 * Callback for a click on one row of a list.
 */
public interface ItemClickListener {
    /**
     * position is the adapter index of the row that was tapped.
     */
    void onItemClick2(View view, int position);
}
