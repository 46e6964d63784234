/*
 * Drives a fee table in a RecyclerView, where position 0 is a header row and the list items follow
 * it. Binding styles each row as header or body by its position, and one holder type serves both.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alridex.lgic.R;

import java.util.List;

public class FeeDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Object> items;

    public FeeDetailAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the header at position 0, so an empty list still yields one
        // row.
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFeeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createFeeViewHolder only returns a FeeViewHolder.
        FeeViewHolder feeHolder = (FeeViewHolder) holder;
        bindDetails(feeHolder, position);
    }

    public void bindDetails(final FeeViewHolder holder, int position) {
        int type;
        // Both branches set the background and the typeface, so a recycled header holder reused as
        // a body row, or the reverse, loses its old style.
        if (position == 0) {
            holder.parentLayout.setBackgroundColor(Color.parseColor("#b3d3d3d3")); //header

            type = Typeface.BOLD;
        } else {
            holder.parentLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            type = Typeface.NORMAL;
        }

        // Passing a null family keeps the default typeface and applies only the bold or normal
        // style.
        holder.monthView.setTypeface(null, type);
        holder.totalView.setTypeface(null, type);
        holder.dueView.setTypeface(null, type);
        holder.statusView.setTypeface(null, type);
    }

    public FeeViewHolder createFeeViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fee_detail_row, parent, false);
        return new FeeViewHolder(view);
    }

    /**
     * Caches the row container and its four column views once per inflated row.
     */
    class FeeViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout parentLayout;
        private TextView monthView;
        private TextView totalView;
        private TextView dueView;
        private TextView statusView;

        private FeeViewHolder(View itemView) {
            super(itemView);

            parentLayout = itemView.findViewById(R.id.parent);
            monthView = itemView.findViewById(R.id.month);
            totalView = itemView.findViewById(R.id.total);
            dueView = itemView.findViewById(R.id.due);
            statusView = itemView.findViewById(R.id.status);
        }
    }
}
