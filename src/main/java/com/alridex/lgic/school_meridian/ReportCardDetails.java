/*
 * Shows one exam's report card, passed in the launching intent as a Post2: the result rows,
 * division and result text, the school name and logo, and a fixed grading-scale table, all tinted
 * with the "primaryColor" preference. A sign button opens a password dialog that submits a parent
 * signature through SignResultRequest. On success it refetches the results with ResultRequest, so
 * the cached "result_response"+userName preference that parseSignStatus reads is refreshed.
 * signedStatus is worked out once in onCreate from that cache and decides what showSignDialog
 * offers. While the activity is resumed, a local broadcast receiver turns incoming title/message
 * broadcasts into alert dialogs.
 */
package com.alridex.lgic.school_meridian;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.model.Option;
import com.alridex.lgic.model.Post2;
import com.alridex.lgic.school_meridian.api.ResponseListener;
import com.alridex.lgic.school_meridian.api.ResultRequest;
import com.alridex.lgic.school_meridian.api.SignResultRequest;
import com.alridex.lgic.school_meridian.callback.ConfirmCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Set as the click listener of the sign button only, and onClick dispatches by view id.
 */
public class ReportCardDetails extends AppCompatActivity implements View.OnClickListener {

    private Toolbar resultToolbar;
    private LinearLayout resultDetailLayout;
    private TextView divisionTextView, resultTextView;
    private ImageView resultLogoView;
    private Button signNowButton;
    /**
     * Starts empty and is set from the header model's id in onCreate; the sign request and
     * parseSignStatus both match exams by this value.
     */
    private String examName = "";
    private SharedPreferences preferences;
    /**
     * Read from preferences as a "#RRGGBB"-style string. Color.parseColor is applied to it
     * directly, and for headers after two hex digits are inserted at index 1, so it must have that
     * form.
     */
    private String primaryColor;
    private TextView examHeaderTextView, schoolNameView;
    private LinearLayout gradingSystemLayout;
    private TextView gradingSystemTextView;
    /**
     * signedStatus holds "true" or "false" as returned by parseSignStatus; the initial empty
     * string lasts only until onCreate sets it.
     */
    private String userName, signedStatus = "";

    /**
     * Row 0 is the header and each later row is one grade band. createGradingTable reads every
     * cell by index, so every row needs at least as many columns as row 0, which has five.
     */
    private String[][] gradingTable = {
            {"S.N", "Range", "Grading", "Description", "GP"},
            {"1", "90 - 100", "A+", "Outstanding", "4.0"},
            {"2", "80 - below 90", "A", "Excellent", "3.6"},
            {"3", "70 - below 80", "B+", "Very Good", "3.2"},
            {"4", "60 - below 70", "B", "Good", "2.8"},
            {"5", "50 - below 60", "C+", "Satisfactory", "2.4"},
            {"6", "40 - below 50", "C", "Acceptable", "2.0"},
            {"7", "30 - below 40", "D+", "Partially Acceptable", "1.6"},
            {"8", "20 - below 30", "D", "Insufficient", "1.2"},
            {"9", "0 - below 20", "E", "Very Insufficient", "0.8"}
    };

    /**
     * Builds a TableLayout of r rows and c columns from gradingTable; r and c must stay within the
     * array's bounds or gradingTable[i][j] throws. Every cell gets weight 1 so the columns share
     * the row width evenly, and only row 0 is tinted.
     */
    private TableLayout createGradingTable(int r, int c) {
        TableLayout.LayoutParams tb2 = new TableLayout.LayoutParams();
        TableLayout tableLayout = new TableLayout(this);
        TableRow.LayoutParams tb = new TableRow.LayoutParams();
        tb.weight = 1;
        for (int i = 0; i < r; i++) {
            TableRow tableRow = new TableRow(this);
            for (int j = 0; j < c; j++) {
                TextView textView = new TextView(this);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(10, 10, 10, 10);
                textView.setText(gradingTable[i][j]);
                if (i == 0) {
                    // header row: primary color with alpha "70" inserted after '#'
                    StringBuffer stringBuffer = new StringBuffer(primaryColor);
                    // Example: primaryColor "#3F51B5" becomes "#703F51B5", which parseColor reads
                    // as ARGB with alpha 0x70, a translucent form of the theme color.
                    StringBuilder builder = new StringBuilder(stringBuffer.insert(1, "70"));
                    textView.setBackgroundColor(Color.parseColor(String.valueOf(builder)));
                }
                tableRow.addView(textView, tb);
            }
            tableLayout.addView(tableRow, tb2);
        }
        return tableLayout;

    }

