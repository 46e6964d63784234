/*
 * Loads a student's exam results, shows them as a list and as a line chart, and lets the user
 * switch the chart between overall percentage and a single subject. onCreate either requests the
 * results over the network or reads a copy cached in shared preferences. Both paths pass the JSON
 * to parseResults, which fills the shared lists exams, headerModels, subjectNames and
 * subjectDetails. setupChart then rebuilds the chart from exams, so parseResults must run before
 * it for anything to be plotted. A local broadcast receiver shows incoming messages as dialogs
 * while the activity is in the foreground.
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
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.alridex.lgic.R;
import com.alridex.lgic.adapter.ResultAdapter;
import com.alridex.lgic.callback.PairChangeListener;
import com.alridex.lgic.api.StudentResultApi;
import com.alridex.lgic.model.Option;
import com.alridex.lgic.model.Post2;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.network.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    Collects result details and shows them.
 */

public class Result extends AppCompatActivity implements View.OnClickListener {

    private LineChart chart;
    private Toolbar toolbar;
    /**
     * Exams in response order; chart x index i maps to exams.get(i), and the axis formatter reads
     * its date from here.
     */
    private List<Post2> exams = new ArrayList<>();

    private LinearLayout mainLayout, noResultLayout, graphContainerLayout, examListLayout;
    private String primaryColor, userName;
    private ImageView subjectDropdownIcon, progressIcon;
    private ListPopupWindow subjectPopup;
    private TextView obtainedPercentageText;
    private Button graphTypeButton;
    private SharedPreferences prefs;
    /**
     * Dropdown entries: the "all" label first, then the subjects of the first exam in the response
     * only.
     */
    private List<String> subjectNames = new ArrayList<>();
    /**
     * Keyed by exam index, so a key matches a row position in resultList; each value is that
     * exam's subject rows, with a header row first.
     */
    private HashMap<Integer, List<Option>> subjectDetails = new HashMap<>();
    /**
     * Every parsed exam in response order, handed whole to the detail screen with the tapped
     * position.
     */
    private List<Post2> headerModels = new ArrayList<>();
    /**
     * Mode 0 plots overall percentages; any other value plots one subject (see setupChart).
     */
    private static int defaultMode = 0;
    private ListView resultList;
    private ProgressDialog progressDialog;

