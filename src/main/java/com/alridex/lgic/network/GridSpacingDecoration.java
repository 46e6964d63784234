package com.alridex.lgic.network;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item spacing for a grid RecyclerView, with headers excluded from the column count.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private  int spanCount;
    private int spacing;
    private boolean includeEdge;
    private int headerCount;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge, int headerCount) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.headerCount = headerCount;
    }

    // grid spacing per column; the first two positions get a fixed margin of 12
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Positions are counted after the headers, so the first grid item is 0.
        int position = parent.getChildAdapterPosition(view) - headerCount; // item position
        // Positions 0 and 1 skip the column math and take the fixed 12 margin below.
        if (position > 1) {
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With 3 columns and spacing 30, column 1 gets left 20 and right 20, so each gap
                // totals 30 including the edges.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, column 0 gets left 0; with 3 columns and spacing 30, right is 20.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
        else {
            // Every branch below sets the same 12 values, so both positions 0 and 1 get 12 on
            // every side.
            outRect.left = 12;
            outRect.right = 12;
            outRect.top = 12;
            outRect.bottom = 12; // item bottom
            if(parent.getChildAdapterPosition(view) ==0){
                outRect.left = 12;
                outRect.right = 12;
                outRect.top = 12;
                outRect.bottom = 12; // item bottom
            }else{
                outRect.left = 12;
                outRect.right = 12;
            }
        }
    }

}
