package com.midetix.stickyheadergrid.holder;

import android.view.View;

/**
 * Base of the holders that the grid adapters keep as each row view's tag.
 */
public class ViewHolder {

    /**
     * The view is taken but not kept; subclasses must hold their own references to it.
     */
    public ViewHolder(View view) {
    }
}
