package com.alridex.lgic.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.alridex.lgic.R;

/**
 * Shows a message (such as no internet connection) in a dialog with an OK button.
 */
public class AlertHelper {

    /**
     * The OK button has no listener, so a tap only closes the dialog.
     */
    public void show(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.ok), null)
                .show();
    }
}
