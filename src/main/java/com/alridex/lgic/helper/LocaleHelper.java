/*
 * Saves the chosen language code as "selectedLanguage" and applies it to the process default
 * Locale and to the given context's resource configuration. setLanguage prefers the saved code
 * over defaultLang and saves again whatever it applies, so after the first call defaultLang is
 * only a fallback.
 */
package com.alridex.lgic.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {
    public static void setLanguage(Context base, String defaultLang) {
        String lang = getSavedLanguage(base, defaultLang);
        applyLanguage(base, lang);
    }

    public static void applyLanguage(Context context, String lang) {
        saveLanguage(context, lang);
        updateLocale(context, lang);
    }

    private static String getSavedLanguage(Context context, String defaultLang) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("selectedLanguage", defaultLang);
    }

    private static void saveLanguage(Context context, String lang) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("selectedLanguage", lang);
        editor.apply();
    }

    /**
     * A bare language code such as "en" becomes a Locale without a country. Only this context's
     * Resources object is updated, so the change reaches resources loaded through it afterwards.
     */
    private static void updateLocale(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
