/*
 * Runs the sign-in screen, where a student is added by typing or scanning a username and entering
 * a password. A login tap checks connectivity and rejects a username already in the saved list,
 * then sends the credentials through LoginRequest. On success the profile JSON is written to the
 * shared preferences, the student is appended to the stored JSON list, yearly birthday alarms are
 * set, and the screen closes, opening the first-time password screen when the login count is "0".
 * Colours for the status bar, buttons and focus lines all come from the stored "primaryColor"
 * value, so that value must parse as a colour before onCreate reaches them. A local broadcast
 * receiver is live between onResume and onPause and shows incoming messages as dialogs.
 */
package com.alridex.lgic.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.zxing.Result;
import com.alridex.lgic.R;
import com.alridex.lgic.api.LoginRequest;
import com.alridex.lgic.callback.TripleListener;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.model.LookupItem;
import com.alridex.lgic.network.AppUtils;
import com.alridex.lgic.services.BirthdayReminderServices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

public class LogIn extends AppCompatActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, ZXingScannerView.ResultHandler {
    private Dialog qrDialog;
    private Button scanQrButton, forgetPasswordButton;
    private ImageView schoolLogo;
    private FrameLayout logoLayout;
    private EditText userNameEditText, passwordEditText;
    private ZXingScannerView qrScanner;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private List<LookupItem> studentList = new ArrayList<>();
    private String primaryColor;
    private View usernameView, passwordView;
    private ProgressDialog progressDialog;
    private LinearLayout dummyLayout;
    private Button loginButton;
    private TextView skipTextView, usernameTextView;
    private ImageView skipIcon;
    private LinearLayout mainContainer;

