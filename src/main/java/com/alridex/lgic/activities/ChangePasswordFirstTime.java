/*
 * Collects a new password typed into two fields and lets the change proceed only when both match
 * after trimming. requestPasswordChange builds a Volley POST carrying the public key as a header
 * and the user id and new password as form fields. It turns every outcome into a "true" or "false"
 * status for a PasswordChangeCallback. On "true" the per-user login keys are set and Dashboard
 * opens at once; on "false" they are reset and the message is shown. Theme coloring, eye-icon
 * masking, a learn-more dialog, the stored profile image and a local notification receiver
 * surround this flow.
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
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.helper.BaseApplication;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.network.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFirstTime extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText currentPasswordField, newPasswordField;
    private ImageView viewCurrentPasswordIcon, viewNewPasswordIcon, userImage;
    private TextView learnMoreView;
    private Button submitButton;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * True while the field is masked. The eye icon is gray then and tinted with the theme color
     * once the text is revealed.
     */
    private Boolean currentPasswordMasked = true;
    private Boolean newPasswordMasked = true;
    /**
     * newPassword is kept as a field because the request's getParams reads it when Volley builds
     * the body, after requestPasswordChange has already returned.
     */
    private String primaryColor, userName, newPassword, publicKey;

    /**
     * Single-button alert whose OK only dismisses it; used for the mismatch and server-failure
     * messages.
     */
    private void showMessage(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ChangePasswordFirstTime.this);
        dialog.setMessage(message);
        dialog.setPositiveButton(
                getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Darkens primaryColor through ColorVariant and applies it to the status bar. This happens
     * only on API 21 and above, where Window.setStatusBarColor exists.
     */
    private void applyStatusBarColor() {
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int primaryColorValue = Color.parseColor(primaryColor);
            ColorVariant colorVariant = new ColorVariant(primaryColorValue);
            float[] darkerColorHsv = colorVariant.getDarkerColorHsv();
            int darkerShadeRGB = Color.HSVToColor(darkerColorHsv);
            window.setStatusBarColor(darkerShadeRGB);
        }
    }

    /**
     * Four views share this activity as their click listener, including the learn-more text;
     * onClick separates them by id.
     */
    private void setClickListeners() {
        submitButton.setOnClickListener(this);
        viewCurrentPasswordIcon.setOnClickListener(this);
        viewNewPasswordIcon.setOnClickListener(this);
        learnMoreView.setOnClickListener(this);
    }

    /**
     * Must follow setContentView. userImage is needed by loadProfileImage, so this binding has to
     * come before that call.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.changePasswordToolbar);
        currentPasswordField = findViewById(R.id.currentPasswordET);
        newPasswordField = findViewById(R.id.newPasswordET);
        userImage = findViewById(R.id.userImage);
        viewCurrentPasswordIcon = findViewById(R.id.viewCurrentPasswordIV);
        viewNewPasswordIcon = findViewById(R.id.viewNewPasswordIV);
        submitButton = findViewById(R.id.changePasswordSubmitBtn);
        learnMoreView = findViewById(R.id.learnMore);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            setTitle(getResources().getString(R.string.changePassword));
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    /**
     * Must run before setupToolbar, applyStatusBarColor and the button tinting, which all parse
     * this value.
     */
    private void loadPrimaryColor() {
        primaryColor = preferences.getString("primaryColor", "");
    }

    /**
     * Offline, only a dialog is shown and no request is made.
     */
    private void submitPasswordChange() {
        AppUtils appUtils = new AppUtils(getApplicationContext());
        Boolean connectionPresent = appUtils.isOnline();
        if (connectionPresent) {
            final ProgressDialog progressDialog = new ProgressDialog(ChangePasswordFirstTime.this);
            progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(ChangePasswordFirstTime.this, R.drawable.custom_progress_dialog));
            progressDialog.setMessage(getResources().getString(R.string.changingPassword));
            // The progress dialog is shown before the match check, so the mismatch branch below
            // has to dismiss it again.
            progressDialog.show();
            String currentPassword = currentPasswordField.getText().toString();
            String newPassword = newPasswordField.getText().toString();

            // Only the comparison trims. "abc " and "abc" count as a match, and the untrimmed
            // new-field text, "abc ", is what gets sent.
            if (currentPassword.trim().equals(newPassword.trim())) {
                /*The password and confirm password matches*/
                requestPasswordChange(newPassword, new PasswordChangeCallback() {
                    @Override
                    public void onResult(String status, String message) {
                        /*
                         * true: password is changed successfully
                         * false: failed to change password
                         * */
                        if (status.equals("true")) {
                            // For a user name of "u1", success writes "numLoginu1" = "1" and
                            // "loggedInu1" = true.
                            preferencesEditor.putString("numLogin" + userName, "1");
                            preferencesEditor.putBoolean("loggedIn" + userName, true);
                            preferencesEditor.apply();
                            // Unlike ChangePassword, success goes straight to Dashboard without
                            // showing the server message. CLEAR_TOP closes any activities above an
                            // existing Dashboard.
                            Intent intent = new Intent(ChangePasswordFirstTime.this, Dashboard.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } else if (status.equals("false")) {
                            progressDialog.dismiss();
                            // On failure the same keys are reset to false and "0" before the
                            // message appears.
                            preferencesEditor.putBoolean("loggedIn" + userName, false);
                            preferencesEditor.putString("numLogin" + userName, "0");
                            preferencesEditor.apply();
                            showMessage(message);
                        }
                    }
                });
            } else {
                // The request is never sent when the fields differ; only the mismatch message is
                // shown.
                showMessage(getResources().getString(R.string.passwordNotMatch));
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(ChangePasswordFirstTime.this);
            dialog.setMessage(getResources().getString(R.string.noInternetConnection));
            dialog.setPositiveButton(
                    getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
    }

    /**
     * Reads the JSON profile stored under "studentProfileDetail" plus the user name and loads its
     * "image" URL into userImage with Glide; an empty URL skips loading. When the stored text is
     * not a JSON object with an "image" key, the JSONException is printed and the layout's image
     * stays.
     */
    private void loadProfileImage() {
        String profileDetail = preferences.getString("studentProfileDetail" + userName, "");
        try {
            JSONObject profile = new JSONObject(profileDetail);
            String imageUrl = profile.getString("image");
            if (!imageUrl.equals("")) {
                Glide.with(getApplicationContext()).load(imageUrl).into(userImage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any status other than "true" is reported to the callback as "false". A body that cannot be
     * parsed, or a failed network call, is reported as "false" with the limited internet message.
     */
    public void requestPasswordChange(String newPassword, final PasswordChangeCallback callback) {
        // Stored so that getParams, which Volley calls later, sends this value.
        this.newPassword = newPassword;
        // Read once here and captured as final for the anonymous request's getParams.
        final String userId = preferences.getString("app_user_id", "");
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, "https://www.school-portal.example/school/userControlJson/changePasswordFirst",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Both "status" and "message" are required; a missing key raises
                            // JSONException and lands in the catch. For example,
                            // {"status":"ok","message":"m"} reaches the callback as ("false",
                            // "m").
                            JSONObject responseJson = new JSONObject(response);
                            String status = responseJson.getString("status");
                            String message = responseJson.getString("message");
                            callback.onResult(status.equals("true") ? "true" : "false", message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onResult("false", getResources().getString(R.string.limitedInternet));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts are only distinguished in the log. Every network error gives
                        // the callback "false" with the limited-internet message.
                        Log.e("Error:", error instanceof TimeoutError ? "connection timeout" : "Error loading volley request");
                        callback.onResult("false", getResources().getString(R.string.limitedInternet));
                    }
                }
        ) {
            // The public key travels as the "Public-key" header, taken from the field set in
            // onCreate.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Public-key", ChangePasswordFirstTime.this.publicKey);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_id", "YOUR_APP_ID");
                params.put("app_user_id", userId);
                params.put("new_password", ChangePasswordFirstTime.this.newPassword);
                return params;
            }
        };
        // The initial timeout is 5000 ms, with 2 retries and a backoff multiplier of 1.0.
        // DefaultRetryPolicy adds timeout × multiplier after each failure, so the attempts wait
        // 5000, 10000 and 20000 ms. That makes three attempts before onErrorResponse runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
        // The shared queue in BaseApplication sends the request. This method returns at once and
        // the callback fires later.
        BaseApplication.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The eye-icon cases mirror each other, switching between
        // PasswordTransformationMethod (dots) and HideReturnsTransformationMethod (plain text) and
        // flipping the matching flag.
        switch (v.getId()) {
            case R.id.learnMore:
                // The info dialog uses its own layout and style; its close button takes the theme
                // color and cancels the dialog.
                final View dialogView = getLayoutInflater().inflate(R.layout.change_password_info, null);
                final Dialog dialog = new Dialog(this, R.style.CustomAlertDialog);
                TextView infoTextView = dialogView.findViewById(R.id.learnMoreInfoTV);
                Button closeButton = dialogView.findViewById(R.id.changePasswordOkBtn);
                closeButton.setBackgroundColor(Color.parseColor(primaryColor));
                infoTextView.setText(R.string.learnMore);
                dialog.setContentView(dialogView);
                dialog.show();

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                break;
            case R.id.changePasswordSubmitBtn:
                submitPasswordChange();
                break;
            case R.id.viewCurrentPasswordIV:
                if (!currentPasswordMasked) {
                    // hide the password
                    currentPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    viewCurrentPasswordIcon.setColorFilter(Color.LTGRAY);
                    currentPasswordMasked = true;
                } else {
                    // show the password
                    currentPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // The revealed state is signalled by the theme-colored tint.
                    viewCurrentPasswordIcon.setColorFilter(Color.parseColor(primaryColor));
                    currentPasswordMasked = false;
                }
                break;
            case R.id.viewNewPasswordIV:
                if (!newPasswordMasked) {
                    // hide the password
                    newPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    viewNewPasswordIcon.setColorFilter(Color.LTGRAY);
                    newPasswordMasked = true;
                } else {
                    // show the password
                    newPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    viewNewPasswordIcon.setColorFilter(Color.parseColor(primaryColor));
                    newPasswordMasked = false;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_firsttime);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferencesEditor = preferences.edit();
        preferencesEditor.apply();
        loadPrimaryColor();
        userName = preferences.getString("userName", "");
        publicKey = preferences.getString("publicKey", "");
        bindViews();
        setupToolbar();
        applyStatusBarColor();

        /*Tint the submit button and the password visibility icons*/
        submitButton.setBackgroundColor(Color.parseColor(primaryColor));
        // Gray matches both masked flags starting as true.
        viewCurrentPasswordIcon.setColorFilter(Color.LTGRAY);
        viewNewPasswordIcon.setColorFilter(Color.LTGRAY);

        // Needs both bindViews and userName, so it must come after them.
        loadProfileImage();
        setClickListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes this screen; super's result is still returned.
        if (id == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }


    /*The following code registers a local broadcast receiver that shows notifications sent
    * while the activity is running.*/

    @Override
    protected void onPause() {
        // Removing the receiver here keeps its dialogs from appearing while the activity is out of
        // the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    /**
     * Shows a dialog built from the "title" and "message" extras of each local "1000" broadcast.
     * The isFinishing check skips activities that are going away.
     */
    protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(ChangePasswordFirstTime.this);
                dialog.setTitle(intent.getStringExtra("title"));
                dialog.setMessage(intent.getStringExtra("message"));
                dialog.setPositiveButton(getResources().getString(R.string.dismiss),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }
        }
    };

    @Override
    protected void onResume() {
        // Registered on every resume and removed in onPause, so notifications are shown only while
        // the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onPause has normally removed the receiver already; LocalBroadcastManager ignores an
        // unregister for a receiver it does not hold.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    /**
     * When requestPasswordChange delivers a result, status is always "true" or "false". message is
     * either the server text or the limited-internet string.
     */
    interface PasswordChangeCallback {
        void onResult(String status, String message);
    }
}
