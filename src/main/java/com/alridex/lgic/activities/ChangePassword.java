/*
 * Lets a user change their password. onCreate reads the theme color, user name and public key from
 * the default shared preferences, then themes the toolbar, status bar, submit button and eye icons
 * before wiring clicks. A tap on submit goes through submitPasswordChange. It checks connectivity,
 * shows a progress dialog and hands both field values, with the stored user id and key, to
 * PasswordService. Its callback records the login state per user name, then either returns to
 * Dashboard or shows the server message. The eye icons toggle masking per field, and a local
 * broadcast receiver registered while resumed shows incoming notifications as dialogs.
 */
package com.alridex.lgic.activities;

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
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alridex.lgic.R;
import com.alridex.lgic.api.PasswordService;
import com.alridex.lgic.callback.TwoValueListener;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.network.AppUtils;

/**
 * The fields set in onCreate (preferences, editor, primaryColor, userName, publicKey) are read
 * later by the click handler and the service callback, so onCreate must complete before any of
 * them runs.
 */
public class ChangePassword extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText currentPasswordField, newPasswordField;
    private ImageView viewCurrentPasswordIcon, viewNewPasswordIcon;
    private Button submitButton;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * True while the field is masked, so the next tap on the eye icon will reveal it. The icon is gray while masked and tinted with the primary color while
     * revealed.
     */
    private Boolean currentPasswordMasked = true;
    /**
     * Same rule as currentPasswordMasked, applied to the new-password field and its eye icon.
     */
    private Boolean newPasswordMasked = true;
    /**
     * primaryColor must be a string Color.parseColor accepts, such as "#3F51B5". userName is
     * appended to preference keys, and publicKey is passed through to PasswordService unchanged.
     */
    private String primaryColor, userName, publicKey;

    /**
     * Single-button alert whose OK only dismisses it. The offline path and the failed-change path
     * both use it.
     */
    private void showMessage(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ChangePassword.this);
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
     * Darkens primaryColor through ColorVariant's HSV variant and sets the result as the status
     * bar color. Window.setStatusBarColor exists only from API 21 (Lollipop), so older devices
     * keep the theme's status bar color.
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
     * All three views share this activity as their listener; onClick tells them apart by view id.
     */
    private void setClickListeners() {
        submitButton.setOnClickListener(this);
        viewCurrentPasswordIcon.setOnClickListener(this);
        viewNewPasswordIcon.setOnClickListener(this);
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout, and before
     * every other setup step, which use these fields.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.changePasswordToolbar);
        currentPasswordField = findViewById(R.id.currentPasswordET);
        newPasswordField = findViewById(R.id.newPasswordET);
        viewCurrentPasswordIcon = findViewById(R.id.viewCurrentPasswordIV);
        viewNewPasswordIcon = findViewById(R.id.viewNewPasswordIV);
        submitButton = findViewById(R.id.changePasswordSubmitBtn);
    }

    /**
     * The toolbar becomes the action bar with an up arrow, which onOptionsItemSelected turns into
     * finish(). The background color is applied only when an action bar was actually installed.
     */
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
     * Must run before setupToolbar, applyStatusBarColor and the tinting in onCreate, since each of
     * them parses this value.
     */
    private void loadPrimaryColor() {
        primaryColor = preferences.getString("primaryColor", "");
    }

    /**
     * Sends the change only when AppUtils reports a connection. Offline, only the no-connection
     * message is shown and no progress dialog appears. The progress dialog is final so the
     * asynchronous callback can dismiss it.
     */
    private void submitPasswordChange() {
        AppUtils appUtils = new AppUtils(getApplicationContext());
        Boolean connectionPresent = appUtils.isOnline();
        if (connectionPresent) {
            final ProgressDialog progressDialog = new ProgressDialog(ChangePassword.this);
            progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(ChangePassword.this, R.drawable.custom_progress_dialog));
            progressDialog.setMessage(getResources().getString(R.string.changingPassword));
            progressDialog.show();
            String currentPassword = currentPasswordField.getText().toString();
            String newPassword = newPasswordField.getText().toString();
            // The user id is read from preferences at each submit rather than cached in a field.
            String userId = preferences.getString("app_user_id", "");
            final PasswordService passwordService = new PasswordService();
            passwordService.changePassword(currentPassword, newPassword, userId, publicKey, new TwoValueListener() {
                @Override
                public void accept(String status, String message) {
                    /*
                     * true: password is changed successfully
                     * false: failed to change password
                     * */
                    if (status.equals("true")) {
                        // On success the per-user keys mark the account as logged in. For a user
                        // name of "u1" they become "numLoginu1" = "1" and "loggedInu1" = true,
                        // written asynchronously by apply().
                        preferencesEditor.putString("numLogin" + userName, "1");
                        preferencesEditor.putBoolean("loggedIn" + userName, true);
                        preferencesEditor.apply();
                        AlertDialog.Builder dialog = new AlertDialog.Builder(ChangePassword.this);
                        dialog.setMessage(message);
                        dialog.setPositiveButton(
                                getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The user leaves only after acknowledging the server
                                        // message. FLAG_ACTIVITY_CLEAR_TOP brings back an existing
                                        // Dashboard by closing the activities above it, and
                                        // finish() removes this screen too.
                                        Intent intent = new Intent(ChangePassword.this, Dashboard.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                        );
                        AlertDialog alertDialog = dialog.create();
                        alertDialog.show();
                        progressDialog.dismiss();
                    } else if (status.equals("false")) {
                        progressDialog.dismiss();
                        // On failure the same two keys are reset to false and "0" before the
                        // server message is shown, so a failed change leaves the account marked as
                        // not logged in.
                        preferencesEditor.putBoolean("loggedIn" + userName, false);
                        preferencesEditor.putString("numLogin" + userName, "0");
                        preferencesEditor.apply();
                        showMessage(message);
                    }
                }
            });
        } else {
            showMessage(getResources().getString(R.string.noInternetConnection));
        }
    }

    @Override
    public void onClick(View v) {
        // The two eye-icon cases mirror each other. Each switches its field between
        // PasswordTransformationMethod (dots) and HideReturnsTransformationMethod (plain text) and
        // flips the matching flag.
        switch (v.getId()) {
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
                    // The revealed state is signalled by tinting the icon with the theme color
                    // instead of gray.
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
        setContentView(R.layout.activity_change_password);
        // Every value this screen needs comes from the default shared preferences and is read once
        // here, except app_user_id, which is read on each submit.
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
        // Gray matches the initial true value of both masked flags, so the first tap on either
        // icon reveals the text and tints the icon.
        viewCurrentPasswordIcon.setColorFilter(Color.LTGRAY);
        viewNewPasswordIcon.setColorFilter(Color.LTGRAY);

        setClickListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen; the result of super is still returned for every item.
        if (id == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }


    /*The following code registers a local broadcast receiver that shows notifications sent
    * while the activity is running.*/

    @Override
    protected void onPause() {
        // Removing the receiver here means its dialogs cannot appear while the activity is out of
        // the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    /**
     * Listens for local broadcasts with action "1000" and fills a dialog from the intent's "title"
     * and "message" extras; the button only closes it. The isFinishing check keeps a dialog from
     * being shown on an activity that is going away.
     */
    protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(ChangePassword.this);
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
        // Registered on every resume. Since onPause removes it, after a pause and resume without a
        // stop the receiver is registered again here.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onPause has normally removed the receiver already. LocalBroadcastManager ignores an
        // unregister for a receiver it does not hold, so this call then has no effect.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }
}
