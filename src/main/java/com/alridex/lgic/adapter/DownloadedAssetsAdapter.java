/*
 * Lists downloaded files, each with a type icon, a display name and a delete control. Two lists
 * are kept in step by position. items supplies the name whose extension picks the icon. pathItems
 * supplies the path from which the shown name is cut. Taps on the delete area report the row
 * position to deleteListener.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.helper.ItemClickListener;

import java.util.List;

public class DownloadedAssetsAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    /**
     * Must be at least as long as items, since getCount uses items while getView reads this list
     * at the same position.
     */
    private List<String> pathItems;
    private com.alridex.lgic.school_meridian.callback.ItemClickListener deleteListener;
    private String primaryColor;


    public DownloadedAssetsAdapter(Context context, List<String> items,List<String> pathItems,com.alridex.lgic.school_meridian.callback.ItemClickListener deleteListener) {
        this.context = context;
        this.items = items;
        this.pathItems = pathItems;
        this.deleteListener = deleteListener;

        primaryColor = PreferenceManager.getDefaultSharedPreferences(context).getString("primaryColor", "");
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
            convertView = inflater.inflate(R.layout.downloaded_assets_row_item, null);
        }

        TextView assetsTV = convertView.findViewById(R.id.assetsNameTV);
        ImageView typeIV = convertView.findViewById(R.id.assetsTypeIV);
        LinearLayout deleteLayout =  convertView.findViewById(R.id.deleteFileLayout);

        typeIV.setColorFilter(Color.parseColor(primaryColor));

        String path = pathItems.get(position);
        String name = items.get(position);
        // display name is the part of the path after the last '-', without its extension
        String fileName = path.substring(path.lastIndexOf("-") + 1);
        // For a path ending in "12-notes.pdf", fileName is "notes.pdf" and the name shown is
        // "notes". With no '-', the whole path is kept. A fileName without '.' makes substring
        // throw.
        String displayName = fileName.substring(0, fileName.lastIndexOf('.'));

        // The extension is taken from the name, not the path. "report.pdf" gives "pdf" and the PDF
        // icon, while any other extension gets the image icon.
        String type = name.substring(name.lastIndexOf(".") + 1);

        typeIV.setImageResource(type.equals("pdf") ? R.mipmap.ic_pdf2 : R.mipmap.ic_image);
        //blue
        typeIV.setColorFilter(Color.parseColor("#2196f3"));
        assetsTV.setText(displayName);

        deleteLayout.setOnClickListener(new ItemClickListener(deleteListener, position));

        return convertView;
    }
}
