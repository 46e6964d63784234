/*
 * Backs a grid with two parallel arrays. getCount and getItem use filePaths, so a row's item is
 * its file path, while getView shows the name at the same index.
 */
package com.alridex.lgic.school_meridian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alridex.lgic.R;

/**
 * Grid of the PAT PDFs saved on the device; filePaths and fileNames are parallel arrays.
 */
public class DownloadedPatsAdapter extends BaseAdapter {

    private Context context;
    private String[] filePaths;
    /**
     * Must hold at least as many entries as filePaths, because a shorter array makes getView throw
     * ArrayIndexOutOfBoundsException for the last rows.
     */
    private String[] fileNames;

    public DownloadedPatsAdapter(Context context, String[] filePaths, String[] fileNames) {
        this.context = context;
        this.filePaths = filePaths;
        this.fileNames = fileNames;
    }

    @Override
    public int getCount() {
        return filePaths.length;
    }

    @Override
    public Object getItem(int position) {
        return filePaths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the grid offers no recycled row. A reused row keeps its view tree and
        // just has its text replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.meridian_downloaded_pats_item, parent, false);
        }
        TextView nameTV = convertView.findViewById(R.id.downloadedPatNameTV);
        nameTV.setText(fileNames[position]);
        return convertView;
    }
}
