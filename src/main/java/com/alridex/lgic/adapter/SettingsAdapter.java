/*
 * Draws a settings list in a ListView in which each row pairs a title with an icon, taken from two
 * parallel lists. getView styles rows by position: row 2 keeps an extra background area and
 * divider, and every other row hides them. The last row becomes a centred grey footer with no icon
 * and no divider.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alridex.lgic.R;

import java.util.List;

public class SettingsAdapter extends BaseAdapter {
    private Context context;
    private List<String> titles;
    /**
     * Icon resource ids, read at the same position as titles, so this list must be at least as
     * long as titles.
     */
    private List<Integer> icons;

    public SettingsAdapter(Context context, List<String> titles, List<Integer> icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
    }  //constructor ends.

    @Override
    public int getCount() {
        return titles.size();
    } //getcount method ends.

    @Override
    public Object getItem(int position) {
        // Returns the title string for the row.
        return titles.get(position);
    } //getItem method ends.

    @Override
    public long getItemId(int position) {
        return position;
    } //getItemId method ends.

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Recycled rows come back through convertView; only a null one is inflated fresh.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.setting_list_row, null);
        }

        TextView settingHeaderTV = (TextView) convertView.findViewById(R.id.settingHeaderTV);
        ImageView settingsIcon = (ImageView) convertView.findViewById(R.id.settingIcon);
        // The background layout and tempDivider belong to row 2 only; the position check below
        // hides them on every other row.
        LinearLayout backgroundForTextView = (LinearLayout) convertView.findViewById(R.id.backgroundLayout);

        View settingDivider = convertView.findViewById(R.id.settingDivider);
        View tempDivider = convertView.findViewById(R.id.tempDivider);

        settingsIcon.setImageResource(icons.get(position));
        settingHeaderTV.setText(titles.get(position));

        //only position 2 keeps the spinner background and its divider, the others hide them.
        if(position != 2) {
            backgroundForTextView.setVisibility(View.GONE);
            tempDivider.setVisibility(View.GONE);
        }

        //if the position is last, then the row should be colored and only one title
        if(position == titles.size() -1 ) {
            // With five titles, row 4 is the footer: icon hidden, text centred in grey at 13sp on
            // a light background, and no bottom divider.
            settingsIcon.setVisibility(View.GONE);
            settingHeaderTV.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            settingHeaderTV.setTextColor(Color.parseColor("#9e9e9e"));
            settingHeaderTV.setTextSize(13);
            convertView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            settingDivider.setVisibility(View.GONE);
        } else{
            settingDivider.setVisibility(View.VISIBLE);
        } //else ends.

        //clicks on the spinner background are consumed without any reaction.
        backgroundForTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // ListView hands this same view back as convertView when it draws later rows.
        return convertView;
    } //getView method ends.

}
