/*
 * Shows homework for a chosen class, section and month as one tab per posted date, and sets
 * reminder alarms when the selection is the student's own. onCreate reads the colour, user name
 * and cached profile from default shared preferences, then loadInitialData fetches the current
 * month through AssignmentApi, or parses a cached response when offline. Each grade, section or
 * month popup choice fetches again, and every response goes through parseHomeworkResponse, which
 * keeps the matching posts and hands them to showHomework and populatePager. On the own-selection
 * path, populatePager cancels the alarm ids stored under the student id, and scheduleReminders
 * sets new alarms whose ids are stored again, so a later load can cancel them.
 */
package com.alridex.lgic.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import android.text.format.DateFormat;
import android.util.Log;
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
import com.alridex.lgic.fragments.HomeworkFragment;
import com.alridex.lgic.callback.NoticeListener;
import com.alridex.lgic.model.Post;
import com.alridex.lgic.model.Comment;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.api.AssignmentApi;
import com.alridex.lgic.services.HomeworkReminderServices;
import com.alridex.lgic.network.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is its own click listener for the three selector buttons; onClick opens the popup
 * that belongs to the tapped button.
 */
public class Homework extends AppCompatActivity implements View.OnClickListener {
    /**
     * The button texts are the current selection. The popup listeners and the fetch code read them
     * back instead of keeping separate fields.
     */
    private Button monthButton, gradeButton, sectionButton;
    private ImageView monthDropDownIcon;
    private LinearLayout viewPagerLayout, noHomeworkLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> grades = new ArrayList<>();
    private List<String> months = new ArrayList<>();
    private List<String> sections = new ArrayList<>();
    private ListPopupWindow gradePopup, monthPopup, sectionPopup;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private SharedPreferences preferences;
    /**
     * primaryColor goes through Color.parseColor in several places, so the stored value must be a
     * colour string that parseColor accepts. The three default fields start as the placeholder
     * labels. onClick then overwrites each one with its button's text as the popup opens, so each
     * listener can tell whether the choice changed and can restore the old text.
     */
    private String primaryColor, userName, defaultMonth = "Month", defaultGrade = "Grade", defaultSection = "Section";
    /**
     * Starts empty in each activity instance. Each saveAlarmId writes this whole set, so the first
     * save replaces whatever set an earlier instance stored.
     */
    private Set<String> alarmIds = new HashSet<>();
    // The student's own class, section and month, and whether the pages being built show them.
    private String ownSelection;
    private boolean ownHomework;

