/*
 * Shows a parent's daily reports for one class and section across a month, with one tab per report
 * date. onCreate reads the saved colour, user, class and section from default shared preferences
 * and fills in the three filter buttons. If the device is online it calls fetchReport; otherwise
 * it parses the last response cached under "pdrResponse" plus the user name. Both paths go through
 * parseReports, which refills the shared reports list, and then populateTabs, which builds the
 * pager from that list. Each popup handler fetches again only when its own value changed and the
 * other two buttons no longer show their placeholder text.
 */
package com.alridex.lgic.school_meridian;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import com.alridex.lgic.R;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.network.AppUtils;
import com.alridex.lgic.school_meridian.api.PdrWithFeedbackRequest;
import com.alridex.lgic.school_meridian.callback.ValueCallback;
import com.alridex.lgic.school_meridian.model.NoticeInfo;
import com.alridex.lgic.school_meridian.model.Timetable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the month, grade and section buttons, so each button opens its
 * own popup through onClick.
 */
public class ParentDailyReport extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private Button monthButton, gradeButton, sectionButton;
    private ImageView monthDropDown, gradeDropDown, sectionDropDown;
    private TabLayout dayTabs;
    private ViewPager viewPager;
    private LinearLayout viewPagerLayout, noDataLayout;
    /**
     * These popups are assigned only inside runnables posted to their buttons, so they stay null
     * until those buttons have been laid out.
     */
    private ListPopupWindow monthPopup, gradePopup, sectionPopup;
    /**
     * Backs the month popup; setupMonthPopup fills it in calendar order, and that order sets the
     * popup index passed to onItemClick.
     */
    private List<String> months = new ArrayList<>();
    /**
     * Replaced as a whole in setupSectionPopup by the comma-split saved section list.
     */
    private List<String> sections = new ArrayList<>();
    private List<String> grades = new ArrayList<>();
    private SharedPreferences preferences;
    /**
     * The selected* fields hold the last value each popup accepted, and a fetch runs only when a
     * new pick differs from it. The buttons start with real values but selectedMonth starts as
     * "Month", so the first month pick always counts as a change. primaryColor must be text that
     * Color.parseColor accepts, because every colouring step below parses it.
     */
    private String primaryColor, selectedMonth = "Month", selectedGrade = "Grade", selectedSection =
            "Section", userName;
    /**
     * Shared result of parseReports, read by populateTabs; it is cleared at the start of every
     * parse.
     */
    private List<Timetable> reports = new ArrayList<>();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_daily_report);
        // The colour, user name, class and section all come from default shared preferences, and
        // each falls back to an empty string when the key is missing.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        primaryColor = preferences.getString("primaryColor", "");
        userName = preferences.getString("userName", "");
        String currentClass = preferences.getString("class", "");
        String currentSection = preferences.getString("section", "");
        // Runs after primaryColor is loaded, because the status bar colour is derived from it.
        applyStatusBarColor();
        // Must run before setupToolbar and the colour filters below, since those use the view
        // fields it assigns.
        bindViews();
        setupToolbar();
        monthDropDown.setColorFilter(Color.parseColor(primaryColor));
        gradeDropDown.setColorFilter(Color.parseColor(primaryColor));
        sectionDropDown.setColorFilter(Color.parseColor(primaryColor));
        Calendar calendar = Calendar.getInstance();
        // Locale.ENGLISH keeps the month name in English, so it matches the case labels in
        // getMonthNumber and the entries of the months list. For example, a date in March formats
        // as "March", which maps to "03".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        String currentMonth = simpleDateFormat.format(calendar.getTime());
        monthButton.setText(currentMonth);
        gradeButton.setText(currentClass);
        sectionButton.setText(currentSection);
        // Each setup method only fills its list and posts the popup construction, so the popups
        // are not built yet when these calls return.
        setupMonthPopup();
        setupGradePopup();
        setupSectionPopup();
        setClickListeners();
        // Created before any fetch, because showProgress and hideProgress use this field without a
        // null check.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.custom_progress_dialog));
        progressDialog.setMessage(getResources().getString(R.string.loadingPdr));
        // Computed once here and used only in the online branch; the offline branch ignores the
        // month.
        String monthNumber = getMonthNumber(currentMonth);
        // Online: the spinner stays up until fetchReport's callback runs hideProgress.
        if (new AppUtils(this).isOnline()) {
            showProgress();
            fetchReport(currentClass, monthNumber, currentSection);
        } else {
            // Offline: uses the last successful response cached for this user, whatever month it
            // was for. An empty default makes the JSONObject constructor throw, parseReports
            // catches the exception, reports stays empty, and the no-data layout is shown.
            String pdrresponse = preferences.getString("pdrResponse" + userName, "");
            parseReports(pdrresponse, currentClass, currentSection);
            populateTabs(reports);
            // Unlike the online path, visibility here depends on whether any report matched the
            // saved class and section.
            if (reports.size() > 0) {
                viewPagerLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                viewPagerLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps an English full month name to a two-digit month string, such as "October" to "10". Any
     * other text, including the placeholder "Month", leaves the result null.
     */
    private String getMonthNumber(String currentMonth) {
        String monthNumber = null;
        switch (currentMonth) {
            case "January":
                monthNumber = "01";
                break;
            case "February":
                monthNumber = "02";
                break;
            case "March":
                monthNumber = "03";
                break;
            case "April":
                monthNumber = "04";
                break;
            case "May":
                monthNumber = "05";
                break;
            case "June":
                monthNumber = "06";
                break;
            case "July":
                monthNumber = "07";
                break;
            case "August":
                monthNumber = "08";
                break;
            case "September":
                monthNumber = "09";
                break;
            case "October":
                monthNumber = "10";
                break;
            case "November":
                monthNumber = "11";
                break;
            case "December":
                monthNumber = "12";
                break;
        }
        return monthNumber;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; every item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Clicks from views other than the three filter buttons fall through and do nothing.
        switch (view.getId()) {
            case R.id.monthBtn:
                monthPopup.show();
                break;
            case R.id.gradeBtn:
                gradePopup.show();
                break;
            case R.id.sectionBtn:
                sectionPopup.show();
                break;
        }
    }

    /**
     * Holds pages and tab titles in two parallel lists, where index i of each belongs to the same
     * report. All pages must be added before the adapter is set on the pager, because getCount
     * reads the list size.
     */
    class DayPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        DayPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * Adds to both lists together, which keeps getItem and getPageTitle in step for every
         * position.
         */
        private void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

    /**
     * Sends the saved user id and public key with the class, month number and section. The
     * callback hides the spinner and acts only on the "status" field. When status is "true", it
     * caches the raw response, parses it, and rebuilds the tabs.
     */
    private void fetchReport(final String studentClass, String monthNumber,
                             final String studentSection) {
        String userId = preferences.getString("app_user_id", "");
        String key = preferences.getString("publicKey", "");
        PdrWithFeedbackRequest pdrWithFeedbackRequest = new PdrWithFeedbackRequest();
        pdrWithFeedbackRequest.fetchPdrWithFeedback(userId, key, studentClass, monthNumber,
                studentSection, new ValueCallback() {
                    @Override
                    public void onValue(String value) {
                        hideProgress();
                        try {
                            JSONObject object = new JSONObject(value);
                            String status = object.getString("status");
                            // Any status other than "true" shows the no-data layout and leaves the
                            // cache and the current pages untouched.
                            if (status.equals("true")) {
                                SharedPreferences.Editor editor = preferences.edit();
                                // The cache key includes the user name, so each user on the device
                                // keeps a separate offline copy. Only the latest successful
                                // response is kept.
                                editor.putString("pdrResponse" + userName, value);
                                editor.apply();
                                // The class and section passed to the request are reused as the
                                // filter, so only entries for that class and section become pages.
                                parseReports(value, studentClass, studentSection);
                                populateTabs(reports);
                                viewPagerLayout.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                            } else {
                                viewPagerLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds a new adapter on every call and replaces the previous one, giving one page per report
     * in list order. Tab titles come from formatting each report's date with formatDateLong.
     */
    private void populateTabs(List<Timetable> timetables) {
        // Unselected tab labels are grey, and the selected label and indicator use the saved
        // primary colour.
        dayTabs.setTabTextColors(Color.parseColor("#aeaeae"), Color.parseColor(primaryColor));
        dayTabs.setSelectedTabIndicatorColor(Color.parseColor(primaryColor));
        DayPagerAdapter dayPagerAdapter = new DayPagerAdapter(getSupportFragmentManager());
        List<String> allDates = new ArrayList<>();
        // allDates grows by one entry per pass, so allDates.get(i) below is always this report's
        // own date.
        for (int i = 0; i < timetables.size(); i++) {
            Timetable timetable = timetables.get(i);
            allDates.add(timetable.getDate());
            String id = timetable.getId();
            String feedback = timetable.getFeedback();
            List<String> subjects = new ArrayList<>();
            List<String> homeworks = new ArrayList<>();
            List<String> chapters = new ArrayList<>();
            List<String> classActivities = new ArrayList<>();
            List<String> learnings = new ArrayList<>();
            List<String> comments = new ArrayList<>();
            List<NoticeInfo> details1 = timetable.getDetails();
            // Splits each detail entry into six parallel lists, so index j in every list describes
            // the same detail row.
            for (int j = 0; j < details1.size(); j++) {
                NoticeInfo noticeInfo = details1.get(j);
                subjects.add(noticeInfo.getSubject());
                homeworks.add(noticeInfo.getHomework());
                chapters.add(noticeInfo.getChapter());
                classActivities.add(noticeInfo.getClassActivity());
                learnings.add(noticeInfo.getLearningAchievement());
                comments.add(noticeInfo.getComment());
            }
            String monthDate = new AppUtils(getApplicationContext()).formatDateLong(allDates.get(i));
            dayPagerAdapter.addPage(new PdrFragment(id, subjects, homeworks, chapters, classActivities, learnings, comments,
                    feedback), monthDate);
        }
        // The adapter is set before the tabs are linked, so setupWithViewPager can take the titles
        // from getPageTitle.
        viewPager.setAdapter(dayPagerAdapter);
        dayTabs.setupWithViewPager(viewPager);
    }

    /**
     * Rebuilds reports from a raw response, keeping only entries whose "class" and "section"
     * exactly equal the given values. For example, an entry with class "5" and section "A" is kept
     * only for currentClass "5" and currentSection "A". A non-"true" status leaves the list empty.
     * A JSONException stops the loop, and entries added before the failure remain in the list.
     */
    private void parseReports(String pdrresponse, String currentClass, String currentSection) {
        reports.clear();
        try {
            JSONObject object = new JSONObject(pdrresponse);
            String status = object.getString("status");
            if (status.equals("true")) {
                JSONArray array = object.getJSONArray("message");
                for (int i = 0; i < array.length(); i++) {
                    Timetable timetable = new Timetable();
                    JSONObject object1 = array.getJSONObject(i);
                    // Every entry must have these five keys, even entries that are later filtered
                    // out; a missing key throws and ends parsing.
                    String id = object1.getString("id");
                    String className = object1.getString("class");
                    String section = object1.getString("section");
                    String date = object1.getString("date");
                    String feedback = object1.getString("feedback");
                    timetable.setId(id);
                    timetable.setClassName(className);
                    timetable.setSection(section);
                    timetable.setDate(date);
                    timetable.setFeedback(feedback);
                    // The "detail" array is read only for matching entries, so an entry for
                    // another class never needs one.
                    if (className.equals(currentClass) && section.equals(currentSection)) {
                        List<NoticeInfo> timetables = new ArrayList<>();
                        JSONArray array1 = object1.getJSONArray("detail");
                        for (int j = 0; j < array1.length(); j++) {
                            NoticeInfo noticeInfo = new NoticeInfo();
                            JSONObject object2 = array1.getJSONObject(j);
                            String subject = object2.getString("subject");
                            String homework = object2.getString("homework");
                            String chapter = object2.getString("chapter");
                            String classact = object2.getString("class_activity");
                            String period = object2.getString("learning_achievement");
                            String note = object2.getString("comment");
                            // The literal text "null" in any of the six fields is replaced by an
                            // empty string, so the fragment shows a blank instead of the word.
                            if (subject.equals("null")) {
                                subject = "";
                            }
                            if (homework.equals("null")) {
                                homework = "";
                            }
                            if (chapter.equals("null")) {
                                chapter = "";
                            }
                            if (classact.equals("null")) {
                                classact = "";
                            }
                            if (period.equals("null")) {
                                period = "";
                            }
                            if (note.equals("null")) {
                                note = "";
                            }
                            noticeInfo.setSubject(subject);
                            noticeInfo.setHomework(homework);
                            noticeInfo.setChapter(chapter);
                            noticeInfo.setClassActivity(classact);
                            noticeInfo.setLearningAchievement(period);
                            noticeInfo.setComment(note);
                            timetables.add(noticeInfo);
                        }
                        // The details are attached before the report is added, so every report in
                        // the list carries its detail rows.
                        timetable.setDetails(timetables);
                        reports.add(timetable);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours the status bar with a darker variant of the primary colour. The Lollipop check is
     * needed because setStatusBarColor only exists from that API level on; older devices keep the
     * default bar.
     */
    private void applyStatusBarColor() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorVariant colorVariant = new ColorVariant(Color.parseColor(primaryColor));
            float[] hsv = colorVariant.getDarkerColorHsv();
            window.setStatusBarColor(Color.HSVToColor(hsv));
        }
    }

    /**
     * All three buttons share the activity as their listener, and onClick tells them apart by view
     * id.
     */
    private void setClickListeners() {
        monthButton.setOnClickListener(this);
        sectionButton.setOnClickListener(this);
        gradeButton.setOnClickListener(this);
    }

    /**
     * The title, up arrow and toolbar colour are applied only when setSupportActionBar produced an
     * action bar.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            setTitle(getResources().getString(R.string.parentsDailyReport));
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    /**
     * Every view field used elsewhere is assigned here, so this must run before any method that
     * touches the views.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        monthButton = (Button) findViewById(R.id.monthBtn);
        gradeButton = (Button) findViewById(R.id.gradeBtn);
        sectionButton = (Button) findViewById(R.id.sectionBtn);
        monthDropDown = (ImageView) findViewById(R.id.monthDropDownIv);
        gradeDropDown = (ImageView) findViewById(R.id.gradeDropDownIv);
        sectionDropDown = (ImageView) findViewById(R.id.sectionDropDownIv);
        dayTabs = (TabLayout) findViewById(R.id.dayTabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPagerLayout = (LinearLayout) findViewById(R.id.viewPagerLayout);
        noDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
    }

    /**
     * Fills the twelve month names in calendar order and builds the month popup once the button
     * has been laid out.
     */
    private void setupMonthPopup() {
        months.add("January");
        months.add("February");
        months.add("March");
        months.add("April");
        months.add("May");
        months.add("June");
        months.add("July");
        months.add("August");
        months.add("September");
        months.add("October");
        months.add("November");
        months.add("December");
        // Posting defers the work until after layout; before that the button's width and height
        // would be zero and the popup would have no size.
        monthButton.post(new Runnable() {
            @Override
            public void run() {
                int width = monthButton.getWidth();
                int height = monthButton.getHeight();
                monthPopup = new ListPopupWindow(getApplicationContext());
                monthPopup.setAdapter(new ArrayAdapter<>(getApplicationContext(),
                        R.layout.spinner_list_item, months));
                monthPopup.setAnchorView(monthButton);
                monthPopup.setWidth(width);
                // The list is six button heights tall; for example, a 48 px button gives a 288 px
                // list.
                monthPopup.setHeight(6 * height);
                monthPopup.setModal(true);
                monthPopup.setVerticalOffset(5);
                monthPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Every case sets the button to the picked name, so the button always
                        // shows the chosen month.
                        switch (months.get(i)) {
                            case "January":
                                monthButton.setText(months.get(i));
                                break;
                            case "February":
                                monthButton.setText(months.get(i));
                                break;
                            case "March":
                                monthButton.setText(months.get(i));
                                break;
                            case "April":
                                monthButton.setText(months.get(i));
                                break;
                            case "May":
                                monthButton.setText(months.get(i));
                                break;
                            case "June":
                                monthButton.setText(months.get(i));
                                break;
                            case "July":
                                monthButton.setText(months.get(i));
                                break;
                            case "August":
                                monthButton.setText(months.get(i));
                                break;
                            case "September":
                                monthButton.setText(months.get(i));
                                break;
                            case "October":
                                monthButton.setText(months.get(i));
                                break;
                            case "November":
                                monthButton.setText(months.get(i));
                                break;
                            case "December":
                                monthButton.setText(months.get(i));
                                break;
                        }
                        AppUtils appUtils = new AppUtils(getApplicationContext());
                        if (appUtils.isOnline()) {
                            String currentGrade = gradeButton.getText().toString();
                            String currentSection = sectionButton.getText().toString();
                            String currentMonth = monthButton.getText().toString();
                            // Fetches only when the month differs from the last accepted one and
                            // grade and section are not placeholders. For example, with "June"
                            // accepted, picking "July" with grade "3" and section "A" fetches
                            // July, while picking "June" again does nothing.
                            if (!currentMonth.equals(selectedMonth) &&
                                    !currentGrade.equals("Grade") && !currentSection.equals
                                    ("Section")) {
                                showProgress();
                                String monthNumber = getMonthNumber(currentMonth);
                                fetchReport(currentGrade, monthNumber, currentSection);
                            }
                            // Updated even when no fetch ran, so the next pick is compared with
                            // this value.
                            selectedMonth = currentMonth;
                        } else {
                            // Offline: the button already shows the new month, but nothing is
                            // fetched and selectedMonth keeps its old value. Picking the same
                            // month later, once online, will therefore fetch.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ParentDailyReport.this);
                            alertDialog.setMessage(getResources().getString(R.string
                                    .noInternetConnection));
                            alertDialog.setPositiveButton(getResources().getString(R.string.ok), new
                                    DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface,
                                                            int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                            alertDialog.create().show();
                        }
                        // The popup is closed after every pick, whether a fetch started or not.
                        monthPopup.dismiss();
                    }
                });
            }
        });
    }

    /**
     * These grade names are sent as the class in fetchReport and compared with each entry's
     * "class" in parseReports, so they must match the server's spelling exactly.
     */
    private void setupGradePopup() {
        grades.add("Nursery");
        grades.add("LKG");
        grades.add("UKG");
        grades.add("1");
        grades.add("2");
        grades.add("3");
        grades.add("4");
        grades.add("5");
        grades.add("6");
        grades.add("7");
        grades.add("8");
        grades.add("9");
        grades.add("10");
        grades.add("11");
        grades.add("12");
        // Deferred until layout for the same sizing reason as the month popup.
        gradeButton.post(new Runnable() {
            @Override
            public void run() {
                int width = gradeButton.getWidth();
                int height = gradeButton.getHeight();
                gradePopup = new ListPopupWindow(getApplicationContext());
                gradePopup.setAdapter(new ArrayAdapter<>(getApplicationContext(),
                        R.layout.spinner_list_item, grades));
                gradePopup.setAnchorView(gradeButton);
                gradePopup.setWidth(width);
                gradePopup.setHeight(6 * height);
                gradePopup.setModal(true);
                gradePopup.setVerticalOffset(5);
                gradePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        gradeButton.setText(grades.get(i));
                        AppUtils appUtils = new AppUtils(getApplicationContext());
                        if (appUtils.isOnline()) {
                            String currentGrade = gradeButton.getText().toString();
                            String currentSection = sectionButton.getText().toString();
                            String currentMonth = monthButton.getText().toString();
                            // Compares the grade with the last accepted grade and the month and
                            // section with their placeholder texts. A new grade therefore fetches
                            // as soon as the other two buttons hold real values.
                            if (!currentMonth.equals("Month") && !currentGrade.equals
                                    (selectedGrade) && !currentSection.equals("Section")) {
                                showProgress();
                                String monthNumber = getMonthNumber(currentMonth);
                                fetchReport(currentGrade, monthNumber, currentSection);
                            }
                            // Updated even when the guard skipped the fetch, so picking the same
                            // grade again does nothing.
                            selectedGrade = currentGrade;
                        } else {
                            // Offline: the button text changes but no fetch runs, and
                            // selectedGrade is left as it was.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ParentDailyReport.this);
                            alertDialog.setMessage(getResources().getString(R.string
                                    .noInternetConnection));
                            alertDialog.setPositiveButton(getResources().getString(R.string.ok), new
                                    DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface,
                                                            int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                            alertDialog.create().show();
                        }
                        gradePopup.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Sections come from a comma-separated saved list; an empty saved value splits into one empty
     * string, which gives a single blank row.
     */
    private void setupSectionPopup() {
        String sectionList = preferences.getString("sectionList", "");
        // Arrays.asList returns a fixed-size list backed by the array, and this code only reads
        // it.
        sections = Arrays.asList(sectionList.split(","));
        sectionButton.post(new Runnable() {
            @Override
            public void run() {
                int width = sectionButton.getWidth();
                int height = sectionButton.getHeight();
                sectionPopup = new ListPopupWindow(getApplicationContext());
                sectionPopup.setAdapter(new ArrayAdapter<>(getApplicationContext(),
                        R.layout.spinner_list_item, sections));
                sectionPopup.setAnchorView(sectionButton);
                sectionPopup.setWidth(width);
                sectionPopup.setHeight(6 * height);
                // Lists with fewer than six sections shrink to fit; for example, three sections
                // with a 40 px button give 120 px instead of 240 px.
                if (sections.size() < 6) {
                    sectionPopup.setHeight(height * sections.size());
                }
                sectionPopup.setModal(true);
                sectionPopup.setVerticalOffset(5);
                // Tints the popup background white; only this popup is tinted.
                sectionPopup.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                sectionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        sectionButton.setText(sections.get(i));
                        AppUtils appUtils = new AppUtils(getApplicationContext());
                        if (appUtils.isOnline()) {
                            String currentGrade = gradeButton.getText().toString();
                            String currentSection = sectionButton.getText().toString();
                            String currentMonth = monthButton.getText().toString();
                            // A fetch needs a real month and grade and a section different from
                            // the last accepted one.
                            if (!currentMonth.equals("Month") && !currentGrade.equals("Grade") &&
                                    !currentSection.equals(selectedSection)) {
                                showProgress();
                                String monthNumber = getMonthNumber(currentMonth);
                                fetchReport(currentGrade, monthNumber, currentSection);
                            }
                            // Records the section even without a fetch, matching the other two
                            // popups.
                            selectedSection = currentSection;
                        } else {
                            // Offline: the button text changes, but the fetch and the
                            // selectedSection update are both skipped.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ParentDailyReport.this);
                            alertDialog.setMessage(getResources().getString(R.string
                                    .noInternetConnection));
                            alertDialog.setPositiveButton(getResources().getString(R.string.ok), new
                                    DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface,
                                                            int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                            alertDialog.create().show();
                        }
                        sectionPopup.dismiss();
                    }
                });
            }
        });
    }

    /**
     * The isShowing check lets overlapping requests call this without stacking a second dialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call from any callback: it dismisses only when the dialog is actually showing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows an alert using the "title" and "message" extras of a local broadcast. It is skipped
     * while the activity is finishing, so no dialog is attached to a closing window. The positive
     * button has an empty handler; the dialog closes on its own when tapped.
     */
    protected BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (!ParentDailyReport.this.isFinishing()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(ParentDailyReport.this);
                dialog.setTitle(intent.getStringExtra("title"))
                        .setMessage(intent.getStringExtra("message"))
                        .setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                final AlertDialog alert = dialog.create();

                alert.show();
            }
        }
    };

    /**
     * Stops receiving broadcasts while the screen is in the background.
     */
    @Override
    protected void onPause() {
        // Unregister since the activity is not visible

        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        super.onPause();
    }

    /**
     * Listens for local broadcasts with the action "1000" again each time the screen comes back to
     * the foreground.
     */
    @Override
    protected void onResume() {
        // Register to receive message

        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Unregisters once more after onPause has already done so.
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
    }
}
