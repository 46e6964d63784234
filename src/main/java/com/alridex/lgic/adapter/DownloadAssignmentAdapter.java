/*
 * Backs an adapter view of assignments. Each item shows its subject, title, deadline and a type
 * icon, on a background tinted by whether its file has been downloaded for the current user.
 * Download state comes from a string set in default shared preferences, stored under
 * "downloadedAssignments" plus the stored userName. Taps on the background are passed, with the
 * item's position, to the supplied callback.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.model.Assignment;
import com.alridex.lgic.school_meridian.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DownloadAssignmentAdapter  extends BaseAdapter{

    private Context context;
    private List<Assignment> items;
    private ItemClickListener callback;


    public DownloadAssignmentAdapter(Context context, List<Assignment> items, ItemClickListener callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    /**
     * Re-reads the preference set on every call. When no set is stored, the empty list makes the
     * answer false. Matching is by exact string against the asset's file value.
     */
    private Boolean isDownloaded(String name) {
        List<String> downloadedArray = new ArrayList<>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> set = preferences.getStringSet("downloadedAssignments" + preferences.getString("userName", ""), null);

        if (set != null) {
            downloadedArray = new ArrayList<>(set);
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
            // A recycled view is reused as it is. Every field below is set on each call, so no
            // data from the old row remains.
            convertView = inflater.inflate(R.layout.download_assignment_detail_grid_item, null);
        }

        TextView assetsTV = convertView.findViewById(R.id.assetsTitleTV);
        assetsTV.setGravity(Gravity.START);
        ImageView bgIV = convertView.findViewById(R.id.assetsDownloadBgIV);
        ImageView typeIV = convertView.findViewById(R.id.assetsIconIV);

        TextView titleTV = convertView.findViewById(R.id.tv_title);
        View ll = convertView.findViewById(R.id.ll_assigment_detail);
        ll.setVisibility(View.VISIBLE);
        TextView deadlineTV = convertView.findViewById(R.id.tv_deadLine);


        Assignment asset = items.get(position);

        assetsTV.setText(asset.getSubject());
        titleTV.setText(asset.getTitle());
        deadlineTV.setText("Deadline : " + asset.getDeadline());

        //grey and blue
        bgIV.setColorFilter(Color.parseColor("#a3a3a3"));
        // Only the exact type "image" gets the image icon. Any other type, including "image" in a
        // different case, gets the PDF icon.
        typeIV.setImageResource(asset.getType().equals("image") ? R.mipmap.ic_image : R.mipmap.ic_pdf2);
        typeIV.setColorFilter(Color.parseColor("#2196f3"));

        //green
        bgIV.setColorFilter(Color.parseColor(isDownloaded(asset.getFile()) ? "#009866" : "#a3a3a3"));


        // The helper listener is given the callback and this row's position, so a recycled row
        // reports its current position.
        bgIV.setOnClickListener(new com.alridex.lgic.helper.ItemClickListener(callback, position));

        return convertView;
    }
}