    /**
     * The order matters. The preferences are read before applyStatusBarColor and setupToolbar
     * parse primaryColor, and findViews runs before any view is touched. loadInitialData sets the
     * button texts and creates the progress dialog that the popup listeners use later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        primaryColor = preferences.getString("primaryColor", "");
        userName = preferences.getString("userName", "");
        applyStatusBarColor();
        findViews();
        setupToolbar();
        monthDropDownIcon.setColorFilter(Color.parseColor(primaryColor));
        monthButton.setTextColor(Color.parseColor(primaryColor));
        loadInitialData();
        setupGradeSpinner();
        setupSectionSpinner();
        setupMonthSpinner();
        setClickListeners();
    }

    /**
     * Pads an unpadded year-month-day string to two-digit month and day. For example, a year
     * followed by -5-7 comes back with -05-07. If parsing fails, the stack trace is printed and
     * the empty string is returned, so the caller's own parse then throws ParseException.
     */
    private static String normalizeDate(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-d", Locale.ENGLISH);
            Date date1 = format.parse(date);
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            return format1.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Maps a full English month name to its two-digit number, e.g. "March" to "03". Any other
     * text, including the "Month" placeholder and names in other languages, gives null.
     */
    private String monthToNumber(String month) {
        switch (month) {
            case "January":
                return "01";
            case "February":
                return "02";
            case "March":
                return "03";
            case "April":
                return "04";
            case "May":
                return "05";
            case "June":
                return "06";
            case "July":
                return "07";
            case "August":
                return "08";
            case "September":
                return "09";
            case "October":
                return "10";
            case "November":
                return "11";
            case "December":
                return "12";
        }
        return null;
    }

    /**
     * Gives the due date: the yyyy-MM-dd post date plus duration days, at local midnight.
     * Calendar.add rolls across months, so the 30th of a 31-day month plus "3" becomes the 2nd of
     * the next month. A non-numeric duration makes Integer.parseInt throw NumberFormatException,
     * which is not a ParseException.
     */
    private Date addDays(String date, String duration) throws ParseException {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        cal.setTime(sdf.parse(date));
        cal.add(Calendar.DATE, Integer.parseInt(duration));
        // Formatting the calendar time and parsing it again gives a Date at the start of that day
        // in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse((String) DateFormat.format("yyyy-MM-dd", cal.getTime()));
    }

    /**
     * firingTime is when the alarm goes off. time is the due date, which becomes the notification
     * title. The PendingIntent is made with getBroadcast, and the same component and request id
     * are rebuilt in cancelAlarms to find it again.
     */
    private void scheduleAlarm(long firingTime, Date time, String subject) {

        Intent intent = new Intent(Homework.this, HomeworkReminderServices.class);
        // The due date is sent as yyyy-MM-dd text, and the alarmReceiver dialog shows it as the
        // title.
        intent.putExtra("title", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(time));
        intent.putExtra("message", "Pending homework for " + subject);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        //Create a new PendingIntent and add it to the AlarmManager
        // Ids come from the current time truncated to int, offset by the number of ids saved so
        // far, so the reminders made in the same millisecond do not replace each other.
        int id = (int) System.currentTimeMillis() + alarmIds.size();
        // The id is stored before the alarm is set, so cancelAlarms can find it on a later load
        // even if this instance is gone.
        saveAlarmId(id);
        // From KitKat on, AlarmManager.set may be delivered late, so setExact is used to keep the
        // 18:00 reminder time. Older versions fire set exactly anyway.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // RTC_WAKEUP takes a wall-clock time in milliseconds and wakes the device when it
            // fires.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, firingTime,
                    PendingIntent.getBroadcast(this, id,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, firingTime,
                    PendingIntent.getBroadcast(this, id,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT));

        }
    }

