/*
 * Converts an HTML string to styled text, passing the legacy mode flag on Android N and later and
 * using the one-argument call before that.
 */
package com.alridex.lgic.helper;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlCompat {

    public static Spanned toSpanned(String stringWithHTMLContent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(stringWithHTMLContent, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(stringWithHTMLContent);
        }
    }

}
