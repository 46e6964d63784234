/*
 * Works like the assignment download list, but for Participant items. Each item shows its caption
 * and a type icon, and its background turns green when its URL is in the preference set stored
 * under "downloadedSet" plus the userName. That key differs from the assignment key, so the two
 * download records are kept apart. Background taps reach the callback with the row position.
 */
package com.alridex.lgic.adapter;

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
import com.alridex.lgic.model.Participant;
import com.alridex.lgic.school_meridian.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DownloadDetailAdapter extends BaseAdapter {

    private Context context;
    private List<Participant> items;
    private ItemClickListener callback;


    public DownloadDetailAdapter(Context context, List<Participant> items, ItemClickListener callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    /**
     * Reads the preferences afresh on each call. A missing set counts as nothing downloaded, and
     * the match is exact on the URL string.
     */
    private Boolean isDownloaded(String name) {
        List<String> downloadedArray = new ArrayList<>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        Set<String> set = preferences.getStringSet("downloadedSet" + preferences.getString("userName", ""), null);
        if (set != null) {
            downloadedArray = new ArrayList<String>(set);
        }

        return downloadedArray.contains(name);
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
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.download_detail_grid_item, null);
        }

        TextView assetsTV = convertView.findViewById(R.id.assetsTitleTV);
        ImageView bgIV = convertView.findViewById(R.id.assetsDownloadBgIV);
        ImageView typeIV = convertView.findViewById(R.id.assetsIconIV);

        Participant asset = items.get(position);

        assetsTV.setText(asset.getCaption());

        //grey and blue //second is green
        bgIV.setColorFilter(Color.parseColor("#a3a3a3"));
        // Any type other than exactly "image" shows the PDF icon.
        typeIV.setImageResource(asset.getType().equals("image") ? R.mipmap.ic_image : R.mipmap.ic_pdf2);
        typeIV.setColorFilter(Color.parseColor("#2196f3"));
        // This second filter replaces the grey one set first, so the downloaded state decides the
        // final tint.
        bgIV.setColorFilter(Color.parseColor(isDownloaded(asset.getUrl()) ? "#009866" : "#a3a3a3"));


        // The position is fixed into the listener at bind time. Rebinding a recycled view installs
        // a new listener with the new position.
        bgIV.setOnClickListener(new com.alridex.lgic.helper.ItemClickListener(callback, position));

        return convertView;
    }
}