    /**
     * Builds a new adapter with one page per post and attaches it, which replaces any pages
     * already shown. It reads the ownHomework flag that parseHomeworkResponse set just before.
     */
    private void populatePager(ViewPager viewPager, List<Post> posts) {
        HomeworkPagerAdapter pagerAdapter = new HomeworkPagerAdapter(getSupportFragmentManager());
        List<String> dates = new ArrayList<>();
        // Reminders follow the student's own class, section and month. Every stored reminder is
        // cancelled before new ones are made, so reloading that pager does not leave duplicate
        // alarms for the same homework; pages of another selection leave the reminders alone.
        if (ownHomework) cancelAlarms();
        // Posts keep the order of the response, so tab order follows the order of the message
        // array.
        for (int i = 0; i < posts.size(); ++i) {
            Post post = posts.get(i);
            List<String> subjects = new ArrayList<>();
            List<String> details = new ArrayList<>();
            List<String> days = new ArrayList<>();
            // One date per post, so dates.get(i) stays aligned with posts.get(i).
            dates.add(post.getDate());

            // subjects, details and days are parallel lists, so index j in each comes from the
            // same comment. HomeworkFragment gets all three together.
            List<Comment> comments = post.getComments();
            for (int j = 0; j < comments.size(); ++j) {
                Comment comment = comments.get(j);
                subjects.add(comment.getSubject());
                details.add(comment.getHomework());
                days.add(comment.getDays());
                // A ParseException only skips the reminders for this comment. The comment still
                // appears on the page.
                try {
                    if (ownHomework) scheduleReminders(post.getDate(), comment.getDays(), comment.getSubject());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // The tab title comes from AppUtils applied to the post date, and the full date string
            // goes to the fragment.
            AppUtils utils = new AppUtils(getApplicationContext());
            String day = utils.getDayOfMonth(dates.get(i));
            String date = dates.get(i);

            pagerAdapter.addFragment(new HomeworkFragment(subjects, details, days, date), day);
        }
        // The adapter is attached only after all fragments are added, because the pager reads
        // getCount when the adapter is set.
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Sets up to three reminders at 18:00: 7, 3 and 1 days before the due date. Each is set only
     * if that moment is still in the future. Example: due in 5 days, so the 7-day time is past and
     * skipped, and the 3-day and 1-day alarms are set. Due in 2 days, no reminder is set at all
     * because of the 3-day threshold below. A malformed date throws ParseException to the caller.
     */
    private void scheduleReminders(String date, String days, String subject) throws ParseException {
        Date alarmTime = addDays(date, days);
        Date today = getToday();
        // Both dates are at midnight, so the difference is a whole number of days in milliseconds.
        long difference = alarmTime.getTime() - today.getTime();
        // Integer division by 86,400,000 ms truncates toward zero. A due date already past gives a
        // negative count and is skipped.
        int totalDays = (int) (difference / (1000 * 60 * 60 * 24));
        // Due exactly 3 days ahead still passes. Its 3-day reminder falls at 18:00 today and is
        // set only if the current time is before that.
        if (totalDays >= 3) {

            Calendar weekCalendar = Calendar.getInstance();
            weekCalendar.setTime(alarmTime);
            weekCalendar.add(Calendar.DATE, -7);
            // The due date is at midnight, so setting the hour leaves minutes and seconds at zero,
            // giving exactly 18:00.
            weekCalendar.set(Calendar.HOUR_OF_DAY, 18);
            Date weekTime = weekCalendar.getTime();
            if (weekTime.after(new Date()))
                scheduleAlarm(weekCalendar.getTimeInMillis(), alarmTime, subject);

            Calendar threeDayCalendar = Calendar.getInstance();
            threeDayCalendar.setTime(alarmTime);
            threeDayCalendar.add(Calendar.DATE, -3);
            threeDayCalendar.set(Calendar.HOUR_OF_DAY, 18);
            Date threeDayTime = threeDayCalendar.getTime();
            if (threeDayTime.after(new Date()))
                scheduleAlarm(threeDayCalendar.getTimeInMillis(), alarmTime, subject);

            Calendar oneDayCalendar = Calendar.getInstance();
            oneDayCalendar.setTime(alarmTime);
            oneDayCalendar.add(Calendar.DATE, -1);
            oneDayCalendar.set(Calendar.HOUR_OF_DAY, 18);
            Date oneDayTime = oneDayCalendar.getTime();
            if (oneDayTime.after(new Date()))
                scheduleAlarm(oneDayCalendar.getTimeInMillis(), alarmTime, subject);

        }
    }


    /**
     * Expects a JSON object with a "status" field and a "message" array. Each message entry holds
     * class, section, date and a "detail" array of subject, homework and days. Only entries whose
     * class, section and month number equal the requested ones become posts. Any missing key
     * throws JSONException, which aborts the whole parse and leaves both layouts as they were.
     */
    private void parseHomeworkResponse(String currentGrade, String currentSection, String currentMonth, String response) {

        List<Comment> comments;
        List<Post> posts = new ArrayList<>();
        int homeworks = 0;
        // The key has the same grade/section/month-number shape as ownSelection, e.g. "5/A/03".
        // The flag is set before showHomework so populatePager knows whether to touch the alarms.
        ownHomework = (currentGrade + "/" + currentSection + "/" + currentMonth).equals(ownSelection);
        try {
            JSONObject object = new JSONObject(response);
            // A status other than "true" leaves homeworks at 0, so the empty-state layout is
            // shown.
            if (object.getString("status").equals("true")) {
                JSONArray messageArray = object.getJSONArray("message");

                for (int i = 0; i < messageArray.length(); ++i) {

                    Post post = new Post();
                    JSONObject messageObject = messageArray.getJSONObject(i);
                    post.setId(messageObject.getString("id"));
                    post.setGrade(messageObject.getString("class"));
                    post.setSection(messageObject.getString("section"));
                    post.setDate(messageObject.getString("date"));

                    String grade = messageObject.getString("class");
                    String section = messageObject.getString("section");
                    String date = messageObject.getString("date");
                    AppUtils utils = new AppUtils(this);
                    // The date's month name is converted back to a two-digit number so it can be
                    // compared with currentMonth. A name that monthToNumber does not know gives
                    // null, and that post never matches.
                    String month = utils.getMonthNameByNumber(date);
                    month = monthToNumber(month);
                    // Server-side filtering is not relied on here: entries for other classes,
                    // sections or months in the response are skipped.
                    if (currentMonth.equals(month) && currentGrade.equals(grade) && currentSection.equals(section)) {
                        // The count always equals posts.size(), because a post is counted only
                        // when it is added.
                        homeworks += 1;
                        comments = new ArrayList<>();
                        JSONArray detailArray = messageObject.getJSONArray("detail");
                        for (int j = 0; j < detailArray.length(); ++j) {
                            JSONObject detailObj = detailArray.getJSONObject(j);
                            Comment comment = new Comment();
                            comment.setSubject(detailObj.getString("subject"));
                            comment.setHomework(detailObj.getString("homework"));
                            comment.setDays(detailObj.getString("days"));
                            comments.add(comment);
                        }
                        post.setComments(comments);
                        posts.add(post);
                    }

                }

            }
            // The pages are built before the pager layout becomes visible, and the empty-state
            // layout is hidden in the same step.
            if (homeworks > 0) {
                // if homework exists
                showHomework(posts);
                viewPagerLayout.setVisibility(LinearLayout.VISIBLE);
                noHomeworkLayout.setVisibility(LinearLayout.GONE);
            } else {
                // if no homework exists
                viewPagerLayout.setVisibility(LinearLayout.GONE);
                noHomeworkLayout.setVisibility(LinearLayout.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty adapter is attached first, then the tabs are coloured and populatePager attaches
     * the filled adapter. Tabs are linked last so they take their titles from that adapter.
     */
    private void showHomework(List<Post> posts) {
        viewPager.setAdapter(new HomeworkPagerAdapter(getSupportFragmentManager()));
        // Unselected tabs get the fixed grey text colour and the selected tab gets the theme
        // colour.
        tabLayout.setTabTextColors(Color.parseColor("#aeaeae"), Color.parseColor(primaryColor));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(primaryColor));
        populatePager(viewPager, posts);
        // setupWithViewPager builds the tabs from getPageTitle, so it must run after the filled
        // adapter is in place.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Stores every id set in this instance under "homework" plus the student id, the same key that
     * cancelAlarms reads. apply writes asynchronously.
     */
    private void saveAlarmId(int id) {
        alarmIds.add(String.valueOf(id));
        SharedPreferences.Editor editor = preferences.edit();
        String studentId = preferences.getString("studentId", "");
        editor.putStringSet("homework" + studentId, alarmIds);
        editor.apply();
    }

    /**
     * Status bar colouring exists only from Lollipop on. The darker HSV variant of primaryColor
     * from ColorVariant is used.
     */
    private void applyStatusBarColor() {
        Window window = this.getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ColorVariant variant = new ColorVariant(Color.parseColor(primaryColor));
            window.setStatusBarColor(Color.HSVToColor(variant.getDarkerColorHsv()));
        }
    }

    /**
     * Setting the action bar first lets setTitle show the homework string resource in this
     * toolbar.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
            setTitle(getResources().getString(R.string.homeworks));
        }

    }

    private void setClickListeners() {
        monthButton.setOnClickListener(this);
        gradeButton.setOnClickListener(this);
        sectionButton.setOnClickListener(this);
    }

    /**
     * Loads the student's own class and section for the current month. The month name is formatted
     * in English so monthToNumber can read it, e.g. "March" gives "03". That same string also
     * becomes the month button text.
     */
    private void loadInitialData() {
        // show current month by default
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat mSDF = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        String date = mSDF.format(calendar.getTime());
        final String monthNumber = monthToNumber(date);
        // The spinner handlers use this dialog even when the profile below cannot be read.
        progressDialog = new ProgressDialog(this);
        Drawable progressIcon = ContextCompat.getDrawable(this, R.drawable.custom_progress_dialog);
        // The custom drawable replaces the default spinner for every later showProgress call.
        progressDialog.setIndeterminateDrawable(progressIcon);

        // The class and section come from the profile cached per user name. Missing or malformed
        // JSON stops the method here.
        String studentDetailString = preferences.getString("studentProfileDetail" + userName, "");
        try {
            JSONObject studentObject = new JSONObject(studentDetailString);
            final String className = studentObject.getString("class");
            final String sectionName = studentObject.getString("section");
            // ownSelection is set only when the profile parses. Otherwise it stays null, and
            // ownHomework is then never true, so no alarms are cancelled or set.
            ownSelection = className + "/" + sectionName + "/" + monthNumber;

            monthButton.setText(date);
            gradeButton.setText(className);
            sectionButton.setText(sectionName);

            AppUtils utils = new AppUtils(this.getApplicationContext());
            // When offline, the last response cached under "assignment" plus the user name is
            // parsed instead, with no progress dialog.
            if (utils.isOnline()) {
                progressDialog.setMessage(getResources().getString(R.string.loading));
                showProgress();

                AssignmentApi assignmentApi = new AssignmentApi();
                // The callback hides the progress dialog first, then parses only while the
                // activity is not finishing, so views are not updated during teardown.
                assignmentApi.fetchHomework(this, className, sectionName, monthNumber, new NoticeListener() {
                    @Override
                    public void accept(String response) {
                        hideProgress();
                        Log.e("setHome response: ", response);
                        if (!isFinishing()) {
                            parseHomeworkResponse(className, sectionName, monthNumber, response);
                        }
                    }
                });
            } else {
                String cachedResponse = preferences.getString("assignment"+userName," ");
                parseHomeworkResponse(className, sectionName, monthNumber, cachedResponse);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the tapped button's text before its popup opens. The popup listener compares the new
     * choice with that text, and the offline dialog restores it.
     */
    @Override
    public void onClick(View view) {
        ListPopupWindow popup = null;
        switch (view.getId()) {
            case R.id.gradeBtn:
                defaultGrade = gradeButton.getText().toString();
                popup = gradePopup;
                break;
            case R.id.monthBtn:
                defaultMonth = monthButton.getText().toString();
                popup = monthPopup;
                break;
            case R.id.sectionBtn:
                defaultSection = sectionButton.getText().toString();
                popup = sectionPopup;
                break;
            // Any other view id returns before show, so popup is dereferenced only for the three
            // known buttons.
            default:
                return;
        }
        popup.show();
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.homeworkTabs);
        viewPager = findViewById(R.id.homeworkViewPager);
        monthButton = findViewById(R.id.monthBtn);
        gradeButton = findViewById(R.id.gradeBtn);
        sectionButton = findViewById(R.id.sectionBtn);
        monthDropDownIcon = findViewById(R.id.monthDropDownIv);
        viewPagerLayout = findViewById(R.id.viewPagerLayout);
        noHomeworkLayout = findViewById(R.id.noHomeworkLayout);
    }

    //Cancel every reminder alarm stored for the current student
    private void cancelAlarms() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The PendingIntent matches the one scheduleAlarm made only when the component and request
        // code are the same. Extras are not part of that match, so a bare intent is enough.
        Intent intent = new Intent(this, HomeworkReminderServices.class);
        String studentId = preferences.getString("studentId", "");
        // Reads the stored set rather than alarmIds, so alarms set by earlier instances or
        // sessions are cancelled too. The stored set is not cleared here, and the next saveAlarmId
        // replaces it.
        Set<String> tempset = preferences.getStringSet("homework" + studentId, new HashSet<String>());
        for (String alarmId : tempset) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    this, Integer.parseInt(alarmId), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            try {
                alarmManager.cancel(pendingIntent);
            } catch (Exception e) {
                Log.e("Error", "Error cancelling alarm");
            }
        }
    }

    /**
     * Returns today at local midnight, so differences from dates built by addDays are whole days.
     * The Calendar fields are unpadded, e.g. day 7 of month 5 gives "-5-7", which normalizeDate
     * pads before parsing.
     */
    private Date getToday() throws ParseException {
        Calendar calendar = Calendar.getInstance();
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        return sdf.parse(normalizeDate(year + "-" + month + "-" + day));
    }

    /**
     * The labels shown here are compared as-is with the "class" field of each response entry, so a
     * grade matches only if the server uses the same text.
     */
    private void setupGradeSpinner() {
        grades.add("Pre-Nursery");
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
        // Posted so it runs after layout, when the button's width and height are measured. The
        // popup takes the button's width and six button heights.
        gradeButton.post(new Runnable() {
            @Override
            public void run() {
                int width = gradeButton.getWidth();
                int height = gradeButton.getHeight();
                gradePopup = new ListPopupWindow(getApplicationContext());
                gradePopup.setAdapter(new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_list_item, grades));
                gradePopup.setAnchorView(gradeButton);
                gradePopup.setWidth(width);
                gradePopup.setHeight(height * 6);
                gradePopup.setModal(true);
                gradePopup.setVerticalOffset(5);
                gradePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // set text to the button
                        gradeButton.setText(grades.get(i));
                        final String grade = gradeButton.getText().toString();
                        final String section = sectionButton.getText().toString();
                        final String month = monthButton.getText().toString();
                        final String monthNumber = monthToNumber(month);
                        // A fetch happens only when the grade differs from the text captured as
                        // the popup opened, and neither month nor section still shows its
                        // placeholder. Picking the same grade again just closes the popup.
                        if (!grade.equals(defaultGrade) && !month.equals("Month") && !section.equals("Section")) {

                            progressDialog.setMessage(getResources().getString(R.string.loading));
                            showProgress();

                            AppUtils utils = new AppUtils(getApplicationContext());
                            if (utils.isOnline()) {
                                AssignmentApi assignmentApi = new AssignmentApi();
                                assignmentApi.fetchHomework(Homework.this, grade, section, monthNumber, new NoticeListener() {
                                    @Override
                                    public void accept(String response) {
                                        hideProgress();
                                        // Gson serialises the raw response as a quoted JSON string
                                        // for the log.
                                        Log.e("grade Home: ", new com.google.gson.GsonBuilder().create().toJson(response));
                                        if (!isFinishing()) {
                                            parseHomeworkResponse(grade, section, monthNumber, response);
                                        }
                                    }
                                });
                            } else {
                                // When offline, the dialog is dismissed and a non-cancelable alert
                                // is shown. Tapping OK puts back the previous grade text, while
                                // the pages already shown stay as they are.
                                progressDialog.dismiss();
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Homework.this);
                                alertDialogBuilder.setMessage(getResources().getString(R.string.noInternetConnection));
                                alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int pos) {
                                                gradeButton.setText(defaultGrade);
                                                dialog.cancel();
                                            }
                                        });
                                alertDialogBuilder.setCancelable(false);
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        }
                        // The popup closes in every branch, including when no fetch happens.
                        gradePopup.dismiss();
                    }
                });
            }
        });
    }

    private void setupSectionSpinner() {
        // Sections come from a comma-separated preference. An empty value splits into one
        // empty-string entry, so the popup always has at least one row.
        sections = Arrays.asList(preferences.getString("sectionList", "").split(","));
        sectionButton.post(new Runnable() {
            @Override
            public void run() {
                int width = sectionButton.getWidth();
                // The row height unit is taken from gradeButton, and the width from sectionButton.
                int height = gradeButton.getHeight();
                sectionPopup = new ListPopupWindow(getApplicationContext());
                sectionPopup.setAdapter(new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_list_item, sections));
                sectionPopup.setAnchorView(sectionButton);
                sectionPopup.setWidth(width);
                sectionPopup.setHeight(height * 6);

                // With fewer than six sections, the popup shrinks to one button height per
                // section, e.g. 3 sections give 3 heights instead of 6.
                if (sections.size() < 6) {
                    sectionPopup.setHeight(height * sections.size());
                }
                sectionPopup.setModal(true);
                sectionPopup.setVerticalOffset(5);
                // The background may be null, so it is tinted white only when it exists.
                if (sectionPopup.getBackground() != null) {
                    sectionPopup.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }
                sectionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // set text to the button
                        sectionButton.setText(sections.get(i));
                        final String month = monthButton.getText().toString();
                        final String grade = gradeButton.getText().toString();
                        final String section = sectionButton.getText().toString();
                        final String monthNumber = monthToNumber(month);
                        // Same rule as the grade popup: fetch only when the section changed and
                        // grade and month are not placeholders.
                        if (!section.equals(defaultSection) && !grade.equals("Grade") && !month.equals("Month")) {
                            progressDialog.setMessage(getResources().getString(R.string.loading));
                            showProgress();
                            AppUtils utils = new AppUtils(getApplicationContext());
                            if (utils.isOnline()) {
                                AssignmentApi assignmentApi = new AssignmentApi();
                                assignmentApi.fetchHomework(Homework.this, grade, section, monthNumber, new NoticeListener() {
                                    @Override
                                    public void accept(String response) {
                                        hideProgress();
                                        if (!isFinishing()) {
                                            parseHomeworkResponse(grade, section, monthNumber, response);
                                        }
                                    }
                                });
                            } else {
                                // When offline, the alert's OK restores the section text captured
                                // as the popup opened.
                                hideProgress();
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Homework.this);
                                alertDialogBuilder.setMessage(getResources().getString(R.string.noInternetConnection));
                                alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int pos) {
                                                sectionButton.setText(defaultSection);
                                                dialog.cancel();
                                            }
                                        });

                                alertDialogBuilder.setCancelable(false);
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        }
                        sectionPopup.dismiss();
                    }
                });

            }
        });
    }

    private void setupMonthSpinner() {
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

        monthButton.post(new Runnable() {
            @Override
            public void run() {
                int width = monthButton.getWidth();
                int height = monthButton.getHeight();
                monthPopup = new ListPopupWindow(getApplicationContext());
                monthPopup.setAdapter(new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_list_item, months));

                monthPopup.setAnchorView(monthButton);
                monthPopup.setWidth(width);
                monthPopup.setHeight(height * 6);
                monthPopup.setModal(true);
                monthPopup.setVerticalOffset(5);
                monthPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Every entry in months is one of these twelve names, so each pick sets
                        // the button text. The default branch is never taken with this list.
                        switch (months.get(i)) {
                            case "January":
                            case "February":
                            case "March":
                            case "April":
                            case "May":
                            case "June":
                            case "July":
                            case "August":
                            case "September":
                            case "October":
                            case "November":
                            case "December":
                                {
                            monthButton.setText(months.get(i));

                            break;
                        }

                            default: break;
                        }
                        final String month = monthButton.getText().toString();
                        final String grade = gradeButton.getText().toString();
                        final String section = sectionButton.getText().toString();
                        // The month number is computed only inside this guard, where the month
                        // text is a real name that monthToNumber maps.
                        if (!month.equals(defaultMonth) && !grade.equals("Grade") && !section.equals("Section")) {
                            final String monthNumber = monthToNumber(month);
                            progressDialog.setMessage(getResources().getString(R.string.loading));
                            showProgress();
                            AppUtils utils = new AppUtils(getApplicationContext());
                            if (utils.isOnline()) {
                                AssignmentApi assignmentApi = new AssignmentApi();
                                assignmentApi.fetchHomework(Homework.this, grade, section, monthNumber, new NoticeListener() {
                                    @Override
                                    public void accept(String response) {
                                        hideProgress();
                                        if (!isFinishing()) {
                                            Log.e("Home DataHolder: ", monthNumber + " aaaaa " + grade + section);
                                            parseHomeworkResponse(grade, section, monthNumber, response);
                                        }
                                    }
                                });
                            } else {
                                // When offline, the alert's OK restores the month text captured as
                                // the popup opened.
                                progressDialog.dismiss();
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Homework.this);

                                alertDialogBuilder.setMessage(getResources().getString(R.string.noInternetConnection));
                                alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int pos) {
                                                monthButton.setText(defaultMonth);
                                                dialog.cancel();
                                            }
                                        });

                                alertDialogBuilder.setCancelable(false);
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        }
                        monthPopup.dismiss();

                    }
                });
            }
        });
    }

    /**
     * The isShowing check keeps repeated selections from showing the same dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Shows an in-app dialog with the title and message extras while the activity is in the
     * foreground. The empty positive listener is enough, because the dialog closes itself when the
     * button is tapped.
     */
    protected BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skipping the dialog while the activity is finishing prevents a show on a window that
            // is going away.
            if (!isFinishing()) {
                AlertDialog.Builder homeworkDialog = new AlertDialog.Builder(Homework.this);
                homeworkDialog.setTitle(intent.getStringExtra("title"));
                homeworkDialog.setMessage(intent.getStringExtra("message"));
                String dismiss = getResources().getString(R.string.dismiss);
                homeworkDialog.setPositiveButton(dismiss, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog dialog = homeworkDialog.create();
                dialog.show();
            }
        }
    };

    /**
     * The null check covers calls made before loadInitialData creates the dialog.
     */
    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A dialog still showing when the activity is destroyed would leak its window, so it is
     * dismissed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The receiver is unregistered both here and in onStop, and registered again in onResume,
        // so a pause and resume without a stop leaves it registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alarmReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Only local broadcasts whose action equals this exact string reach alarmReceiver, and
        // only while the activity is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(alarmReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters again after onPause has already done so. This is the second of the two
        // unregister calls described at onPause.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alarmReceiver);
    }

    /**
     * Keeps every fragment instance in memory in insertion order, with titles as a parallel list.
     * addFragment must therefore be called once per page before the adapter is attached.
     */
    private class HomeworkPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<String> titles = new ArrayList<String>();

        private HomeworkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance, so the page shows the fragment built in populatePager.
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
}
