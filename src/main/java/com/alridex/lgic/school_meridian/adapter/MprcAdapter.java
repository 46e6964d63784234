/*
 * Backs a list with two parallel lists. getCount and getItem use headings, so the row item is the
 * heading string, and getView writes the heading and the type at the same position into the row.
 */
package com.alridex.lgic.school_meridian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alridex.lgic.R;

import java.util.List;

/**
 * MPRC list: each row shows the MPRC heading and keeps its type ("normal" or "mprc_terminal") in a
 * hidden TextView that MPRC reads back on a tap.
 */
public class MprcAdapter extends BaseAdapter {

    private Context context;
    private List<String> headings;
    /**
     * Must be at least as long as headings, because getCount comes from headings alone and getView
     * reads types.get(position) for every row.
     */
    private List<String> types;

    public MprcAdapter(Context context, List<String> headings, List<String> types) {
        this.context = context;
        this.headings = headings;
        this.types = types;
    }

    @Override
    public int getCount() {
        return headings.size();
    }

    @Override
    public Object getItem(int position) {
        return headings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.meridian_mprc_row, parent, false);
        }
        TextView headingTV = convertView.findViewById(R.id.mprcHeadingTV);
        // Both texts are set on every call, so a recycled row never keeps the heading or type it
        // showed before.
        TextView typeTV = convertView.findViewById(R.id.mprcTypeTV);
        headingTV.setText(headings.get(position));
        typeTV.setText(types.get(position));
        return convertView;
    }
}
