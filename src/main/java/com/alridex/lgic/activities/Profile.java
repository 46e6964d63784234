/*
 * Shows one student's profile as a photo, a name and two label/value tables, one for personal and
 * one for parent details. onCreate reads the theme color and user name from default shared
 * preferences and tints the status bar, toolbar, section headers and button with that color. When
 * online it fetches the profile through ProfileService, caches the raw JSON and a "class, section"
 * summary under keys suffixed with the user name, then renders it. When offline it renders the
 * cached JSON instead. While the activity is resumed, a local broadcast listener turns "1000"
 * intents into alert dialogs.
 */
package com.alridex.lgic.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.api.ProfileService;
import com.alridex.lgic.callback.PairReporter;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.model.Metric;
import com.alridex.lgic.network.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends AppCompatActivity implements View.OnClickListener {

    /**
     * Default shared preferences, opened in onCreate. showProfile also writes "dob" through this,
     * so it must be set before any showProfile call.
     */
    private SharedPreferences myPreference;
    /**
     * primaryColor is a color string passed to Color.parseColor wherever the UI is tinted.
     * userName is appended to the cache keys, so each user gets separate cached entries.
     */
    private String primaryColor, userName;
    private Toolbar toolbar;
    private TextView personalInfoText, parentInfoText, nameText;
    private LinearLayout personalInfoLayout, parentInfoLayout;
    private Button changeRequestButton;
    private ImageView profileImage;

    /**
     * Builds a vertical container with one horizontal row per Metric, each row holding a label
     * cell and a value cell. An empty list yields an empty container. For three rows the
     * backgrounds run #f2f2f2, white, #f2f2f2, because even indexes take the grey.
     */
    private LinearLayout buildInfoTable(List<Metric> infoRows) {
        LinearLayout core = new LinearLayout(Profile.this);
        LinearLayout.LayoutParams coreParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        core.setOrientation(LinearLayout.VERTICAL);
        core.setLayoutParams(coreParam);

        for (int i = 0; i < infoRows.size(); i++) {
            List<String> items = new ArrayList<>();
            Metric infoRow;
            infoRow = infoRows.get(i);
            items.add(infoRow.getLabel());
            items.add(infoRow.getValue());
            LinearLayout mainLayout = new LinearLayout(Profile.this);
            mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            int zebra = i % 2; // to change alternate row colors
            for (int c = 0; c < 2; c++) {
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // A width of 0 with weight 1 on both cells splits each row into two equal halves,
                // whatever the text length.
                layoutParam.weight = 1;
                // Only the left margin comes from a dimension resource. The vertical padding set
                // below is 5 raw pixels, not dp.
                layoutParam.setMargins(getResources().getDimensionPixelOffset(R.dimen.profileMargin),0,0,0);
                TextView textView = new TextView(Profile.this);
                textView.setPadding(0, 5, 0, 5);
                textView.setLayoutParams(layoutParam);
                String item = items.get(c);
                textView.setText(item);
                if (zebra == 0) {
                    mainLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));
                } else {
                    mainLayout.setBackgroundColor(Color.WHITE);
                }
                mainLayout.addView(textView);
            }
            core.addView(mainLayout);

        }
        return core;
    }

    /**
     * Tints only Button instances, and it requires the button's background to be a
     * GradientDrawable, because the cast fails for any other drawable type.
     */
    private void tintButton(View view) {
        if(view instanceof Button) {
            ((GradientDrawable) view.getBackground()).setColor(Color.parseColor(primaryColor));
        }
    }

    /**
     * Parses the profile JSON and fills the image, the name and both tables, and saves "dob_ad"
     * under "dob". Any missing key throws a JSONException, which is only printed. Steps already
     * done stay done: for example, the name may be updated while the tables are not. Unparseable
     * input, such as an empty cached string, changes nothing.
     */
    private void showProfile(String data) {
      List<String> infos = new ArrayList<>();
        List<String> values = new ArrayList<>();
        List<String> parentInfos = new ArrayList<>();
        List<String> parentInfoValues = new ArrayList<>();

        try {
            JSONObject profile = new JSONObject(data);

            // The image is requested only when the "image" value is non-empty. Otherwise whatever
            // the layout shows stays in place.
            if(! profile.getString("image").equals("")) {

                Glide
                        .with(getApplicationContext())
                        .load(profile.getString("image"))
                        .into(profileImage);
            }

            nameText.setText(profile.getString("name"));

            // Fifteen personal labels. Their order must match the fifteen values added below,
            // because the table loop pairs them by index and reads values using the label count.
            infos.add(getResources().getString(R.string.id));
            infos.add(getResources().getString(R.string.class1));
            infos.add(getResources().getString(R.string.section1));
            infos.add(getResources().getString(R.string.team));
            infos.add(getResources().getString(R.string.dobBs));
            infos.add(getResources().getString(R.string.dobAd));
            infos.add(getResources().getString(R.string.address1));
            infos.add(getResources().getString(R.string.phone1));
            infos.add(getResources().getString(R.string.gender));
            infos.add(getResources().getString(R.string.relegion));
            infos.add(getResources().getString(R.string.cast));
            infos.add(getResources().getString(R.string.studentBusRoutes));
            infos.add(getResources().getString(R.string.busStop));
            infos.add(getResources().getString(R.string.blood_group));
            infos.add(getResources().getString(R.string.email));

            // Ten parent labels, paired by index with the ten parent values below.
            parentInfos.add(getResources().getString(R.string.fathersName));
            parentInfos.add(getResources().getString(R.string.fathersOccupation));
            parentInfos.add(getResources().getString(R.string.fathersCell));
            parentInfos.add(getResources().getString(R.string.fathersOffice));
            parentInfos.add(getResources().getString(R.string.fathers_off_ph));
            parentInfos.add(getResources().getString(R.string.mothers_name));
            parentInfos.add(getResources().getString(R.string.mothers_occupation));
            parentInfos.add(getResources().getString(R.string.mothers_cell));
            parentInfos.add(getResources().getString(R.string.mothers_office));
            parentInfos.add(getResources().getString(R.string.mothers_office_phone));


            // Same order as the personal labels above: username pairs with the id label, class
            // with class, and so on.
            values.add(profile.getString("username"));
            values.add(profile.getString("class"));
            values.add(profile.getString("section"));
            values.add(profile.getString("team"));
            values.add(profile.getString("dob_bs"));
            values.add(profile.getString("dob_ad"));
            values.add(profile.getString("address"));
            values.add(profile.getString("phone"));
            values.add(profile.getString("gender"));
            values.add(profile.getString("religion"));
            values.add(profile.getString("cast"));
            values.add(profile.getString("bus_route"));
            values.add(profile.getString("bus_stop"));
            values.add(profile.getString("blood_group"));
            values.add(profile.getString("student_email"));

            parentInfoValues.add(profile.getString("father_name"));
            parentInfoValues.add(profile.getString("f_occupation"));
            parentInfoValues.add(profile.getString("f_cell"));
            parentInfoValues.add(profile.getString("f_office"));
            parentInfoValues.add(profile.getString("f_office_phone"));
            parentInfoValues.add(profile.getString("mother_name"));
            parentInfoValues.add(profile.getString("m_occupation"));
            parentInfoValues.add(profile.getString("m_cell"));
            parentInfoValues.add(profile.getString("m_office"));
            parentInfoValues.add(profile.getString("m_office_phone"));

            // Runs only once every key above has been read successfully, so a partial profile
            // never updates the stored date of birth.
            SharedPreferences.Editor editor = myPreference.edit();
            editor.putString("dob",profile.getString("dob_ad"));
            editor.apply();

            List<Metric> entries = new ArrayList<>();
            for (int i = 0; i < infos.size(); i++) {
                Metric infoRow = new Metric();
                infoRow.setLabel(infos.get(i));
                infoRow.setValue(values.get(i));
                entries.add(infoRow);
            }
            // Clearing first makes repeated calls replace the tables rather than stack new ones
            // under the old.
            personalInfoLayout.removeAllViews();
            personalInfoLayout.addView(buildInfoTable(entries));

            List<Metric> parentInfoList = new ArrayList<>();
            for (int i = 0; i < parentInfos.size(); i++) {
                Metric infoRow = new Metric();
                infoRow.setLabel(parentInfos.get(i));
                infoRow.setValue(parentInfoValues.get(i));
                parentInfoList.add(infoRow);
            }
            parentInfoLayout.removeAllViews();
            parentInfoLayout.addView(buildInfoTable(parentInfoList));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        changeRequestButton.setOnClickListener(this);
    }

    /**
     * Must run after setContentView, since every lookup targets the activity_profile layout. The
     * later setup steps use these fields.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.profileMoreToolbar);
        personalInfoText = (TextView) findViewById(R.id.personalInformationTV);
        parentInfoText = (TextView) findViewById(R.id.parentInformationTV);

        personalInfoLayout = (LinearLayout) findViewById(R.id.personalInformationLayout);
        parentInfoLayout = (LinearLayout) findViewById(R.id.parentInformationLayout);

        profileImage = (ImageView) findViewById(R.id.personProfileIV);
        nameText = (TextView) findViewById(R.id.nameTV);

        changeRequestButton = (Button) findViewById(R.id.requestProfileChangeBtn);
    }

    /**
     * The title and toolbar color are applied only when an action bar was actually installed.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(getResources().getString(R.string.profile));

            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the Complain screen with extra "from" set to "fromProfile", so that screen can
        // tell where it was launched from.
        if(v.getId() == R.id.requestProfileChangeBtn) {
            Intent i = new Intent(this, Complain.class);
            i.putExtra("from","fromProfile");
            startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        myPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        primaryColor = myPreference.getString("primaryColor", "");
        userName = myPreference.getString("userName","");
        Window window = getWindow();
        // The status bar color, a darker HSV variant of the theme color, is set only on API 21 and
        // above, where the window allows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }
        // Order matters: the views must be bound before the toolbar and button setup and the
        // header tinting, which all use these fields.
        bindViews();
        setupToolbar();
        tintButton(changeRequestButton);

        personalInfoText.setBackgroundColor(Color.parseColor(primaryColor));
        parentInfoText.setBackgroundColor(Color.parseColor(primaryColor));

        // Online path: the fetched response refreshes the cache and is then shown. Offline path:
        // the last cached response is shown.
        if(new AppUtils(getApplicationContext()).isOnline()){
            String appId = myPreference.getString("app_user_id", "");
            String studentId = myPreference.getString("studentId", "");

            // On each response the raw JSON replaces the cached profile. If the JSON has "class" 5
            // and "section" A, "5, A" is stored under "studentDetails" plus the user name. If
            // those keys are missing, only the raw response is cached and shown.
            new ProfileService().getStudentDetail(appId, studentId, new PairReporter() {
                @Override
                @SuppressLint("ApplySharedPref")
                public void accept(String id, String response) {
                    SharedPreferences.Editor e = myPreference.edit();
                    e.remove("studentProfileDetail"+userName);
                    e.putString("studentProfileDetail"+userName,response);
                    try {
                        JSONObject student = new JSONObject(response);
                        String class_ = student.getString("class");
                        String section_ = student.getString("section");
                        e.putString("studentDetails"+userName,class_+", "+section_);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // commit writes synchronously, so the cache is stored before showProfile runs.
                    // The lint suppression above exists for this call.
                    e.commit();
                    e.apply();

                    showProfile(response);
                }
            });
        }
        else
        {
            // With no cached profile the default is an empty string, which fails to parse, so the
            // screen keeps its empty layout.
            showProfile(myPreference.getString("studentProfileDetail"+userName,""));
        }

        changeRequestButton.setTextColor(Color.WHITE);

        setListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the broadcast's "title" and "message" extras in a dialog whose dismiss button only
     * closes it. Broadcasts that arrive while the activity is finishing are ignored, so no dialog
     * is attached to a dying window.
     */
    protected BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Profile.this.isFinishing())
                return;

            AlertDialog.Builder alert = new AlertDialog.Builder(Profile.this)
                    .setTitle(intent.getStringExtra("title"))
                    .setMessage(intent.getStringExtra("message"))
                    .setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            alert.create().show();
        }
    };

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alertReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Listens for the local action "1000" from resume until pause or stop. Both of those
        // unregister it.
        LocalBroadcastManager.getInstance(this).registerReceiver(alertReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Unregisters again at stop as well as at pause.
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alertReceiver);
    }
}