    /**
     * Turns each matching local broadcast into an alert built from its "title" and "message"
     * extras. The isFinishing check skips the dialog once the activity is closing, so no dialog is
     * attached to a window that is going away. The dismiss button's listener is empty because an
     * AlertDialog button closes the dialog by itself.
     */
    protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(LogIn.this);
                alertDialog.setTitle(intent.getStringExtra("title"));
                alertDialog.setMessage(intent.getStringExtra("message"));
                alertDialog.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialogs = alertDialog.create();
                alertDialogs.show();
            }
        }
    };


    /**
     * One watcher is shared by both text fields, so an edit in either one re-evaluates the login
     * button from the current contents of both.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButtonState();
        }
    };

    /**
     * Checks for a duplicate by username, because addStudent stores the username as each item's
     * id. The list is reloaded from preferences on every call rather than trusted from the field,
     * so it reflects saves made since the screen opened. An absent list gives an empty result and
     * therefore false.
     */
    private Boolean hasStudent(String student_id) {
        studentList = loadStudentList();

        ArrayList<String> studentIds = new ArrayList<>();
        for (int i = 0; i < studentList.size(); i++) {
            studentIds.add(studentList.get(i).getId());
        }
        return studentIds.contains(student_id);
    }

    /**
     * Paints a field's underline view with the stored primary colour while that field has focus.
     */
    private void highlightView(View view) {
        view.setBackgroundColor(Color.parseColor(primaryColor));
    }

    /**
     * Reads the whole stored list, appends one entry and writes the list back as a single JSON
     * string. Duplicates are not checked here; the login path filters them earlier through
     * hasStudent. commit writes synchronously, so a later loadStudentList in this process sees the
     * new entry.
     */
    private void saveStudent(LookupItem student) {
        studentList = loadStudentList();
        studentList.add(student);
        Gson gson = new Gson();
        String studentListString = gson.toJson(studentList);
        preferencesEditor.putString("studentList", studentListString);
        preferencesEditor.commit();
    }

    /**
     * Runs only after a successful login, with the profile JSON in profileData and the raw server
     * reply in response. Every key is read with getString, so a missing key throws JSONException,
     * which is printed, and none of the writes after that key take place. Keys suffixed with the
     * username keep per-student values apart, while unsuffixed keys such as "studentId" and "name"
     * describe the current student and are overwritten by each login.
     */
    private void setAsCurrentStudent(String profileData, String response) {
        Log.e("setAsCurrentStudent: ", response);
        try {
            JSONObject jsonObject = new JSONObject(profileData);
            String name = jsonObject.getString("name");
            String app_user_id = jsonObject.getString("app_user_id");
            String userName = jsonObject.getString("username");
            String studentImage = jsonObject.getString("image");
            String numLogin = jsonObject.getString("num_login");
            String studentId = jsonObject.getString("id");
            String batchClass = jsonObject.getString("class");
            String batchSection = jsonObject.getString("section");
            String dob = jsonObject.getString("dob_ad");
            String publicKey = jsonObject.getString("public_key");
            String account_key = jsonObject.getString("account_key");
            preferencesEditor.putBoolean("loggedIn" + userName, true);
            preferencesEditor.putString("studentProfileDetail" + userName, profileData);
            preferencesEditor.putString("name", name);
            preferencesEditor.putString("app_user_id", app_user_id);
            preferencesEditor.putString("numLogin" + userName, numLogin);
            preferencesEditor.putString("studentId", studentId);
            preferencesEditor.putString("section", batchSection);
            preferencesEditor.putString("class", batchClass);
            preferencesEditor.putString("dateOfBirth", dob);
            preferencesEditor.putString("publicKey", publicKey);
            preferencesEditor.putString("device", "android");
            preferencesEditor.putString("loginResponse", response);
            preferencesEditor.putString("userName", userName);
            preferencesEditor.putString("studentImage" + userName, studentImage);
            preferencesEditor.putString("studentDetails" + userName, batchClass + ", " + batchSection);
            preferencesEditor.putString("account_key" + userName, account_key);
            // The commit has to land before scheduleBirthdayReminders runs, because
            // saveBirthdayAlarmId reads "studentId" back from preferences to build its key.
            preferencesEditor.commit();
            addStudent(userName, name, studentImage, profileData);

            String dateOfBirth = preferences.getString("dateOfBirth", "");
            boolean isValidDate = new AppUtils(getApplicationContext()).isValidDate(dateOfBirth);
            if (isValidDate) {
                scheduleBirthdayReminders(dateOfBirth, name);
            }
            // The two literals differ, so the negated comparison is always true and a login count
            // of "0" always opens the first-time password screen. Any other count starts nothing,
            // and finish returns the user to the screen below.
            if (numLogin.equals("0")) {
                if (!"226".equals("138")) {
                    Intent intent = new Intent(this, ChangePasswordFirstTime.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, Dashboard.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
            finish();
            progressDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the fields a saved-student entry needs into a LookupItem, with the username as id and
     * the full profile JSON as value, and appends it to the stored list.
     */
    private void addStudent(String userName, String name, String studentImage, String profileData) {
        LookupItem studentDetail = new LookupItem();
        studentDetail.setName(name);
        studentDetail.setImageUrl(studentImage);
        studentDetail.setId(userName);
        studentDetail.setValue(profileData);
        saveStudent(studentDetail);
    }

    /**
     * Restores a field's underline to its fixed unfocused grey when focus leaves.
     */
    private void resetView(View view) {
        view.setBackgroundColor(Color.parseColor("#e7d7d7"));
    }

    /**
     * Shows a plain message with a single OK button that closes it; the login path uses it for
     * server errors and duplicate usernames.
     */
    private void showMessageDialog(String text) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LogIn.this);
        alertDialogBuilder.setMessage(text);
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Expects the birth date as yyyy-MM-dd; a parse failure is printed and no alarms are set. Only
     * the day and month are kept and joined to the year of each future year, so the birth year
     * itself plays no part.
     */
    private void scheduleBirthdayReminders(String dateOfBirth, String name) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date date = sdf.parse(dateOfBirth);
            String day = (String) DateFormat.format("dd", date);
            String month = (String) DateFormat.format("MM", date);
            Date currentTime = new Date();
            String currentTimeS = sdf1.format(currentTime);
            // One reminder at 7:00 on the birthday for each of the next 20 years
            for (int i = 0; i < 20; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentTime);
                calendar.add(Calendar.YEAR, i);
                // SimpleDateFormat is lenient by default, so a birthday on 29 February parsed with
                // a non-leap year rolls over to 1 March instead of failing.
                Date birthday = sdf.parse(DateFormat.format("yyyy", calendar.getTime()) + "-" + month + "-" + day);
                calendar.setTime(birthday);
                // Minutes and seconds are already zero because the date was parsed from a day-only
                // pattern, so this makes the alarm fire at exactly 7:00 local time.
                calendar.set(Calendar.HOUR_OF_DAY, 7);
                Date notificationTime = calendar.getTime();
                Intent broadcastIntent = new Intent(this, BirthdayReminderServices.class);
                broadcastIntent.putExtra("date", "Happy Birthday " + name);
                broadcastIntent.putExtra("message", "May your birthday and every day be filled with the warmth of sunshine, the happiness of smiles, the sounds of laughter, the feeling of love and the sharing of good cheer.");
                AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // The request code comes from the clock, truncated to int, offset by the loop index
                // so the alarms made in the same millisecond do not replace each other.
                int id = (int) System.currentTimeMillis() + i;
                // Every id is saved under the same key, so after the loop only the id from the
                // last year (i = 19) remains stored. The cast keeps only the low 32 bits of the
                // clock, so the id can be negative.
                saveBirthdayAlarmId(id);
                // Alarms already in the past are skipped. If this year's birthday, or 7:00 on it,
                // has passed, i = 0 is dropped and 19 alarms remain; otherwise all 20 are set.
                if (notificationTime.after(currentTime)) {
                    PendingIntent p = PendingIntent.getBroadcast(this, id, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    manager.set(AlarmManager.RTC_WAKEUP, notificationTime.getTime(), p);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the id under "birthday" followed by the current student id; apply writes
     * asynchronously, which is enough because nothing here reads the value back.
     */
    private void saveBirthdayAlarmId(int id) {
        SharedPreferences.Editor editor = preferences.edit();
        String key = "birthday" + preferences.getString("studentId", "");
        editor.putString(key, String.valueOf(id));
        editor.apply();

    }

    /**
     * Looks up every widget from activity_login; it must run after setContentView and before any
     * method that touches these fields.
     */
    private void bindViews() {
        mainContainer = (LinearLayout) findViewById(R.id.mainContainer);
        dummyLayout = (LinearLayout) findViewById(R.id.dummyLayout);
        logoLayout = (FrameLayout) findViewById(R.id.logoLayout);
        loginButton = (Button) findViewById(R.id.btn_login);
        forgetPasswordButton = (Button) findViewById(R.id.forgetPasswordBtn);
        userNameEditText = (EditText) findViewById(R.id.userNameET);
        passwordEditText = (EditText) findViewById(R.id.passwordEt);
        schoolLogo = (ImageView) findViewById(R.id.schoolLogo);
        skipIcon = (ImageView) findViewById(R.id.skipIV);
        skipTextView = (TextView) findViewById(R.id.skipTv);
        scanQrButton = (Button) findViewById(R.id.btn_scan_qr);
        passwordView = findViewById(R.id.password_view);
        usernameView = findViewById(R.id.username_view);
        usernameTextView = (TextView) findViewById(R.id.username_text_view);
    }

    /**
     * Routes the clicks of the login, forgot-password, username, skip and scan buttons to onClick
     * and registers the layout listener that hides the logo while the keyboard is up. The scanner
     * made here is only a placeholder until showQrScanner swaps in the one from its dialog layout,
     * but it keeps qrScanner non-null for onBackPressed.
     */
    private void setupListeners() {
        loginButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
        userNameEditText.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
        mainContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
        scanQrButton.setOnClickListener(this);
        qrScanner = new ZXingScannerView(this);

        userNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    highlightView(usernameView);
                } else {
                    resetView(usernameView);
                }
            }
        });

        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    highlightView(passwordView);
                } else {
                    resetView(passwordView);
                }
            }
        });
    }

    /**
     * Replaces any earlier scanner dialog so that only one is ever open.
     */
    private void showQrScanner() {
        if (qrDialog != null) {
            qrDialog.dismiss();
        }
        View dialogView = View.inflate(getApplicationContext(), R.layout.dialog_qr_code_scanner, null);
        qrDialog = new Dialog(LogIn.this, R.style.AppTheme);
        qrDialog.setCanceledOnTouchOutside(true);
        // Back or a touch outside cancels the dialog; the camera is released with it.
        qrDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                qrScanner.stopCamera();
            }
        });
        qrDialog.setContentView(dialogView);
        ImageView cross = (ImageView) dialogView.findViewById(R.id.cross);
        qrScanner.setResultHandler(this);
        qrScanner.setAspectTolerance(0.1f);
        qrScanner.setAutoFocus(true);
        // From here qrScanner points at the view inside the new dialog; the handler, aspect and
        // focus settings above went to the previous object, which is why the handler is set again
        // after show.
        qrScanner = (ZXingScannerView) dialogView.findViewById(R.id.scanner_view);

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qrScanner.stopCamera();
                qrDialog.dismiss();
            }
        });

        // The camera starts only after the dialog is shown, so the preview has a visible surface
        // to draw on.
        qrDialog.show();
        qrScanner.setResultHandler(this);
        qrScanner.startCamera();
        // Status bar colouring needs API 21, so older devices keep the theme's default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            qrDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            qrDialog.getWindow().setStatusBarColor(Color.parseColor(primaryColor));
        }
    }

    /**
     * Request code 123 ties this request to the matching case in onRequestPermissionsResult.
     * Nothing is requested when the permission is already held.
     */
    private void requestCameraPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 123);
        }
    }

    /**
     * Opens the static forgot-password layout in a styled dialog whose only control is a dismiss
     * button.
     */
    private void showForgetPasswordDialog() {
        final LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View forgetPasswordPopUpView = layoutInflater.inflate(R.layout.forget_password, null);
        final Dialog forgetPasswordAlertDialog = new Dialog(LogIn.this, R.style.ForgetPasswordAlertDialog);
        Button dismissBtn = (Button) forgetPasswordPopUpView.findViewById(R.id.dismissBtn);
        dismissBtn.setTextColor(Color.parseColor("#42a5f5"));
        forgetPasswordAlertDialog.setContentView(forgetPasswordPopUpView);
        forgetPasswordAlertDialog.show();

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPasswordAlertDialog.dismiss();
            }
        });
    }

    /**
     * Enables login only when both fields hold at least one character; whitespace counts, so a
     * single space is enough. It runs once at startup and after every edit, so the button starts
     * disabled on empty fields.
     */
    private void updateLoginButtonState() {
        String userName = userNameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        loginButton.setEnabled(!userName.equals("") && !password.equals(""));

    }

    /**
     * Returns an empty list when nothing is stored yet. Arrays.asList gives a fixed-size view, so
     * the result is copied into an ArrayList so that saveStudent can append to it.
     */
    private List<LookupItem> loadStudentList() {
        List<LookupItem> studentList = new ArrayList<>();

        if (preferences.contains("studentList")) {
            String studentListString = preferences.getString("studentList", "");
            Gson gson = new Gson();
            LookupItem[] savedStudents = gson.fromJson(studentListString, LookupItem[].class);
            List<LookupItem> tempStudentList = Arrays.asList(savedStudents);
            studentList = new ArrayList<>(tempStudentList);

        }
        return studentList;
    }

    @Override
    public void handleResult(Result result) {
        userNameEditText.setText(result.getText());
        qrScanner.stopCamera();
        qrDialog.dismiss();
        passwordEditText.requestFocus();
        scanQrButton.setText("Scan QR Again");
        usernameView.setVisibility(View.GONE);
        usernameTextView.setVisibility(View.GONE);
        userNameEditText.setVisibility(View.GONE);
        passwordEditText.setText("");
    }

    /**
     * Loads the school logo from the URL kept under "logo"; Glide fetches and caches the image and
     * sets it on the view off the main thread.
     */
    public void loadSchoolLogo() {
        String schoolLogoUrl = preferences.getString("logo", "");
        Glide.with(getApplicationContext())
                .load(schoolLogoUrl)
                .into(schoolLogo);
    }

    @Override
    public void onBackPressed() {
        if (qrScanner != null) {
            qrScanner.stopCamera();
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The progress dialog is shown before the connectivity check, so every branch
                // below has to dismiss or hide it.
                progressDialog.setMessage(getResources().getString(R.string.loggingIn));
                progressDialog.show();

                boolean isInternetPresent = new AppUtils(this).isOnline();
                if (isInternetPresent) {
                    String googleRegistrationId = preferences.getString("registration_id", "");
                    // A username that is already saved stops the login before any network call,
                    // and the dialog is closed at once.
                    if (hasStudent(userNameEditText.getText().toString())) {
                        showMessageDialog(userNameEditText.getText().toString() + " " + getResources().getString(R.string.studentExists));
                        progressDialog.dismiss();
                        return;
                    }
                    // The callback passes status, data and message as strings: "false" shows data
                    // as the error text, and "true" passes data as the profile JSON and message as
                    // the raw reply. Any other status leaves the progress dialog on screen.
                    new LoginRequest(userNameEditText.getText().toString(), passwordEditText.getText().toString(), "226", "android", googleRegistrationId).logIn(new TripleListener() {
                        @Override
                        public void accept(String success, String data, String message) {
                            if (success.equals("false")) {
                                progressDialog.hide();
                                showMessageDialog(data);
                            }
                            if (success.equals("true")) {
                                setAsCurrentStudent(data, message);
                            }
                        }
                    });
                } else {
                    // With no connection the toast appears at once, while the progress dialog
                    // stays up for 2000 ms before it is dismissed.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    }, 2000);
                    android.widget.Toast.makeText(this, getResources().getString(R.string.noInternetConnection), android.widget.Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_scan_qr:
                // Runtime permission requests exist only from API 23; the scanner dialog opens
                // right away either way, and a grant later restarts its camera.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestCameraPermission();
                }
                showQrScanner();
                break;
            case R.id.forgetPasswordBtn:
                showForgetPasswordDialog();
                break;
            // Skipping just closes this screen with nothing saved.
            case R.id.skipTv:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        preferencesEditor = preferences.edit();
        preferencesEditor.apply();
        primaryColor = preferences.getString("primaryColor", "");

        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }

        bindViews();

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.custom_progress_dialog));
        loadSchoolLogo();
        userNameEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);
        updateLoginButtonState();
        // The login button's background is tinted with SRC_IN so its shape stays and only its
        // colour changes to the primary colour.
        loginButton.getBackground().setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
        loginButton.setTextColor(Color.parseColor("#ffffff"));
        scanQrButton.setTextColor(Color.parseColor(primaryColor));

        // The cast needs the scan button's background to be a GradientDrawable; the 3-pixel
        // outline is then drawn in the primary colour.
        GradientDrawable drawable = (GradientDrawable) scanQrButton.getBackground();
        drawable.setStroke(3, Color.parseColor(primaryColor));
        skipIcon.setColorFilter(Color.parseColor(primaryColor));

        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onGlobalLayout() {
        // A large height difference means the soft keyboard is showing, so the logo is hidden
        int heightDiff = mainContainer.getRootView().getHeight() - mainContainer.getHeight();
        if (heightDiff > 300) {
            logoLayout.setVisibility(View.GONE);
            dummyLayout.setVisibility(View.VISIBLE);
        } else {
            logoLayout.setVisibility(View.VISIBLE);
            dummyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // This also unregisters in onPause, so onStop's call may find nothing registered.
        // LocalBroadcastManager ignores an unknown receiver. onResume registers it again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    qrScanner.startCamera();
                } else {
                    qrDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.camera_permission), Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    @Override
    protected void onResume() {
        // Listens for local broadcasts with the action "1000" while the screen is in front and
        // shows their title and message. The matching unregister happens in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }
}
