/*
 * Shows a feedback form with a title and a description and sends it through ComplaintSender. Views
 * are bound in onCreateView, while the user name, primary colour and click listener are set in
 * onActivityCreated. A tap on send goes through onClick to sendFeedback. sendFeedback checks the
 * per-user login flag, requires a description, and shows a progress dialog until the server
 * replies. The reply is rendered as HTML in an alert, and both fields are cleared only after OK on
 * a "true" status.
 */
package com.alridex.lgic.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alridex.lgic.R;
import com.alridex.lgic.api.ComplaintSender;
import com.alridex.lgic.callback.PairSubscriber;

public class NewFeedbackFragment extends android.support.v4.app.Fragment implements View.OnClickListener
{

    /**
     * Filled in onActivityCreated and used as the suffix of the "loggedIn" key.
     */
    private String userName;
    private String primaryColor;
    private Button sendButton;
    private EditText msgTitle, description;
    private View rootView;

    private void bindListeners() {
        sendButton.setOnClickListener(this);
    }

    /**
     * Reads the preferences again on each call, so a login made after the view was created is
     * seen.
     */
    private void sendFeedback() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (!prefs.getBoolean("loggedIn" + userName, false)) {
            showMessage(getResources().getString(R.string.loginToSendComplaint));
        } else {
            String title = msgTitle.getText().toString();
            String desc = description.getText().toString();
            // Only the description is checked, so an empty title is sent as it is.
            if (desc.equals("")) {
                showMessage(getResources().getString(R.string.writeTitleAndMessage));
            } else {

                final String app_user_id = prefs.getString("app_user_id", "");
                final String publicKey = prefs.getString("publicKey", "");

                final ProgressDialog dialog = new ProgressDialog(getContext());
                dialog.setIndeterminateDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(),
                        R.drawable.custom_progress_dialog));
                dialog.setMessage(getResources().getString(R.string.sendingFeedback));
                dialog.show();

                // "feedback" selects the kind of message, and the title goes where
                // ComplainFragment sends the category.
                new ComplaintSender(getContext()).sendComplaintOrFeedback("feedback", title, desc, "226", app_user_id, publicKey, new PairSubscriber() {
                    @Override
                    public void accept(final String status, final String message) {
                        dialog.dismiss();
                        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
                        // Html.fromHtml renders any markup in the server message instead of
                        // showing it raw.
                        alertDialogBuilder.setMessage(Html.fromHtml(message));
                        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The fields are cleared only when OK is tapped on a "true"
                                // status, so a failed send keeps the user's text.
                                if (status.equals("true")) {
                                    msgTitle.setText("");
                                    description.setText("");
                                }
                                dialog.dismiss();
                            }
                        });
                        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                });
            }
        }
    }

    private void bindViews() {
        sendButton = (Button) rootView.findViewById(R.id.btn_submit);
        msgTitle = (EditText) rootView.findViewById(R.id.txt_title);
        description = (EditText) rootView.findViewById(R.id.txt_description);
    }

    /**
     * Views that are not Buttons are skipped. A Button background that is not a GradientDrawable
     * fails the cast, and an empty primaryColor fails Color.parseColor.
     */
    private void applyButtonColor(View v) {

        if (v instanceof Button) {
            Button btn = (Button) v;
            GradientDrawable drawable = (GradientDrawable) btn.getBackground();
            drawable.setColor(Color.parseColor(primaryColor));
        }
    }

    private void showMessage(String message) {
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(
                getContext());
        alert.setMessage(message);
        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        android.support.v7.app.AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_new_feedback, container, false);
        bindViews();

        return rootView;
    }

    /**
     * The listener is attached only here, after userName and primaryColor are loaded, so a tap
     * cannot reach sendFeedback before they are set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        userName = pref.getString("userName", "");
        primaryColor = pref.getString("primaryColor", "");

        applyButtonColor(sendButton);
        bindListeners();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                sendFeedback();
                break;
            default:
                break;
        }
    }
}