    /**
     * Rebuilds resultDetailLayout, one horizontal row per Option with three equal-weight cells
     * holding key, hint and label. Even-indexed rows get a light grey background, then row 0 is
     * overridden with the tinted header color, so the list's first entry acts as the table header.
     * An empty list leaves the layout empty.
     */
    private void showResultRows(final List<Option> recordSampleList) {
        LinearLayout.LayoutParams layoutParams;
        List<String> textList;
        // Clearing first makes a repeated call replace the rows rather than append to them.
        resultDetailLayout.removeAllViews();


        for (int i = 0; i < recordSampleList.size(); i++) {
            final LinearLayout rowResultLayout = new LinearLayout(ReportCardDetails.this);
            rowResultLayout.setLayoutParams(new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rowResultLayout.setOrientation(LinearLayout.HORIZONTAL);

            if (i % 2 == 0) {
                rowResultLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
            }

            textList = new ArrayList<>();
            Option recordSampleData = recordSampleList.get(i);
            textList.add(recordSampleData.getKey());
            textList.add(recordSampleData.getHint());
            textList.add(recordSampleData.getLabel());
            for (int j = 0; j < 3; j++) {
                final TextView resultTextView = new TextView(ReportCardDetails.this);

                // Zero width with weight 1 splits each row into three equal columns whatever the
                // text length.
                layoutParams = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                resultTextView.setLayoutParams(layoutParams);
                // The first column is left-aligned with left padding; the other two are centered.
                if (j == 0) {
                    resultTextView.setPadding(15, 10, 0, 10);

                } else {
                    resultTextView.setGravity(Gravity.CENTER);

                }

                resultTextView.setText(textList.get(j));

                rowResultLayout.addView(resultTextView);


            }

            // This runs after the zebra color, so for i == 0 the header tint replaces the grey set
            // above.
            if (i == 0) {
                // header row: primary color with alpha "70" inserted after '#'
                StringBuffer stringBuffer = new StringBuffer(primaryColor);
                StringBuilder builder = new StringBuilder(stringBuffer.insert(1, "70"));
                rowResultLayout.setBackgroundColor(Color.parseColor(String.valueOf(builder)));
            }

            resultDetailLayout.addView(rowResultLayout);
        }
    }

    /**
     * Builds an alert from the broadcast's "title" and "message" extras for the action registered
     * in onResume. The isFinishing check skips showing a dialog on an activity that is closing.
     */
    protected BroadcastReceiver dialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ReportCardDetails.this);
                builder.setTitle(intent.getStringExtra("title"));
                builder.setMessage(intent.getStringExtra("message"));
                // The button needs no action because AlertDialog dismisses itself when one of its
                // buttons is pressed.
                builder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.create().show();
            }
        }
    };

    /**
     * Not cancelable, so the OK button, which dismisses it, is the only way to close it.
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ReportCardDetails.this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Branches only on the exact strings "true" and "false", as set in onCreate; any other value
     * makes the button do nothing.
     */
    private void showSignDialog() {
        if (signedStatus.equals("true")) {
            showMessageDialog("You have already signed");
        }

        if (signedStatus.equals("false")) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.sign_result_popup, null);
            // The popup is a custom Dialog in the CustomAlertDialog style; its divider and submit
            // button take the theme color.
            final Dialog signDialog = new Dialog(ReportCardDetails.this, R.style.CustomAlertDialog);
            TextView signNowTextView = (TextView) popupView.findViewById(R.id.signNowTextView);
            TextView desc = (TextView) popupView.findViewById(R.id.desc);
            final EditText signPasswordET = (EditText) popupView.findViewById(R.id.signPasswordET);
            Button submitButton = (Button) popupView.findViewById(R.id.submitBtn);
            View dividerView = popupView.findViewById(R.id.dividerView);

            signNowTextView.setText(getResources().getString(R.string.signNow));
            desc.setText(getResources().getString(R.string.enterPassword));
            desc.setTextColor(Color.parseColor("#aeaeae"));
            signNowTextView.setTextColor(Color.BLACK);
            dividerView.setBackgroundColor(Color.parseColor(primaryColor));
            signPasswordET.setHint(getResources().getString(R.string.password));
            signDialog.setContentView(popupView);
            submitButton.setBackgroundColor(Color.parseColor(primaryColor));
            signDialog.show();

            // Each tap creates a new progress dialog and sends a new request with the password as
            // typed.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){

                    final ProgressDialog progressDialog = new ProgressDialog(ReportCardDetails.this);
                    progressDialog.setIndeterminateDrawable(
                            ContextCompat.getDrawable(ReportCardDetails.this, R.drawable.custom_progress_dialog));
                    progressDialog.setMessage(getResources().getString(R.string.signingResult));
                    progressDialog.show();

                    final String password = signPasswordET.getText().toString();
                    // Ids and key come from preferences stored elsewhere; a missing entry is sent
                    // as an empty string.
                    String userId = preferences.getString("app_user_id", "");
                    String studentId = preferences.getString("studentId", "");
                    String publicKey = preferences.getString("publicKey", "");

                    // The response must be JSON with "status" and "message". A missing key throws
                    // JSONException, and the handler then dismisses only the progress dialog,
                    // leaving the sign dialog open with no message.
                    new SignResultRequest().submitSignResult(userId, studentId, publicKey,examName, password, new ConfirmCallback() {
                        @Override
                        public void onConfirm(String signResultResponse) {
                            try {
                                JSONObject jsonObject = new JSONObject(signResultResponse);
                                String status = jsonObject.getString("status");
                                final String message = jsonObject.getString("message");
                                // Only the exact string "true" counts as success.
                                if (status.equals("true")) {

                                    // The same editor is reused in the refetch callback to commit
                                    // a further change; this first change is already written by
                                    // apply.
                                    final SharedPreferences.Editor editor = preferences.edit();
                                    // Marks this user as signed under a per-user key, "signResult"
                                    // followed by userName.
                                    editor.putString("signResult" + userName, "signed");
                                    editor.apply();

                                    String app_user_id = preferences.getString("app_user_id", "");
                                    String student_id = preferences.getString("studentId", "");
                                    String class_id = preferences.getString("class", "");
                                    String publicKey = preferences.getString("publicKey", "");

                                    // reload the results so the stored sign status is refreshed
                                    new ResultRequest().fetchResult(app_user_id, student_id, class_id, publicKey,
                                        new ResponseListener() {

                                            @Override
                                            public void onResponse(String response) {
                                                try {
                                                    // A failed refetch arrives as null.
                                                    JSONObject jsonObject = new JSONObject(response != null ? response : "");

                                                    if (jsonObject.getString("status").equals("true")) {
                                                        String result_response = jsonObject.getString("message");
                                                        // Stored under the same per-user key that onCreate
                                                        // reads, so reopening the screen shows the signed
                                                        // state.
                                                        editor.putString("result_response" + userName,
                                                                result_response);
                                                        editor.commit();
                                                        // The button turns green and reads as signed only if
                                                        // the refreshed data has parents_sign "1" for this
                                                        // exam.
                                                        if (parseSignStatus(result_response, examName).equals("true")) {
                                                            signNowButton.setBackgroundColor(Color.parseColor("#009865"));
                                                            signNowButton.setText(getResources().getString(R.string.signed));
                                                        }
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // The result is signed whatever the refetch gives.
                                                signDialog.dismiss();
                                                progressDialog.dismiss();
                                                showMessageDialog(message);
                                            }
                                        });

                                } else {
                                    // The sign dialog stays open, so a wrong password can be typed again.
                                    progressDialog.dismiss();
                                    showMessageDialog(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            });


        }

    }

    /**
     * Scans a JSON array of exam entries and returns "true" when the entry whose "exam" equals
     * examName has "parents_sign" "1", otherwise "false"; if several entries match, the last one
     * wins. Example: [{"exam":"First Term","parents_sign":"1"}] with examName "First Term" gives
     * "true". An empty or unparsable response gives "false".
     */
    private String parseSignStatus(String response, String examName) {
        String signStatus = "false";
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String exams = jsonObject.getString("exam");
                String status = jsonObject.getString("parents_sign");
                // Both keys are read before the name check, so any entry lacking either one ends
                // the loop through JSONException, even if it is not the exam sought, keeping
                // whatever status was found before it.
                if (exams.equals(examName)) {
                    if (status.equals("1")) {
                        signStatus = "true";
                    } else {
                        signStatus = "false";
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return signStatus;
    }

    /**
     * Must run after setContentView, since findViewById searches the current layout.
     */
    private void bindViews() {
        resultToolbar = (Toolbar) findViewById(R.id.result_toolbar);
        resultDetailLayout = (LinearLayout) findViewById(R.id.resultDetail_mainLayout);
        divisionTextView = (TextView) findViewById(R.id.divisionTV);
        resultTextView = (TextView) findViewById(R.id.resultTV);
        examHeaderTextView = (TextView) findViewById(R.id.examHeaderTV);
        resultLogoView = (ImageView) findViewById(R.id.resultLogoIV);
        schoolNameView = (TextView) findViewById(R.id.schoolName);
        signNowButton = (Button) findViewById(R.id.signNowBtn);
        gradingSystemLayout = (LinearLayout) findViewById(R.id.gradingSystemLayout);
        gradingSystemTextView = (TextView) findViewById(R.id.gradingSystemTV);
    }

    /**
     * Reads "result_img" from the cached "homeDataResponse" JSON. A missing or unparsable cache
     * yields an empty string, which is then what Glide is given.
     */
    private String getResultLogoUrl() {
        String responseLoc = preferences.getString("homeDataResponse", "");
        String url = "";
        try {
            JSONObject responseObj = new JSONObject(responseLoc);
            url = responseObj.getString("result_img");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * The toolbar becomes the action bar with an up arrow, whose clicks arrive in
     * onOptionsItemSelected as android.R.id.home.
     */
    private void setupToolbar() {
        setSupportActionBar(resultToolbar);
        resultToolbar.setBackgroundColor(Color.parseColor(primaryColor));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signNowBtn:
                showSignDialog();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meridian_report_card_details);
        // Preferences are read before bindViews and setupToolbar because setupToolbar colors the
        // toolbar with primaryColor.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        userName = preferences.getString("userName", "");
        primaryColor = preferences.getString("primaryColor", "");

        bindViews();
        setupToolbar();

        Window window = getWindow();
        // setStatusBarColor exists only from API 21, hence the check; the color is the darker HSV
        // variant that ColorVariant derives from primaryColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }

        // Default unsigned look, overridden below when the cache says signed.
        signNowButton.setBackgroundColor(Color.parseColor("#03a9f4"));
        Glide.with(getApplicationContext()).load(getResultLogoUrl()).into(resultLogoView);
        schoolNameView.setText(preferences.getString("collegeName", ""));

        Bundle extras = getIntent().getExtras();
        // Post2 fields are used as follows: getItems for the result rows, getId for the title,
        // header and exam name, getPhone for division and getWebsite for the result text, the last
        // two shown after a leading space.
        Post2 headerModel = (Post2) extras.getSerializable("headerModel");
        assert headerModel != null;
        List<Option> recordSampleModelList = headerModel.getItems();
        showResultRows(recordSampleModelList);
        setTitle(headerModel.getId());
        examHeaderTextView.setText(headerModel.getId());
        examName = headerModel.getId();
        final String division = " " + headerModel.getPhone();
        final String result = " " + headerModel.getWebsite();
        divisionTextView.setText(division);
        resultTextView.setText(result);

        // Reads the per-user cache written after a successful sign. With no cache the empty string
        // fails to parse and the status is "false".
        signedStatus = parseSignStatus(preferences.getString("result_response" + userName, ""), examName);
        if (signedStatus.equals("true")) {
            signNowButton.setBackgroundColor(Color.parseColor("#009865"));
            signNowButton.setText(getResources().getString(R.string.signed));
        }

        // These settings apply to both states, so they come after the signed check.
        signNowButton.setAllCaps(false);
        signNowButton.setTextColor(Color.WHITE);
        signNowButton.setOnClickListener(this);

        if ("226".equals("116")) {
            gradingTable = new String[][]{
                    {"S.N", "Range", "Grading", "Description", "GP"},
                    {"1", "90-100", "A+", "Outstanding", "4.0"},
                    {"2", "80-90", "A", "Excellent", "3.6"},
                    {"3", "70-80", "B+", "Very Good", "3.2"},
                    {"4", "60-70", "B", "Good", "2.8"},
                    {"5", "50-60", "C", "Average", "2.4"},
                    {"6", "Below 50", "D", "Below Average", "2.0"},
            };
        }

        gradingSystemTextView.setText(getResources().getText(R.string.gradingSystem));
        // Cleared first so the container holds only one grading table.
        gradingSystemLayout.removeAllViews();
        ScrollView scrollView = new ScrollView(this);
        // Row and column counts come from the array itself, so a table of another size still
        // builds without index errors.
        TableLayout gradingTable2 = createGradingTable(gradingTable.length, gradingTable[0].length);
        // The table sits in a horizontal scroller inside a vertical one so it can scroll both
        // ways; fillViewport stretches it to full width when it is narrower than the viewport.
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
        horizontalScrollView.setFillViewport(true);
        horizontalScrollView.addView(gradingTable2);
        scrollView.addView(horizontalScrollView);
        gradingSystemLayout.addView(scrollView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns to whatever launched it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with onResume. The second unregister in onStop is harmless,
        // because unregistering a receiver that is not registered is a no-op.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialogReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registering in onResume and unregistering in onPause means alerts only appear while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(dialogReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialogReceiver);
    }
}
