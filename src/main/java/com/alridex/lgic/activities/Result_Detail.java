/*
 * Shows one exam result in detail and lets a parent sign it. onCreate reads a subject list and a
 * list of header records from the launching intent, picks the record at the given position, fills
 * in the totals, percentage, division and result text, and builds a striped table of subject rows.
 * Whether the exam is already signed is worked out from a cached JSON response kept in default
 * shared preferences under "result_response" plus the user name. Tapping the sign button opens a
 * password dialog. A successful sign request is followed by a result fetch that refreshes that
 * cache and, when the server marks the exam signed, the button too. While the activity is resumed,
 * a local broadcast receiver shows incoming title and message pairs as alert dialogs.
 */
package com.alridex.lgic.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.helper.BaseApplication;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.helper.HtmlCompat;
import com.alridex.lgic.model.Option;
import com.alridex.lgic.model.Post2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; onClick only handles the sign button.
 */
public class Result_Detail extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each of these views is filled once in onCreate from the selected header record.
     */
    private TextView totalFullMarksView, totalPassMarksView, totalObtainedMarksView, percentageView, divisionView, resultView, examHeaderView, schoolNameView;
    private ImageView resultLogoView;
    private SharedPreferences preferences;
    private Button signButton;
    /**
     * signedStatus holds "true" or "false" as text, as returned by findParentSignStatus. examName
     * is set in onCreate from the selected record and is also the exam that submitSignature sends,
     * so it must be set before any sign request.
     */
    private String primaryColor, userName, signedStatus = "", examName = "";
    private LinearLayout mainLayout;
    private Toolbar toolbar;
    /**
     * Registered in onResume and unregistered in onPause, so these alerts only appear while the
     * activity is in front. The isFinishing check skips the dialog for an activity that is already
     * closing.
     */
    protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Result_Detail.this);
                builder.setTitle(intent.getStringExtra("title"));
                builder.setMessage(intent.getStringExtra("message"));
                // The listener body is empty; pressing an AlertDialog button closes the dialog on
                // its own.
                builder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    };

    /**
     * Scans a JSON array of exam entries and returns "true" when the entry whose "exam" equals the
     * given name has "parents_sign" set to "1", otherwise "false". If several entries match, the
     * last one decides, because each match overwrites the value. Empty or unreadable text, such as
     * the "" default when nothing is cached, throws JSONException, which is caught, giving
     * "false". Example: [{"exam":"Term1","parents_sign":"1"}] gives "true" for "Term1" and "false"
     * for "Term2". An entry missing either field ends the scan with the value reached so far.
     */
    private String findParentSignStatus(String response, String exam) {
        String parentSignStatus = "false";
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                if (jsonObj.getString("exam").equals(exam)) {
                    if (jsonObj.getString("parents_sign").equals("1")) {
                        parentSignStatus = "true";
                    } else
                        parentSignStatus = "false";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parentSignStatus;
    }

    /**
     * Posts the stored user, student and class identifiers with the public key header and reports
     * back through the callback. On status "true" the callback gets the "message" string, which
     * callers treat as the JSON array that findParentSignStatus reads. Any other status, or a
     * network error, gives "false" with null. If the body is not JSON or lacks a field, the
     * exception is only printed and the callback is never called.
     */
    private void fetchResult(final ResultCallback callback) {
        // Read once, here, and captured by the anonymous request, so later preference changes do
        // not affect a request already queued.
        final String appUserId = preferences.getString("app_user_id", "");
        final String studentId = preferences.getString("studentId", "");
        final String className = preferences.getString("class", "");
        final String publicKey = preferences.getString("publicKey", "");
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.schoolapp.example/school/userControlJson/result", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resultObject = new JSONObject(response);
                    String status = resultObject.getString("status");
                    if (status.equals("true")) {
                        String message = resultObject.getString("message");
                        callback.onResultFetched(status, message);
                    } else {
                        callback.onResultFetched("false", null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResultFetched("false", null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appUserId);
                params.put("student_id", studentId);
                params.put("class", className);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Public-key", publicKey);
                return headers;
            }
        };

        // Volley's DefaultRetryPolicy: a 5 second timeout, one retry, and a multiplier of 2.0. The
        // retry's timeout therefore grows by 5000 × 2.0 to 15 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1, 2.0f));
        // Add the request to the RequestQueue.
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Decides from the cached response, not from the server. findParentSignStatus only returns
     * "true" or "false", so exactly one of the two branches runs: a message for an exam already
     * signed, or the password dialog.
     */
    private void showSignDialog(String exam) {
        signedStatus = findParentSignStatus(preferences.getString("result_response" + userName, ""), exam);
        if (signedStatus.equals("true")) {
            showMessage(getResources().getString(R.string.alreadySigned));
        }
        if (signedStatus.equals("false")) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getApplicationContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent because it becomes the whole content of the custom-styled
            // Dialog.
            View popupView = layoutInflater.inflate(R.layout.sign_result_popup, null);
            final Dialog signDialog = new Dialog(this, R.style.CustomAlertDialog);
            TextView signHeaderTV = (TextView) popupView.findViewById(R.id.signNowTextView);
            TextView descriptionTV = (TextView) popupView.findViewById(R.id.desc);
            final EditText signPasswordED = (EditText) popupView.findViewById(R.id.signPasswordET);
            Button submitSignPasswordButton = (Button) popupView.findViewById(R.id.submitBtn);
            View dividerView = popupView.findViewById(R.id.dividerView);

            signHeaderTV.setText(getResources().getString(R.string.signNow));
            descriptionTV.setText(getResources().getString(R.string.enterPassword));
            descriptionTV.setTextColor(Color.parseColor("#aeaeae"));
            signHeaderTV.setTextColor(Color.BLACK);
            // primaryColor must be a colour string that Color.parseColor accepts; otherwise it
            // throws IllegalArgumentException here, and in every other place this class parses it.
            dividerView.setBackgroundColor(Color.parseColor(primaryColor));
            signPasswordED.setHint(getResources().getString(R.string.password));
            signDialog.setContentView(popupView);
            submitSignPasswordButton.setBackgroundColor(Color.parseColor(primaryColor));
            signDialog.show();


            submitSignPasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new progress dialog is created on each tap before the request is sent. It
                    // is dismissed in the callback for a "true" or a "false" status.
                    final ProgressDialog progressDialog = new ProgressDialog(Result_Detail.this);
                    progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(Result_Detail.this, R.drawable.custom_progress_dialog));
                    progressDialog.setMessage(getResources().getString(R.string.signingResult));
                    progressDialog.show();

                    String submittedPassword = signPasswordED.getText().toString();
                    // Both the sign dialog and the progress dialog stay open until the request
                    // ends.
                    submitSignature(submittedPassword, new SignCallback() {
                        @Override
                        public void onSignResult(String status, String msg) {
                            if (status.equals("true")) {
                                SharedPreferences.Editor editor = preferences.edit();
                                // Marks the exam as signed in preferences, using the exam name
                                // itself as the key; nothing in this class reads that key back.
                                editor.putString(exam, "signed");
                                editor.apply();

                                // Refreshes the cached response so that the next showSignDialog or
                                // onCreate sees the new state. The button only changes if the
                                // fresh server data reports this exam as signed.
                                fetchResult(new ResultCallback() {
                                    @Override
                                    public void onResultFetched(String status, String message) {
                                        if (status.equals("true")) {
                                            // Reuses the editor from the outer callback; commit
                                            // writes the new cache synchronously before it is
                                            // parsed below.
                                            editor.putString("result_response" + userName, message);
                                            editor.commit();

                                            String parentSignStatus = findParentSignStatus(message, exam);
                                            if (parentSignStatus.equals("true")) {
                                                signButton.setBackgroundColor(Color.parseColor("#009865"));
                                                signButton.setText(R.string.signed);
                                            }
                                        }
                                    }
                                });
                                // Both dialogs close at once, without waiting for fetchResult,
                                // which answers later on its own.
                                signDialog.dismiss();
                                progressDialog.dismiss();
                                // The server message goes through HtmlCompat.toSpanned and then
                                // back to plain text for the alert.
                                showMessage(String.valueOf(HtmlCompat.toSpanned(msg)));

                            }
                            // A status that is neither "true" nor "false" matches neither branch,
                            // so neither dialog is dismissed.
                            if (status.equals("false")) {
                                signDialog.dismiss();
                                progressDialog.dismiss();
                                showMessage(String.valueOf(HtmlCompat.toSpanned(msg)));
                            }

                        }
                    });
                }
            });
        }
    }

    /**
     * Sends the parent's password for the exam held in the examName field, not for a value passed
     * in. The server's status and message are handed to the callback unchanged. An answer that
     * cannot be read, or a failed request, is handed on as "false" with the limited internet
     * message.
     */
    private void submitSignature(final String password, final SignCallback callback) {
        final String appUserId = preferences.getString("app_user_id", "");
        final String studentId = preferences.getString("studentId", "");
        final String publicKey = preferences.getString("publicKey", "");

        StringRequest request = new StringRequest(Request.Method.POST, "https://www.schoolapp.example/school/userControlJson/signResult", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    JSONObject signResultResponse = new JSONObject(response);

                    String status = signResultResponse.getString("status");
                    String msg = signResultResponse.getString("message");

                    if (status.equals("true")) {
                        callback.onSignResult(status, msg);
                    } else {
                        callback.onSignResult(status, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onSignResult("false", getResources().getString(R.string.limitedInternet));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                callback.onSignResult("false", getResources().getString(R.string.limitedInternet));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", appUserId);
                params.put("student_id", studentId);
                params.put("password", password);
                // Volley calls getParams when it sends the request, so the exam is whatever
                // examName holds at that moment.
                params.put("exam", examName);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Public-key", publicKey);
                return headers;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * Rebuilds the table from scratch. Each Option becomes a row of four cells: key, label, hint,
     * value. Rows 0, 2, 4 and so on get the light grey stripe, and row 0 is then repainted as the
     * header. An empty list leaves the layout empty.
     */
    private void showResultRows(List<Option> optionList) {
        mainLayout.removeAllViews();
        assert optionList != null;
        for (int r = 0; r < optionList.size(); r++) {
            //Create row
            LinearLayout rowLL = new LinearLayout(this);
            rowLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            rowLL.setOrientation(LinearLayout.HORIZONTAL);
            if (r % 2 == 0) {
                rowLL.setBackgroundColor(Color.parseColor("#f2f2f2"));
            }

            Option optionObj = optionList.get(r);
            List<String> optionStrList = new ArrayList<>();
            optionStrList.add(optionObj.getKey());
            optionStrList.add(optionObj.getLabel());
            optionStrList.add(optionObj.getHint());
            optionStrList.add(optionObj.getValue());

            for (int i = 0; i < 4; i++) {
                TextView optionTV = new TextView(this);
                // A width of 0 with weight 1 splits each row into four equal columns.
                optionTV.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                // Only the first column is left-aligned with padding; the other three are centred.
                if (i == 0) {
                    optionTV.setPadding(15, 10, 0, 10);
                } else {
                    optionTV.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                }
                optionTV.setText(optionStrList.get(i));
                rowLL.addView(optionTV);
            }
            // Example: "#3F51B5" becomes "#703F51B5", an ARGB value with alpha 0x70. This assumes
            // primaryColor is in the "#RRGGBB" form; an eight-digit colour would grow to ten
            // digits, and parseColor would reject it.
            if (r == 0) {
                // Header row: primary colour with "70" inserted as alpha after '#'
                StringBuffer buffer = new StringBuffer(primaryColor);
                buffer.insert(1, "70");
                rowLL.setBackgroundColor(Color.parseColor(String.valueOf(buffer)));
            }
            mainLayout.addView(rowLL);
        }
    }

    /**
     * Not cancelable, so only the OK button closes it.
     */
    private void showMessage(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.result_toolbar);
        mainLayout = (LinearLayout) findViewById(R.id.resultDetail_mainLayout);

        totalFullMarksView = (TextView) findViewById(R.id.totalFullMarksTV);
        totalPassMarksView = (TextView) findViewById(R.id.totalPassMarksTV);
        totalObtainedMarksView = (TextView) findViewById(R.id.totalObtainedMarksTV);
        percentageView = (TextView) findViewById(R.id.percentageTV);
        divisionView = (TextView) findViewById(R.id.divisionTV);
        resultView = (TextView) findViewById(R.id.resultTV);
        examHeaderView = (TextView) findViewById(R.id.examHeaderTV);
        resultLogoView = (ImageView) findViewById(R.id.resultLogoIV);
        schoolNameView = (TextView) findViewById(R.id.schoolName);
        signButton = (Button) findViewById(R.id.signNowBtn);

    }

    /**
     * Reads "result_img" from the cached home data JSON. Missing or unreadable data gives "",
     * which is then passed to Glide as the image to load.
     */
    private String getResultImage() {
        String resultImgPath = "";
        String json = preferences.getString("homeDataResponse", "");
        try {
            JSONObject jsonObject = new JSONObject(json);
            resultImgPath = jsonObject.getString("result_img");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultImgPath;
    }

    /**
     * The colour is applied after setSupportActionBar. The up arrow enabled here is handled in
     * onOptionsItemSelected by finishing the activity.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signNowBtn:
                showSignDialog(examName);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_detail);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        primaryColor = preferences.getString("primaryColor", "");
        userName = preferences.getString("userName", "");
        initViews();
        setupToolbar();
        Window window = getWindow();
        // setStatusBarColor exists only from API 21. The bar takes the HSV colour that
        // ColorVariant.getDarkerColorHsv derives from primaryColor.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(android.graphics.Color.HSVToColor(
                    new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }
        // The default colour for an unsigned exam; it is replaced below when the cache says the
        // exam is signed.
        signButton.setBackgroundColor(Color.parseColor("#03a9f4"));
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // The intent must carry "list" and "headerModelList" extras holding lists of Option and
        // Post2; the casts are unchecked.
        List<Option> subjectList = (List<Option>) extras.get("list");

        List<Post2> headerModelList = (List<Post2>) extras.get("headerModelList");
        // getInt returns 0 when "position" is absent, which selects the first record.
        int position = extras.getInt("position");
        String resultImgUrl = getResultImage();
        String collegeName = preferences.getString("collegeName", "");
        Glide.with(getApplicationContext()).load(resultImgUrl)
                .into(resultLogoView);
        schoolNameView.setText(collegeName);
        showResultRows(subjectList);
        assert headerModelList != null;
        // The Post2 getters are used as follows: id for the exam name, email for full marks, phone
        // for pass marks, website for obtained marks, body for the percentage, name for the
        // division and title for the result.
        Post2 post2 = headerModelList.get(position);
        setTitle(post2.getId());
        examHeaderView.setText(post2.getId());
        examName = post2.getId();
        totalFullMarksView.setText(post2.getEmail());
        totalPassMarksView.setText(post2.getPhone());
        totalObtainedMarksView.setText(post2.getWebsite());
        // Example: a body of "72.5" is shown as "72.5%".
        StringBuffer percentageStrBuffer = new StringBuffer().append(post2.getBody()).append("%");
        percentageView.setText(percentageStrBuffer);
        divisionView.setText(post2.getName());
        resultView.setText(post2.getTitle());
        // Only the exact strings "Failed" and "Fail" turn red; anything else, including "fail", is
        // shown green.
        if (post2.getTitle().equals("Failed") || post2.getTitle().equals("Fail")) {
            resultView.setTextColor(Color.parseColor("#ff0000"));
        } else {
            resultView.setTextColor(Color.parseColor("#4caf50"));
        }

        // Must run after examName is assigned above, since it is the exam looked up in the cache.
        signedStatus = findParentSignStatus(preferences.getString("result_response" + userName, ""), examName);

        if (signedStatus.equals("true")) {
            signButton.setBackgroundColor(Color.parseColor("#009865"));
            signButton.setText(getResources().getString(R.string.signed));
        }


        // Keeps the button text as written instead of upper-casing it.
        signButton.setAllCaps(false);
        signButton.setTextColor(Color.WHITE);
        signButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the activity and returns to the previous screen.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, matching the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();

    }

    @Override
    protected void onResume() {
        // Only local broadcasts sent with this action string reach messageReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
                new IntentFilter("1000"));
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also unregistered here; onPause has already done so after the registration in
        // onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }


    /**
     * status is "true" or "false"; result holds the server message only when status is "true", and
     * is null otherwise.
     */
    interface ResultCallback {
        void onResultFetched(String status, String result);
    }

    /**
     * status is passed on from the server as received, so it may be a string other than "true" or
     * "false"; msg is the server's message or the limited internet text.
     */
    interface SignCallback {
        void onSignResult(String status, String msg);
    }


}
