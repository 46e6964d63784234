/*
 * Feeds a grid from a list of PatsEntry objects. Each getView call reads the default
 * SharedPreferences afresh, so a change to the downloaded set shows the next time a row is drawn.
 */
package com.alridex.lgic.school_meridian.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.school_meridian.callback.ItemClickListener;
import com.alridex.lgic.school_meridian.model.PatsEntry;

import java.util.List;
import java.util.Set;

/**
 * PAT grid: the title of each PAT and a download icon, green once the PAT's id is in the user's
 * downloaded set. A tap on the icon goes to the callback with the row's position.
 */
public class PatsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, not copied, so the caller's later changes appear in getCount and getView.
     */
    private List<PatsEntry> items;
    private ItemClickListener callback;

    public PatsAdapter(Context context, List<PatsEntry> items, ItemClickListener callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.meridian_pats_grid_item, parent, false);
        }
        TextView titleTV = convertView.findViewById(R.id.patsTitleTV);
        ImageView downloadIV = convertView.findViewById(R.id.patsDownloadIV);

        PatsEntry entry = items.get(position);
        titleTV.setText(entry.getDisplayName());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The key joins "downloadedSet" with the stored userName: userName "u1" gives
        // "downloadedSetu1", and with no userName the key is just "downloadedSet".
        Set<String> downloaded = preferences.getStringSet("downloadedSet" + preferences.getString("userName", ""), null);
        // A missing set comes back null and counts as nothing downloaded.
        downloadIV.setColorFilter(Color.parseColor(downloaded != null && downloaded.contains(entry.getId()) ? "#009866" : "#a3a3a3"));
        // A new listener is attached on every call because rows are recycled. Keeping the old one
        // would report the previous row's position.
        downloadIV.setOnClickListener(new com.alridex.lgic.helper.ItemClickListener(callback, position));

        return convertView;
    }
}
