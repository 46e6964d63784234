/*
 * Backs a popup list whose rows pair a label with an icon, both taken from a SelectionLists
 * object, with the icon tinted in the stored primary color. The labels set the row count. The
 * codes are used as drawable resource ids, so that list must hold at least as many entries. Every
 * row after the first also shows a logout label, and the last row hides its divider.
 */
package com.alridex.lgic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.model.SelectionLists;

import java.util.ArrayList;
import java.util.List;

public class LoginPopupAdapter extends BaseAdapter {
    private Context context;
    private List<String> itemTitles = new ArrayList<>();
    private List<Integer> itemIcons = new ArrayList<>();
    private String primaryColor;

    public LoginPopupAdapter(Context context, SelectionLists selectionPair) {
        this.context = context;
        itemTitles = selectionPair.getLabels();
        itemIcons = selectionPair.getCodes();
        primaryColor = PreferenceManager.getDefaultSharedPreferences(context).getString("primaryColor", "");

    }

    @Override
    public int getCount() {
        return itemTitles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the label, so callers get an Integer back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflated with a null parent, which the SuppressLint annotation covers; a recycled
            // convertView skips inflation.
            convertView = inflater.inflate(R.layout.activity_login_popup_list_row, null);
        }

        TextView popupText = (TextView) convertView.findViewById(R.id.popupTextView);
        TextView logout = (TextView) convertView.findViewById(R.id.logoutTV);
        ImageView popupImage = (ImageView) convertView.findViewById(R.id.popupImageView);
        popupImage.setImageResource(itemIcons.get(position));
        popupImage.setColorFilter(Color.parseColor(primaryColor));


        popupText.setText(itemTitles.get(position));

        // making the textview for logout visible
        if (position > 0) {
            // Example: with three items, rows 1 and 2 show the logout text in a fixed color and
            // row 0 hides it; both branches set visibility, so recycled rows are reset.
            logout.setText(context.getResources().getString(R.string.logOut));
            logout.setTextColor(Color.parseColor("#42a5f5"));
            logout.setVisibility(View.VISIBLE);

        } else {
            logout.setVisibility(View.GONE);
        }

        if (position == itemTitles.size() - 1) { // no divider below the last item
            convertView.findViewById(R.id.loginMenuDivider).setVisibility(View.GONE);
        }

        return convertView;
    }

}
