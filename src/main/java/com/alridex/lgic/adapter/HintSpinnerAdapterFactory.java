/*
 * Builds a string ArrayAdapter for spinners that uses the platform dropdown item layout for the
 * closed view and spinner_text_view for the open list; the adapter starts empty and callers add
 * the items.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alridex.lgic.R;

public class HintSpinnerAdapterFactory {
    private Context context;

    public HintSpinnerAdapterFactory(Context context) {
        this.context = context;
    }


    /**
     * Each call returns a new adapter bound to the stored context.
     */
    public ArrayAdapter<String> createHintAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item) {
            @Override
            public int getCount() {
                return (super.getCount());
            } //getCount ends.

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // A row at index getCount() is drawn as a hint: white 15sp text, emptied, with
                // that item's string set as the hint.
                if (position == getCount()) {
                    ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.WHITE);
                    ((TextView) v.findViewById(android.R.id.text1)).setTextSize(15);
                    ((TextView) v.findViewById(android.R.id.text1)).setText("");
                    ((TextView) v.findViewById(android.R.id.text1)).setHint(getItem(getCount()));
                } //if ends.
                return v;
            } //getView ends
        };
        // Only the open drop-down rows use this layout; the closed spinner keeps the layout passed
        // to the constructor.
        adapter.setDropDownViewResource(R.layout.spinner_text_view);
        return adapter;
    }
}
