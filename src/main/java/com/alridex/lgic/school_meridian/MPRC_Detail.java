/*
 * Shows a subject's marks for one assessment period as a scrollable table, with a fixed grading
 * key below it. onCreate reads a SubjectInfo, a list of period names, a map from period name to
 * section headings and a position from the launching Intent. It builds the header list and one
 * NameList per chapter into periodEntries, then hands both to buildTable. Both tables tint their
 * header row from the primaryColor preference with added alpha, so that preference must hold a
 * #RRGGBB string. While the screen is resumed, a local broadcast receiver shows each incoming
 * alert as a dialog.
 */
package com.alridex.lgic.school_meridian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Window;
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
import com.alridex.lgic.school_meridian.model.Chapter;
import com.alridex.lgic.school_meridian.model.FileInfo;
import com.alridex.lgic.school_meridian.model.NameList;
import com.alridex.lgic.school_meridian.model.SubjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MPRC_Detail extends AppCompatActivity {
    private SharedPreferences preferences;
    private String primaryColor;

    private Toolbar toolbar;
    private LinearLayout mprcLayout;
    private LinearLayout gradingSystemLayout;
    private ImageView logoImageView;
    private TextView titleTextView, gradingSystemTextView;
    /**
     * Flips to true once buildTable has emitted its first row. The header branch runs only while
     * it is false and the data branch only once it is true, so buildTable relies on being called
     * once per instance.
     */
    private boolean headingsAdded = false;

    /**
     * One entry per chapter, in chapter order; data row i of the marks table (the header counts as
     * row 0) reads entry i-1.
     */
    private List<NameList> periodEntries = new ArrayList<>();
    /**
     * The fixed grading key, header row first; its 7 rows by 5 columns are the sizes onCreate
     * passes to buildGradingTable.
     */
    private String[][] gradingTable = {
            {"S.N", "Range", "Grading", "Description", "GP"},
            {"1", "90-100", "A+", "Outstanding", "4.0"},
            {"2", "80-90", "A", "Excellent", "3.6"},
            {"3", "70-80", "B+", "Very Good", "3.2"},
            {"4", "60-70", "B", "Good", "2.8"},
            {"5", "50-60", "C", "Average", "2.4"},
            {"6", "Below 50", "D", "Below Average", "2.0"},};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meridian_activity_mprc_detail);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.edit().apply();
        // Read once here and reused by setupToolbar, buildTable and buildGradingTable, all of
        // which parse it with Color.parseColor.
        primaryColor = preferences.getString("primaryColor", "");

        Window window = this.getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // status bar color
            ColorVariant colorVariant = new ColorVariant(Color.parseColor(primaryColor));
            // The status bar gets a darker HSV variant of the primary color so it stands apart
            // from the toolbar.
            int statusColor = Color.HSVToColor(colorVariant.getDarkerColorHsv());
            window.setStatusBarColor(statusColor);
        }

        findViews();
        setupToolbar();

        Bundle bundle = getIntent().getExtras();
        SubjectInfo subjectInfo = (SubjectInfo) bundle.getSerializable("periodicMprc");
        // Index into mprcHeadingsList that picks which period this screen shows.
        int position = bundle.getInt("position");

        assert subjectInfo != null;
        final String title = subjectInfo.getName();
        titleTextView.setText(title);
        setTitle(title);

        // get main logo
        String url = getLogoUrl();
        Glide.with(MPRC_Detail.this).load(url).into(logoImageView);

        List<Chapter> chapters = subjectInfo.getChapters();
        @SuppressWarnings("unchecked") List<String> mprcHeadingsList =
                (List<String>) bundle.get("mprcHeadingsList");
        // noinspection unchecked
        HashMap<String, List<String>> periods = (HashMap<String, List<String>>) bundle.get
                ("chapterHashMap");
        // The position picks a period name, and that name keys the map to the section headings for
        // that period; for example, position 1 with names [First, Second] reads
        // periods.get("Second").
        String periodName = mprcHeadingsList.get(position);
        List<String> SelectedPeriod = periods.get(periodName);

        List<String> headings = new ArrayList<>();
        headings.add(getResources().getString(R.string.serialNumber));
        headings.add(getResources().getString(R.string.subject));

        for (int i = 0; i < SelectedPeriod.size(); i++) {
            headings.add(SelectedPeriod.get(i));
        }

        headings.add(getResources().getString(R.string.gp));
        headings.add(getResources().getString(R.string.pats));
        headings.add(getResources().getString(R.string.comments));

        // One data row per chapter plus the header row, and five fixed columns around the period's
        // section headings, so a period with two sections gives 7 columns.
        int row = chapters.size();
        int col = headings.size();

        for (int i = 0; i < chapters.size(); i++) {
            List<String> marks = new ArrayList<>();

            Chapter chapter = chapters.get(i);
            String subject = chapter.getSubject();
            String gp = chapter.getGradePoint();
            String pats = chapter.getPats();
            String comments = chapter.getComments();
            List<FileInfo> marksInfo = chapter.getChapterMarks();

            // Marks keep the order returned by getChapterMarks, which is the order in which they
            // fill the section columns.
            for (int j = 0; j < marksInfo.size(); j++) {
                String mark = marksInfo.get(j).getMarks();
                marks.add(mark);
            }

            List<String> names = new ArrayList<>();
            // Each row's names are ordered to match the headings: index, subject, one mark per
            // section, then gp, pats and comments. The count of sections must equal the size of
            // SelectedPeriod for the columns to line up.
            names.add(String.valueOf(i));
            names.add(subject);

            for (int k = 0; k < marks.size(); k++) {
                names.add(marks.get(k));
            }

            names.add(gp);
            names.add(pats);
            names.add(comments);

            NameList nameList = new NameList();
            nameList.setNames(names);
            periodEntries.add(nameList);
        }

        mprcLayout.removeAllViews();

        final ScrollView scrollView = new ScrollView(MPRC_Detail.this);
        @SuppressWarnings("SuspiciousNameCombination") TableLayout tableLayout = buildTable
                (headings, row, col);

        // nested horizontal scrollview for long txt
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(this);
        // Lets the table stretch to the visible width when it is narrower; a wider table scrolls
        // sideways inside the vertical ScrollView.
        horizontalScrollView.setFillViewport(true);
        horizontalScrollView.addView(tableLayout);
        scrollView.addView(horizontalScrollView);

        mprcLayout.addView(scrollView);

        gradingSystemTextView.setText(getResources().getText(R.string.gradingSystem));

        gradingSystemLayout.removeAllViews();
        ScrollView gradingSystemScrollView = new ScrollView(MPRC_Detail.this);
        TableLayout gradingTableLayout = buildGradingTable(7, 5);

        // nested horizontal scrollview for long txt
        HorizontalScrollView gradingSystemHorizontalScrollView = new HorizontalScrollView(this);
        gradingSystemHorizontalScrollView.setFillViewport(true);
        gradingSystemHorizontalScrollView.addView(gradingTableLayout);
        gradingSystemScrollView.addView(gradingSystemHorizontalScrollView);

        gradingSystemLayout.addView(gradingSystemScrollView);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.mprcDetailToolbar);
        mprcLayout = (LinearLayout) findViewById(R.id.mprcLayout);
        logoImageView = (ImageView) findViewById(R.id.mprcLogoIV);
        titleTextView = (TextView) findViewById(R.id.mprcTitleTV);
        gradingSystemLayout = (LinearLayout) findViewById(R.id.gradingSystemLayout);
        gradingSystemTextView = (TextView) findViewById(R.id.gradingSystemTV);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to whatever activity is beneath
        // it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        android.support.v4.content.LocalBroadcastManager.getInstance(MPRC_Detail.this)
                .unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The receiver is registered in onResume and unregistered in both onPause and onStop, so
        // after a pause and resume without a stop the screen receives alerts again.
        android.support.v4.content.LocalBroadcastManager.getInstance(MPRC_Detail.this)
                .registerReceiver(messageReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        android.support.v4.content.LocalBroadcastManager.getInstance(MPRC_Detail.this)
                .unregisterReceiver(messageReceiver);
    }

    /**
     * Shows the title and message extras of each local broadcast with action "1000" as a dialog.
     * The Dismiss button's listener is empty, so a click only closes the dialog.
     */
    protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent Intent) {
            // No dialog is built while the activity is finishing, so none is attached to a closing
            // window.
            if (isFinishing())
                return;
            AlertDialog.Builder builder = new AlertDialog.Builder(MPRC_Detail.this);
            builder.setTitle(Intent.getStringExtra("title"));
            builder.setMessage(Intent.getStringExtra("message"));
            builder.setPositiveButton(MPRC_Detail.this.getResources().getString(R.string.dismiss),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.create().show();
        }
    };

    /**
     * Builds one TableRow per row of gradingTable, each holding col centered TextViews of equal
     * weight, and gives row 0 the translucent header color. If row exceeds 7 or col exceeds 5, the
     * array read throws ArrayIndexOutOfBoundsException.
     */
    private TableLayout buildGradingTable(int row, int col) {
        TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams();
        TableLayout tableLayout = new TableLayout(MPRC_Detail.this);

        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.weight = 1;

        for (int i = 0; i < row; i++) {
            TableRow tableRow = new TableRow(MPRC_Detail.this);

            for (int j = 0; j < col; j++) {
                TextView textView = new TextView(MPRC_Detail.this);
                textView.setGravity(Gravity.CENTER);

                textView.setPadding(10, 10, 10, 10);
                textView.setText(gradingTable[i][j]);

                if (i == 0) {
                    StringBuffer stringBuffer = new StringBuffer(primaryColor);
                    // Inserting "70" after the '#' turns #RRGGBB into #AARRGGBB with alpha 0x70,
                    // about 44% opaque; for example, #3F51B5 becomes #703F51B5.
                    stringBuffer.insert(1, "70");
                    textView.setBackgroundColor(Color.parseColor(String.valueOf(stringBuffer)));
                }

                tableRow.addView(textView, params);
            }

            tableLayout.addView(tableRow, tableParams);
        }

        return tableLayout;
    }

    /**
     * Builds row+1 rows of col cells: row 0 holds the headings, and each later row i shows
     * periodEntries entry i-1. Every entry needs at least col names, or listItem.get(j) throws
     * IndexOutOfBoundsException.
     */
    private TableLayout buildTable(List<String> headings, int row, int col) {
        TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams();
        TableLayout tableLayout = new TableLayout(MPRC_Detail.this);

        TableRow.LayoutParams params = new TableRow.LayoutParams();
        params.weight = 1;

        //0 index gives heading
        for (int i = 0; i < row + 1; i++) {
            TableRow tableRow = new TableRow(MPRC_Detail.this);

            for (int j = 0; j < col; j++) {
                TextView textView = new TextView(MPRC_Detail.this);

                // Column 1 holds the subject name and is left-aligned; all other cells are
                // centered.
                if (j == 1) {
                    textView.setGravity(Gravity.LEFT);
                } else {
                    textView.setGravity(Gravity.CENTER);
                }

                textView.setPadding(20, 10, 10, 10);
                // Each cell stays on one line and cuts off overflowing text with a trailing
                // ellipsis.
                textView.setMaxLines(1);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);

                if (i == 0 && !headingsAdded) {
                    textView.setText(headings.get(j));

                    StringBuffer stringBuffer = new StringBuffer(primaryColor);
                    stringBuffer.insert(1, "70");
                    textView.setBackgroundColor(Color.parseColor(String.valueOf(stringBuffer)));
                } else if (i >= 1 && headingsAdded) {
                    List<String> listItem = periodEntries.get(i - 1).getNames();

                    if (j == 0) {
                        // The displayed row numbers start at 1 because i counts the header as row
                        // 0.
                        textView.setText(String.valueOf(i));
                    } else {
                        textView.setText(listItem.get(j));
                    }
                }

                tableRow.addView(textView, params);
            }

            // Set after the first row so that every later row takes the data branch.
            headingsAdded = true;
            tableLayout.addView(tableRow, tableParams);
        }

        return tableLayout;
    }

    private String getLogoUrl() {
        // The logo URL comes from the result_img field of the cached home-data JSON. Unparsable
        // JSON or a missing field both raise JSONException and fall back to an empty string.
        String homeDataResponse = preferences.getString("homeDataResponse", "");
        try {
            JSONObject homeDataObject = new JSONObject(homeDataResponse);
            return homeDataObject.getString("result_img");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
