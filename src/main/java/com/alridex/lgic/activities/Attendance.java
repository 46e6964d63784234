/*
 * Shows a student's attendance summary in a two-column grid. onCreate reads the user id, key, name
 * and theme color from default shared preferences. Online, it fetches attendance through
 * AttendanceApi while a progress dialog shows and caches the raw response under "attendance" plus
 * the user name; offline, it reads that cached string instead. Both paths end in parseAttendance,
 * which fills one ProfileBundle with the total, today, last-seven-days and monthly figures and
 * hands it to a new AttendanceAdapter.
 */
package com.alridex.lgic.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.AttendanceAdapter;
import com.alridex.lgic.api.AttendanceApi;
import com.alridex.lgic.callback.TokenListener;
import com.alridex.lgic.model.Banner;
import com.alridex.lgic.model.ProfileBundle;
import com.alridex.lgic.model.ProfileInfo;
import com.alridex.lgic.model.StudentDetails;
import com.alridex.lgic.model.Submission;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.network.AppUtils;
import com.alridex.lgic.network.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attendance extends android.support.v7.app.AppCompatActivity {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private AttendanceAdapter adapter;
    private SharedPreferences prefs;
    /**
     * Read once in onCreate. userName also forms the cache key, so each user name keeps its own
     * stored attendance response.
     */
    private String primaryColor,userId,userName, publicKey;
    private ProgressDialog progressDialog;
    /**
     * Created by initSummary and filled in place by each successful parse; the adapter is rebuilt
     * around it every time.
     */
    private ProfileBundle attendanceSummary;
    private String profileDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        primaryColor = prefs.getString("primaryColor", "");
        userId = prefs.getString("app_user_id", "");
        userName = prefs.getString("userName", "");
        publicKey = prefs.getString("publicKey","");

        publicKey = prefs.getString("publicKey", "");
        profileDetail = prefs.getString("studentProfileDetail", "");

         progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminateDrawable(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.custom_progress_dialog));

        // Order matters here: applyStatusBarColor and setupToolbar use primaryColor loaded above,
        // and setupToolbar needs the toolbar that bindViews finds. parseAttendance needs
        // attendanceSummary from initSummary and the RecyclerView from bindViews.
        applyStatusBarColor();
        bindViews();
        initSummary();
        setupToolbar();
        setupRecyclerView();

        if (new AppUtils(getApplicationContext()).isOnline()) {
            progressDialog.setMessage(getResources().getString(R.string.loading));
            showProgress();
            // The fetched response is stored before it is parsed, so a later offline start shows
            // the same data even if parsing fails now. A failed request gives an empty result,
            // which leaves the stored one in place.
            new AttendanceApi().fetchAttendance(Attendance.this, userId, publicKey, new TokenListener() {
                @Override
                public void accept(String result) {
                    SharedPreferences.Editor editor = prefs.edit();
                    if (!result.isEmpty())
                        editor.putString("attendance" + userName, result);
                    editor.apply();
                    hideProgress();
                    parseAttendance(result);
                }
            });
        } else
            parseAttendance(prefs.getString("attendance" + userName, " "));
    }


    /**
     * Expects an object with status and message. message is read with getString and parsed again,
     * so it may arrive either as a nested object or as a JSON-encoded string. Only status "true"
     * fills the views. Every section field is required: one missing key, e.g. absent_days in a
     * single monthly entry, throws JSONException, and nothing is shown because the adapter is set
     * only after all sections parse.
     */
    private void parseAttendance(String string) {
        List<Banner> banners = new ArrayList<>();
        ProfileInfo profileInfo = new ProfileInfo();
        StudentDetails studentDetails = new StudentDetails();
        Submission lastSevenDays = new Submission();
        try {
            JSONObject jsonObject = new JSONObject(string);
            String status = jsonObject.getString("status");
            // Parsed before the status check, so a message that is not JSON ends the parse even
            // when status is false.
            JSONObject message = new JSONObject(jsonObject.getString("message"));
            if (status.equals("true")) {
                JSONObject total = message.getJSONObject("total");
                profileInfo.setTotal(total.getString("operating_days"));
                profileInfo.setAbsent(total.getString("absent_days"));
                profileInfo.setPresent(total.getString("present_days"));

                JSONObject today = message.getJSONObject("today");
                studentDetails.setTotal(today.getString("operating_days"));
                studentDetails.setAbsent(today.getString("absent_days"));
                studentDetails.setPresent(today.getString("present_days"));
                studentDetails.setDate(today.getString("today"));


                JSONObject last_seven = message.getJSONObject("last_seven_days");
                lastSevenDays.setTotal(last_seven.getString("operating_days"));
                lastSevenDays.setAbsent(last_seven.getString("absent_days"));
                lastSevenDays.setPresent(last_seven.getString("present_days"));
                lastSevenDays.setFromDate(last_seven.getString("from_date"));
                lastSevenDays.setToDate(last_seven.getString("to_date"));


                // Each monthly entry becomes one Banner, kept in array order. An empty array gives
                // an empty monthly list, not an error.
                JSONArray monthly = message.getJSONArray("monthly");
                for (int i = 0; i < monthly.length(); i++) {
                    Banner banner = new Banner();
                    JSONObject object = monthly.getJSONObject(i);
                    banner.setMonth(object.getString("month"));
                    banner.setAbsent(object.getString("absent_days"));
                    banner.setTotal(object.getString("operating_days"));
                    banner.setPresent(object.getString("present_days"));
                    banners.add(banner);
                }

                attendanceSummary.setToday(studentDetails);
                attendanceSummary.setLastSevenDays(lastSevenDays);
                attendanceSummary.setMonthly(banners);
                attendanceSummary.setTotal(profileInfo);
                // A fresh adapter is built on every parse rather than updating the old one, so a
                // second call replaces the grid contents as a whole.
                adapter = new AttendanceAdapter(Attendance.this, attendanceSummary);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The isShowing checks let both methods be called repeatedly without stacking dialogs or
     * dismissing one that is not showing.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void applyStatusBarColor() {
        Window window = getWindow();
        // setStatusBarColor exists only from Lollipop on, so older devices keep the theme's status
        // bar. The bar gets the HSV value that ColorVariant's getDarkerColorHsv returns for the
        // toolbar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(
                    Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
            setTitle(getResources().getString(R.string.attendance));
        }
    }

    private void initSummary() {
        attendanceSummary = new ProfileBundle();
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_attendance);
    }


    private void setupRecyclerView() {
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        // the first two items share a row, every later item spans both columns
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (position) {
                    case 0:
                        return 1;
                    case 1:
                        return 1;
                    default:
                        return 2;
                }
            }
        });
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, 2, true, 2));
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home, and finishing returns to the activity
        // beneath in the back stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
