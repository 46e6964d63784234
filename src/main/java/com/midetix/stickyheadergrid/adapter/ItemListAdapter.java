/*
 * Generic adapter base for grid views that keeps items in an internal list and recycles row views
 * through a holder stored in each view's tag. Subclasses supply the row layout, build a holder
 * from a freshly inflated view and fill it from an item; getView calls these in that order for new
 * rows and only bindView for recycled ones.
 */
package com.midetix.stickyheadergrid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midetix.stickyheadergrid.holder.ViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A base class for bind item's data from List to GridView.
 */
public abstract class ItemListAdapter<T, VH extends ViewHolder> extends BaseAdapter {

    protected Context context;

    private List<T> items = new ArrayList<>();

    public ItemListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends after the current last item and refreshes attached views; the elements are added to
     * the internal list, so later changes to the passed collection do not affect it.
     */
    public final void addAll(Collection<T> itemsFromRepository) {
        int size = items.size();
        items.addAll(size, itemsFromRepository);

        notifyDataSetChanged();
    }

    abstract protected int getLayoutResId();

    abstract protected void bindView(T item, VH holder);

    abstract protected VH createViewHolder(View view);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh;
        if (convertView != null) {
            // Relies on each recycled view having come from this adapter, since only those carry a
            // holder of type VH in their tag.
            vh = (VH) convertView.getTag();
        } else {
            convertView = View.inflate(context, getLayoutResId(), null);
            vh = createViewHolder(convertView);
            convertView.setTag(vh);
        }

        bindView(getItem(position), vh);

        return convertView;
    }

}