    /**
     * Shows the broadcast's "title" and "message" extras in a dialog with a single dismiss button.
     */
    protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skipped while finishing, because building a dialog on a closing activity can fail to
            // attach to its window.
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Result.this);
                builder.setTitle(intent.getStringExtra("title"));
                builder.setMessage(intent.getStringExtra("message"));
                builder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //dismissing
                    }
                });
                builder.create().show();
            }
        }
    };

    /*
        Add entry into graph
     */
    private void addEntry(float value, int dataSetIndex) {

        //one dataSet represents one arrangement data (like a line graph)
        LineData data = chart.getData();
        // Nothing is added until setupChart has given the chart a LineData.
        if (data != null) {
            LineDataSet set = data.getDataSetByIndex(dataSetIndex);
            // The data set is made on the first point, so an empty chart keeps no line or legend
            // entry.
            if (set == null) {
                set = createDataSet();
                data.addDataSet(set);
            }
            // Each point brings its own blank x label, so x count and point count grow together;
            // the axis formatter supplies the visible text.
            data.addXValue("");
            // The point takes the index of the x value just added, so it stays under its exam.
            data.addEntry(new Entry(value, data.getXValCount() - 1), dataSetIndex);

            chart.notifyDataSetChanged();

            // Visible range is tied to the exam count: with 5 exams at most 4 x units show at
            // once, and the rest is reached by dragging.
            int size = exams.size();
            chart.setVisibleXRange(size - 1, 4f);
        }
    }


    /*
        Prepare data set , prepare chart etc.
     */
    private void setupChart(int mode, String subjectName) {

        //DESCRIPTION
        chart.setDescription("");
        chart.setHighlightPerTapEnabled(false);
        chart.setNoDataText(getResources().getString(R.string.noResult));
        //INTERACTION
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        //BACKGROUND
        chart.setBackgroundColor(Color.parseColor("#f2f2f2"));
        // A fresh LineData replaces any earlier one, so switching subjects redraws from scratch
        // instead of adding to the old line.
        chart.animateX(3000);
        LineData data = new LineData();
        data.setValueTextColor(Color.DKGRAY);
        chart.setData(data);

        //LEGENDS
        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        l.setTextColor(Color.BLACK);
        //X-AXIS
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(Color.DKGRAY);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(Color.parseColor("#e0e0e0"));
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The label at x index i is the exam_month of exams.get(i); this holds only while each x
        // value stands for one exam in order, which addEntry and plotSubject keep.
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String s, int i, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                return exams.get(i).getDate();
            }
        });
        //Y-AXIS
        YAxis leftY = chart.getAxisLeft();
        leftY.setEnabled(true);
        leftY.setGridColor(Color.parseColor("#e0e0e0"));
        YAxis rightY = chart.getAxisRight();
        rightY.setEnabled(false);
        rightY.setDrawAxisLine(true);
        rightY.setGridColor(Color.parseColor("#e0e0e0"));
        rightY.setTextColor(Color.DKGRAY);
        // Both axes top out at 100, the scale for percentages.
        rightY.setAxisMaxValue(100f);
        leftY.setAxisMaxValue(100f);
        rightY.setDrawGridLines(true);

        // Mode 0 plots every exam's percentage; otherwise only the named subject's marks are
        // plotted.
        if (mode == 0) {
            updateSummary(exams);
        } else {
            plotSubject(exams, subjectName);
        }
        chart.notifyDataSetChanged();

    }

    //parsing
    private void parseResults(String response) {

        // Parallel lists for the adapter: row n shows firstLines[n] (exam name) and secondLines[n]
        // (percentage).
        List<String> firstLines = new ArrayList<>();
        List<String> secondLines = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // Fields are stored under unrelated setter names: body holds the percentage, date
                // the exam month, email, phone and website the total full, pass and obtained
                // marks, name the division.
                Post2 post = new Post2();
                post.setId(jsonObject.getString("exam"));
                post.setTitle(jsonObject.getString("result"));
                post.setBody(jsonObject.getString("percentage"));
                post.setDate(jsonObject.getString("exam_month"));
                post.setEmail(jsonObject.getString("total_full"));
                post.setPhone(jsonObject.getString("total_pass"));
                post.setWebsite(jsonObject.getString("total_obtained"));
                post.setName(jsonObject.getString("division"));

                // The adapter lists and headerModels are filled before "detail" is read, so an
                // exam whose detail fails still shows in the list but never reaches exams or the
                // chart.
                firstLines.add(jsonObject.getString("exam"));
                secondLines.add(jsonObject.getString("percentage"));
                headerModels.add(post);

                JSONArray jsonarray = jsonObject.getJSONArray("detail");
                List<Option> items = new ArrayList<>();

                // Column header row, stored with the same field mapping as the subject rows below:
                // key subject, hint pass marks, label full marks, value marks.
                Option firstItem = new Option();
                firstItem.setKey(getResources().getString(R.string.subjectCaps));
                firstItem.setHint(getResources().getString(R.string.PM));
                firstItem.setLabel(getResources().getString(R.string.FM));
                firstItem.setValue(getResources().getString(R.string.marksCaps));
                // The contains check keeps a single "all" entry even though this runs once per
                // exam.
                if (!subjectNames.contains(getResources().getString(R.string.all))) {
                    subjectNames.add(getResources().getString(R.string.all));
                }
                items.add(firstItem);

                for (int j = 0; j < jsonarray.length(); j++) {
                    JSONObject obj = jsonarray.getJSONObject(j);
                    String sub = obj.getString("subject");
                    String mark = obj.getString("marks");
                    String fullM = obj.getString("full_marks");
                    String passM = obj.getString("pass_marks");


                    // Same layout as the header row: value marks, label full marks, hint pass
                    // marks.
                    Option object = new Option();
                    object.setKey(sub);
                    object.setValue(mark);
                    object.setLabel(fullM);
                    object.setHint(passM);
                    items.add(object);
                    // Put on every subject, always the same list; an exam with an empty detail
                    // array gets no key, and tapping its row passes null.
                    subjectDetails.put(i, items);

                    // Only the first exam adds subject names, so subjects that appear only in
                    // later exams cannot be picked.
                    if (i == 0) {
                        subjectNames.add(sub);
                    }
                }
                post.setItems(items);
                // exams gets the post only after its details parse, keeping chart index and item
                // list in step.
                exams.add(post);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ResultAdapter adapter = new ResultAdapter(getApplicationContext(), firstLines, secondLines);
        resultList.setAdapter(adapter);
    }

    /*
        When total summary of marks are shown
     */
    private void updateSummary(List<Post2> exams) {


        // One point per exam from its percentage string; a non-numeric value throws
        // NumberFormatException, which is not caught here.
        for (int i = 0; i < exams.size(); i++) {
            addEntry((float) Double.parseDouble(exams.get(i).getBody()),0);
        }

        // The trend needs the last two exams; with fewer there is nothing to compare.
        if(exams.size() >= 2){
            float percentLastExamSecond = Float.parseFloat(exams.get(exams.size() - 2).getBody());
            float  percentLastExam = Float.parseFloat(exams.get(exams.size() - 1).getBody());

            // Only a strict rise gets the up arrow: 68 then 72.5 gives +4.5 and up; equal values
            // give 0 and fall to the down arrow.
            if(percentLastExam - percentLastExamSecond > 0){
                progressIcon.setImageResource(R.mipmap.progress_up_arrow);
                progressIcon.setColorFilter(Color.parseColor(primaryColor));
            }else {
                // The second image call replaces the first, so the down arrow is what shows.
                progressIcon.setImageResource(R.mipmap.progress_up_arrow);
                progressIcon.setImageResource(R.mipmap.progress_down_arrow);
            }
            // Printed without a percent sign here, unlike the single-exam branch; Float formatting
            // turns "72.5" into "72.5" and "68" into "68.0".
            obtainedPercentageText.setText(String.valueOf(percentLastExam));
        }else if(exams.size() == 1) {
            float  percentLastExam = Float.parseFloat(exams.get(exams.size() - 1).getBody());
            StringBuffer tempString = new StringBuffer();
            tempString.append(String.valueOf(percentLastExam));
            tempString.append("%");
            obtainedPercentageText.setText(tempString);
        }else {
          Log.e("Result", "no data at all");
        }


    }


    /*
        When subject detail is shown
     */
    private void plotSubject(List<Post2> exams, String sub) {
        // Scans each exam's items for an exact key match; a subject listed twice in one exam adds
        // two points and two x values.
        for (int i = 0; i < exams.size(); i++) {
            List<Option> subs = exams.get(i).getItems();
            // An exam without the subject still takes its x value, so the later points keep the
            // index of their own exam, which the axis formatter turns into its date.
            int xValues = chart.getData().getXValCount();
            for (int j = 0; j < subs.size(); j++) {
                Option sample = subs.get(j);
                //check whether select sub matches each subject or not
                if (sample.getKey().equals(sub)) {
                    String val = sample.getValue();
                    addEntry(Float.parseFloat(val), 0);
                }
            }
            // No match in this exam: a blank x value keeps later points aligned, e.g. a subject in
            // exams 0 and 2 plots at x 0 and 2 with x 1 empty.
            if (chart.getData().getXValCount() == xValues) {
                chart.getData().addXValue("");
            }
        }
    }


    private void tintStatusBar() {
        Window window = getWindow();
        // setStatusBarColor exists from Lollipop on; older versions keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }
    }


    private void setupToolbar() {
        setSupportActionBar(toolbar);

        // Turns on the up arrow, which onOptionsItemSelected handles as finish.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
            setTitle(getResources().getString(R.string.reportCard));
        }
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.result_toolbar);
        chart = (LineChart) findViewById(R.id.lineChart);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        subjectDropdownIcon = (ImageView) findViewById(R.id.subjectDropdownIV);
        progressIcon = (ImageView) findViewById(R.id.progressIV);
        obtainedPercentageText = (TextView) findViewById(R.id.obtainedPercentageTV);
        graphTypeButton = (Button) findViewById(R.id.graphTypeBtn);
        resultList = (ListView) findViewById(R.id.resultListView);
        graphContainerLayout = (LinearLayout) findViewById(R.id.graphContainerLayout);
        examListLayout = (LinearLayout) findViewById(R.id.examListLayout);
        noResultLayout = (LinearLayout) findViewById(R.id.noResultLayout);
    }


    /*
     Prepare one DataSet : A data set holds an arrangement of information
     */
    private LineDataSet createDataSet() {

        // Plots on the left axis, the one left enabled in setupChart, with max 100.
        LineDataSet set = new LineDataSet(null, getResources().getString(R.string.percentage));
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setDrawCircles(true);
        set.setDrawCubic(true);
        set.setDrawValues(false);
        set.setColor(Color.parseColor(primaryColor));
        set.setDrawFilled(true);
        // The fill uses the same darker shade of the primary color as the status bar.
        set.setFillColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        set.setCubicIntensity(0.2f);
        set.setCircleSize(3f);
        set.setLineWidth(1f);
        return set;
    }

    /*
        Spinner similar dropdown
     */
    private void setupSubjectDropdown() {

        // Built in a posted Runnable, so subjectPopup stays null until the button's message queue
        // runs it; onClick relies on that having happened.
        graphTypeButton.post(new Runnable() {
            @Override
            public void run() {
                subjectPopup = new ListPopupWindow(getApplicationContext());
                subjectPopup.setAdapter(new ArrayAdapter<>(
                        getApplicationContext(),
                        R.layout.spinner_list_item,
                        subjectNames));
                subjectPopup.setAnchorView(graphTypeButton);
                subjectPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                // Fixed height in pixels, so long subject lists scroll inside the popup.
                subjectPopup.setHeight(550);
                subjectPopup.setModal(true);
                subjectPopup.setVerticalOffset(5);
                subjectPopup.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

                subjectPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Positions match subjectNames; choosing "all" goes back to mode 0, any
                        // other name plots that subject in mode 1.
                        String subjectSelected = subjectNames.get(position);
                        graphTypeButton.setText(subjectSelected);
                        if (subjectSelected.equals(getResources().getString(R.string.all))) {
                            chart.removeAllViews();
                            setupChart(0, "");
                        } else {
                            chart.removeAllViews();
                            setupChart(1, subjectSelected);
                        }
                        chart.refreshDrawableState();
                        subjectPopup.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.graphTypeBtn:
                // Opens the popup built in setupSubjectDropdown.
                subjectPopup.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        //preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // primaryColor must be read before tintStatusBar, setupToolbar and any data set creation,
        // which all parse it.
        primaryColor = prefs.getString("primaryColor", "");
        userName = prefs.getString("userName", "");

        tintStatusBar();
        bindViews();
        setupToolbar();

        // The no-result layout shows until data arrives; the result panels are revealed only when
        // a response is parsed.
        graphContainerLayout.setVisibility(View.GONE);
        examListLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);
        subjectDropdownIcon.setColorFilter(Color.parseColor(primaryColor));
        progressIcon.setColorFilter(Color.parseColor(primaryColor));
        mainLayout.setBackgroundColor(Color.WHITE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this,R.drawable.custom_progress_dialog));
        progressDialog.setMessage(getResources().getString(R.string.loadingData));
        progressDialog.show();

        // Online: fetch and cache; offline: fall back to the response cached for this userName.
        if (new AppUtils(this).isOnline()) {

            String appUserId = prefs.getString("app_user_id", "");
            String studentId = prefs.getString("studentId", "");
            String class_ = prefs.getString("class", "");
            String publicKey = prefs.getString("publicKey", "");

            StudentResultApi api = new StudentResultApi();
            api.requestStudentResult(appUserId, studentId, class_, publicKey, new PairChangeListener() {
                @Override
                public void accept(String key, String value) {

                    // key "true" marks a successful request; value then holds the JSON array text.
                    if(key.equals("true")) {

                        // Cached under keys suffixed with userName, so each user gets their own
                        // offline copy.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("result_response" + userName, value);
                        editor.putString("hasResult" + userName, "true");
                        editor.apply();

                        // A single-space value is still cached but not parsed or shown.
                        if (!value.equals(" ")) {
                            noResultLayout.setVisibility(View.GONE);
                            graphContainerLayout.setVisibility(View.VISIBLE);
                            examListLayout.setVisibility(View.VISIBLE);
                            mainLayout.setBackgroundColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
                            parseResults(value);
                        }
                    }else {
                        noResultLayout.setVisibility(View.VISIBLE);
                        mainLayout.setBackgroundColor(Color.WHITE);
                    }

                    // Runs on success and failure alike, so the dialog closes and the chart is set
                    // up either way; with no parsed exams it shows the no-data text.
                    progressDialog.dismiss();
                    setupChart(defaultMode,"");
                }
            });
        }else {
            // hasResult defaults to a space, so a user with nothing cached takes the else branch.
            String cachedResult = prefs.getString("result_response" + userName, "");
            String hasResult = prefs.getString("hasResult" + userName, " ");
            if (hasResult.equals("true")) {
                noResultLayout.setVisibility(View.GONE);
                graphContainerLayout.setVisibility(View.VISIBLE);
                examListLayout.setVisibility(View.VISIBLE);
                mainLayout.setBackgroundColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
                parseResults(cachedResult);
                setupChart(defaultMode,"");
            } else {
                noResultLayout.setVisibility(View.VISIBLE);
                mainLayout.setBackgroundColor(Color.WHITE);
            }
            progressDialog.dismiss();

        }

        // Called right after the request starts, so the popup may be built before the callback
        // fills subjectNames.
        setupSubjectDropdown();

        graphTypeButton.setOnClickListener(this);

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position is used as the exam index, since rows and subjectDetails keys both
                // follow response order.
                List<Option> item = subjectDetails.get(position);
                Intent i = new Intent(Result.this, Result_Detail.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) item);
                // The detail screen gets every exam plus the tapped position, not only the one
                // exam.
                bundle.putSerializable("headerModelList", (Serializable) headerModels);
                bundle.putInt("position", position);
                i.putExtras(bundle);
                startActivity(i);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Paired with registration in onResume so no dialog is shown while paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }


    @Override
    protected void onResume() {
        // Registered in onResume and unregistered in both onPause and onStop. Broadcasts are
        // therefore shown only while the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }
}
