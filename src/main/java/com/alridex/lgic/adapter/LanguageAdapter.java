/*
 * Fills a list with one row per language: the name, its flag icon and a check mark tinted with the
 * stored primary color. Names, codes and flag ids are parallel lists read at the same position.
 * The row count comes from the names list, so the other two lists must be at least as long. The
 * check shows only on the row whose name is the English or Nepali string and whose code equals the
 * stored selectedLanguage preference.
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

import java.util.List;

public class LanguageAdapter extends BaseAdapter {
    private Context context;
    private List<String> languageNames;
    private List<String > languageCodes;
    private List<Integer> flagIcons;
    private String primaryColor;
    private SharedPreferences preferences;

    public LanguageAdapter(Context context, List<String> languageNames, List<String> languageCodes, List<Integer> flagIcons) {
        this.context = context;
        this.languageNames = languageNames;
        this.languageCodes = languageCodes;
        this.flagIcons = flagIcons;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The color is read once here, so a later change is seen only by a new adapter; the
        // selected language, by contrast, is read again on every bind.
        primaryColor = preferences.getString("primaryColor", "");
    }

    @Override
    public int getCount() {
        return languageNames.size();
    }

    @Override
    public Object getItem(int position) {
        return languageNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row skips inflation; every view in it is rebound below, and the check's
        // visibility is set either way.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.language_row, null);
        }

        TextView title = (TextView) convertView.findViewById(R.id.languageTitleTV);
        ImageView flagImage = (ImageView) convertView.findViewById(R.id.flagIV);
        ImageView selectedImage = (ImageView) convertView.findViewById(R.id.selectedLanguageIV);

        title.setText(languageNames.get(position));
        flagImage.setImageResource(flagIcons.get(position));
        selectedImage.setImageResource(R.mipmap.correct);
        selectedImage.setColorFilter(Color.parseColor(primaryColor));

        updateSelectedCheck(position, selectedImage);
        return convertView;

    }

    /**
     * Example: with selectedLanguage stored as the English row's code, that row shows the check
     * and the Nepali row is set to GONE; a row with any other name is always hidden.
     */
    private void updateSelectedCheck(int position, ImageView selectedImage) {
        if ((languageNames.get(position).equals(context.getResources().getString(R.string.english))
                && preferences.getString("selectedLanguage", "").equals(languageCodes.get(position)))
                || (languageNames.get(position).equals(context.getResources().getString(R.string.nepali))
                && preferences.getString("selectedLanguage", "").equals(languageCodes.get(position)))) {
            selectedImage.setVisibility(View.VISIBLE);
        } else {
            selectedImage.setVisibility(View.GONE);
        }


    }
}
