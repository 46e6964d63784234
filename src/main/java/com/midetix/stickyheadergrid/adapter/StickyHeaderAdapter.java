/*
 * Adds section header views for a sticky-header grid, recycled the same way as rows: a header
 * holder is kept in the view tag and created only for newly inflated headers. Subclasses supply
 * the header layout, create its holder and bind it from an item.
 */
package com.midetix.stickyheadergrid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.midetix.stickyheadergrid.holder.ViewHolder;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

public abstract class StickyHeaderAdapter<T, VH extends ViewHolder, HVH extends ViewHolder> extends ItemListAdapter<T, VH> implements StickyGridHeadersSimpleAdapter {
    public StickyHeaderAdapter(Context context) {
        super(context);
    }

    abstract protected int getHeaderLayoutResId();

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HVH vh;
        if (convertView != null) {
            vh = (HVH) convertView.getTag();
        } else {
            convertView = View.inflate(context, getHeaderLayoutResId(), null);
            vh = createHeaderViewHolder(convertView);
            convertView.setTag(vh);
        }

        // The header is filled from the item at this position, so its content is taken from that
        // item.
        bindHeaderView(getItem(position), vh);

        return convertView;
    }

    abstract protected void bindHeaderView(T item, HVH holder);

    abstract protected HVH createHeaderViewHolder(View view);
}
