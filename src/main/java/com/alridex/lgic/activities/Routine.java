/*
 * Shows the student's class and exam timetables in two tabs. When online, onCreate shows a
 * progress dialog and fetchRoutines requests the class routine, then the exam routine from inside
 * the first callback, saving each successful answer in preferences. showRoutines runs only after
 * the second reply, or straight away when offline. It filters the saved arrays by the grade and
 * section in the stored student profile and hands the resulting lists to two fragments through a
 * pager adapter.
 */
package com.alridex.lgic.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.TitledFragmentStatePagerAdapter;
import com.alridex.lgic.api.RoutineApi;
import com.alridex.lgic.callback.PairChangeListener;
import com.alridex.lgic.fragments.ClassRoutineFragment;
import com.alridex.lgic.fragments.ExamRoutineFragment;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.model.Announcement;
import com.alridex.lgic.model.Attribute;
import com.alridex.lgic.model.Metric;
import com.alridex.lgic.model.Report;
import com.alridex.lgic.network.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class and exam routine in two tabs. Fetches both routines when online and caches them under
 * "classRoutineResponse" + userName and "examRoutineResponse", which the two fragments re-filter;
 * offline the cached ones are shown. The tabs open on the student's own grade and section.
 */
public class Routine extends AppCompatActivity {
    /**
     * Read once in onCreate; userName selects this student's stored profile and class routine.
     */
    private SharedPreferences prefs;
    private String primaryColor, userName;
    /**
     * Created only on the online path; onDestroy dismisses it if it is still showing.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routine);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        primaryColor = prefs.getString("primaryColor", "");
        userName = prefs.getString("userName", "");

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }
        Toolbar toolbar = findViewById(R.id.routineToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
            setTitle(getResources().getString(R.string.routine));
        }

        // AppUtils.isOnline decides between fetching fresh routines and showing the saved ones.
        if (new AppUtils(getApplicationContext()).isOnline()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.custom_progress_dialog));
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.show();
            fetchRoutines();
        } else {
            showRoutines();
        }
    }

    private void fetchRoutines() {
        final RoutineApi routineApi = new RoutineApi();
        final String appUserId = prefs.getString("app_user_id", "");
        final String publicKey = prefs.getString("publicKey", "");
        // The requests run one after the other: the exam request starts inside the class callback,
        // so the dialog is dismissed only once both have replied.
        routineApi.requestRoutine("classRoutine", appUserId, publicKey, new PairChangeListener() {
            @Override
            public void accept(String status, String message) {
                // A failed class request leaves the earlier saved copy in place, and the exam
                // request still follows.
                if (status.equals("true")) {
                    prefs.edit().putString("classRoutineResponse" + userName, message).apply();
                }
                routineApi.requestRoutine("examRoutine", appUserId, publicKey, new PairChangeListener() {
                    @Override
                    public void accept(String status, String message) {
                        if (status.equals("true")) {
                            prefs.edit().putString("examRoutineResponse", message).apply();
                        }
                        progressDialog.dismiss();
                        // If the user left while loading, no fragments are added to an activity
                        // that is finishing.
                        if (!isFinishing()) {
                            showRoutines();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the fragments' lists for the student's grade and section, with the same field use
     * as their own re-filtering.
     */
    private void showRoutines() {
        List<Report> classRoutines = new ArrayList<>();
        List<Announcement> examRoutines = new ArrayList<>();
        try {
            // If the stored profile cannot be parsed, the catch below leaves both lists empty and
            // both tabs show nothing.
            JSONObject profile = new JSONObject(prefs.getString("studentProfileDetail" + userName, ""));
            String grade = profile.getString("class");
            String section = profile.getString("section");

            // The "[]" default makes a routine that was never fetched an empty array rather than
            // an error.
            JSONArray days = new JSONArray(prefs.getString("classRoutineResponse" + userName, "[]"));
            for (int i = 0; i < days.length(); i++) {
                JSONObject day = days.getJSONObject(i);
                // A day counts only when both class and section equal the profile's, compared as
                // strings.
                if (day.getString("class").equals(grade) && day.getString("section").equals(section)) {
                    Report report = new Report();
                    report.setDay(day.getString("day"));
                    List<Metric> metrics = new ArrayList<>();
                    JSONArray periods = day.getJSONArray("detail");
                    for (int j = 0; j < periods.length(); j++) {
                        Metric metric = new Metric();
                        metric.setLabel(periods.getJSONObject(j).getString("subject"));
                        // Metric fields carry a period: label is the subject, value the start
                        // time, unit the end time and amount the teacher, and ClassRoutineFragment
                        // has to read them the same way.
                        metric.setValue(periods.getJSONObject(j).getString("start_time"));
                        metric.setUnit(periods.getJSONObject(j).getString("end_time"));
                        metric.setAmount(periods.getJSONObject(j).getString("teacher"));
                        metrics.add(metric);
                    }
                    report.setEntries(metrics);
                    classRoutines.add(report);
                }
            }

            JSONArray exams = new JSONArray(prefs.getString("examRoutineResponse", "[]"));
            for (int i = 0; i < exams.length(); i++) {
                JSONObject exam = exams.getJSONObject(i);
                // Exams are matched on class alone; section is not compared.
                if (exam.getString("class").equals(grade)) {
                    // An Announcement holds one exam and its subjects, and each Attribute holds
                    // one subject's date and times.
                    Announcement routine = new Announcement();
                    routine.setExam(exam.getString("exam"));
                    List<Attribute> items = new ArrayList<>();
                    JSONArray subjects = exam.getJSONArray("detail");
                    for (int j = 0; j < subjects.length(); j++) {
                        Attribute item = new Attribute();
                        item.setSubject(subjects.getJSONObject(j).getString("subject"));
                        item.setExamDate(subjects.getJSONObject(j).getString("exam_date"));
                        item.setStartTime(subjects.getJSONObject(j).getString("exam_start_time"));
                        item.setEndTime(subjects.getJSONObject(j).getString("exam_end_time"));
                        items.add(item);
                    }
                    routine.setItems(items);
                    examRoutines.add(routine);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The order of addFragment sets the tab order: class routine first, exam routine second.
        TitledFragmentStatePagerAdapter adapter = new TitledFragmentStatePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ClassRoutineFragment(classRoutines), getResources().getString(R.string.classRoutine));
        adapter.addFragment(new ExamRoutineFragment(examRoutines), getResources().getString(R.string.examRoutine));
        ViewPager viewPager = findViewById(R.id.routineViewPager);
        TabLayout tabLayout = findViewById(R.id.routineTabLayout);
        tabLayout.setBackgroundColor(Color.parseColor(primaryColor));
        // Unselected tab text is grey and the selected tab's text is white.
        tabLayout.setTabTextColors(Color.parseColor("#aeaeae"), Color.WHITE);
        viewPager.setAdapter(adapter);
        // setupWithViewPager takes the tab titles from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops a dialog that is still showing from outliving the activity's
        // window when the screen is destroyed mid-request.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
