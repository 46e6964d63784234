/*
 * Shows a complaint form with a spinner of complaint categories and a description field, and sends
 * it through ComplaintSender. In onCreateView the primary colour and user name come from the
 * default shared preferences, and that colour tints the status bar, the submit button and the
 * spinner. The spinner then gets its preselection from a per-user preference. A tap on submit
 * checks the per-user login flag, rejects an empty description or the prompt entry, and shows a
 * progress dialog while the complaint is sent. The server's message appears in an alert, and the
 * form is reset only after the user confirms a "true" status.
 */
package com.alridex.lgic.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.api.ComplaintSender;
import com.alridex.lgic.callback.PairSubscriber;
import com.alridex.lgic.helper.ColorVariant;

import java.util.ArrayList;
import java.util.List;

public class ComplainFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    /**
     * Adapter over the complaint-type strings whose count leaves out the last entry. getItem and
     * getItemId both return the position, so callers read the chosen text from complaintTypes by
     * index, as onClick does.
     */
    class SpinnerAdapter extends BaseAdapter {
        Context context;
        List<String> list;

        SpinnerAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        // The last entry is the prompt and is not offered as a choice
        @Override
        public int getCount() {
            return list.size() - 1;
        }

        /**
         * BaseAdapter's default drop-down view delegates to getView, so drop-down rows use the
         * same custom_spinner layout. Because getCount excludes the prompt, they list only the
         * real categories.
         */
        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return super.getDropDownView(position, convertView, parent);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // Inflates only when the spinner passes no recycled row. getContext() here resolves to
            // the enclosing fragment's context, not to the context field.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.custom_spinner, parent,
                        false);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.nameTv);

            if (position == getCount()) {
                tv.setText(getResources().getString(R.string.select));
            }

            tv.setText(list.get(position));
            tv.setTextColor(Color.parseColor("#3c3b42"));
            return convertView;
        }
    }

    /**
     * Read once in onCreateView and used as the suffix of the per-user keys "loggedIn" and
     * "complaintFrom".
     */
    private String userName;
    private String primaryColor;
    private SharedPreferences prefs;
    private Button submitButton;
    private EditText descriptionField;
    private View rootView;
    /**
     * Backs both the adapter and onClick's lookups by position, so its order must match what the
     * spinner shows.
     */
    private List<String> complaintTypes = new ArrayList<>();
    private Spinner spinner;

    private void bindViews() {
        submitButton = (Button) rootView.findViewById(R.id.submitBtn);
        spinner = (Spinner) rootView.findViewById(R.id.studentComplainSpinner);
        descriptionField = (EditText) rootView.findViewById(R.id.txt_description);
    }

    /**
     * The order matters: the prompt must stay last, and the entry two before it (changeProfile) is
     * the default preselection used below. The list is cleared first, since a recreated view fills
     * it again.
     */
    private void populateComplaintTypes() {
        complaintTypes.clear();
        complaintTypes.add(getResources().getString(R.string.mgmt));
        complaintTypes.add(getResources().getString(R.string.libraryLabs));
        complaintTypes.add(getResources().getString(R.string.teachers));
        complaintTypes.add(getResources().getString(R.string.eca));
        complaintTypes.add(getResources().getString(R.string.exams));
        complaintTypes.add(getResources().getString(R.string.changeProfile));
        complaintTypes.add(getResources().getString(R.string.others));
        complaintTypes.add(getResources().getString(R.string.complainAbt));
    }

    /**
     * Uses the window token of whichever view has focus, and does nothing when no view is focused.
     */
    private void hideKeyboard() {

        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The empty default cannot be parsed by Color.parseColor, so the tinting in onCreateView needs
     * a stored colour string of the "#RRGGBB" form.
     */
    private void loadPrimaryColor() {
        // Load defined primary color
        primaryColor = prefs.getString("primaryColor", "");
    }

    /**
     * Views that are not Buttons pass through untouched. A Button whose background is not a
     * GradientDrawable fails the cast with a ClassCastException.
     */
    private void applyButtonColor(View v) {
        if (v instanceof Button) {
            Button btn = (Button) v;
            GradientDrawable drawable = (GradientDrawable) btn.getBackground();
            drawable.setColor(Color.parseColor(primaryColor));
        }
    }

    /**
     * One-button alert whose OK only dismisses it, used for validation messages.
     */
    private void showMessage(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(message);
        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * The order matters: preferences and primaryColor are loaded before any tinting, and bindViews
     * runs before submitButton and spinner are used.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_new_complain, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        userName = prefs.getString("userName", "");
        loadPrimaryColor();

        Window window = getActivity().getWindow();
        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep their status
        // bar colour. Newer ones get a darker HSV variant of the primary colour from ColorVariant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }

        // Bind views with their corresponding xml component
        bindViews();

        applyButtonColor(submitButton);

        // Load complains type
        populateComplaintTypes();
        SpinnerAdapter complainsTypeadapter = new SpinnerAdapter(getActivity(), complaintTypes);

        // SRC_ATOP paints the primary colour over the spinner background's visible pixels.
        spinner.getBackground().setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_ATOP);
        spinner.setAdapter(complainsTypeadapter);
        // With the eight entries, pos is 7, the prompt's index. A stored "default" preselects the
        // prompt, and any other value, including a missing key, preselects 5, changeProfile.
        int pos = complainsTypeadapter.getCount();
        String fromWhere = prefs.getString("complaintFrom" + userName, "");
        if (fromWhere.equals("default"))
            spinner.setSelection(pos);
        else
            spinner.setSelection(pos - 2);

        // Register event handlers
        submitButton.setOnClickListener(this);

        return rootView;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitBtn:
                final SharedPreferences preferences = PreferenceManager
                        .getDefaultSharedPreferences(getActivity().getBaseContext());

                // Same per-user login key as NewFeedbackFragment; it is read from a fresh preference
                // instance on each click.
                if (!preferences.getBoolean("loggedIn" + userName, false)) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(
                            getActivity());
                    alert.setMessage(getResources()
                            .getString(R.string.loginToSendComplaint));
                    alert.setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();

                                }
                            });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                } else {
                    // The text is read from complaintTypes by index, since the adapter's getItem
                    // yields only the position.
                    String type = complaintTypes.get(spinner
                            .getSelectedItemPosition());
                    String desc = descriptionField.getText().toString();
                    // Only an exactly empty description is rejected; whitespace-only text passes.
                    // The prompt is detected by comparing the selected text with the list's last
                    // entry.
                    if (desc.equals("") || type.equals(complaintTypes.get(complaintTypes
                            .size() - 1))) {
                        showMessage(getResources()
                                .getString(R.string.selectComplaintAndDesc));
                    } else {
                        final String app_user_id = preferences.getString(
                                "app_user_id", "");
                        final String publicKey = preferences.getString(
                                "publicKey", "");

                        // Stays visible until the sender's callback runs, which dismisses it
                        // first.
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setIndeterminateDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(),
                                R.drawable.custom_progress_dialog));
                        dialog.setMessage(getResources().getString(R.string.sendingComplaint));
                        dialog.show();

                        // "complain" selects the kind of message, and the selected category text
                        // is sent as its subject.
                        new ComplaintSender(getActivity()).sendComplaintOrFeedback("complain", type, desc, "226",
                                app_user_id, publicKey, new PairSubscriber() {
                                    @Override
                                    public void accept(final String status, String msg) {

                                        dialog.dismiss();
                                        AlertDialog.Builder alert = new AlertDialog.Builder(
                                                getActivity());
                                        // The server message is shown as plain text, whatever its
                                        // status.
                                        alert.setMessage(msg);
                                        alert.setPositiveButton(getResources().getString(R.string.ok),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        // The "dialog" parameter here shadows the progress
                                                        // dialog, so the dismiss below closes this alert.
                                                        // The form is cleared only when OK is tapped on a
                                                        // "true" status, and the spinner goes back to the
                                                        // prompt at index 7.
                                                        if (status.equals("true")) {
                                                            descriptionField.setText("");
                                                            hideKeyboard();
                                                            spinner.setSelection(complaintTypes
                                                                    .size() - 1);
                                                        }

                                                        dialog.dismiss();
                                                    }
                                                });
                                        AlertDialog alertDialog = alert.create();
                                        alertDialog.show();
                                    }
                                });
                    }

                }

                break;

            default:
                break;
        }

    }

}
