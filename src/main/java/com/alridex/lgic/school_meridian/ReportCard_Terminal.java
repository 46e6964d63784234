/*
 * Displays a terminal report card from the ReportCard2 passed in the intent under
 * "meridianResultModel". It shows a seven-column grade table built by showResultRows and a
 * two-column remarks table built by showRemarks. It also shows the GPA and average grade, plus a
 * present-day value taken from the remark list's last entry. The "primaryColor" preference tints
 * the status bar and toolbar, and the logo URL comes from the cached home data. A local broadcast
 * receiver, registered only while the activity is resumed, turns title/message broadcasts into
 * alert dialogs.
 */
package com.alridex.lgic.school_meridian;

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
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.school_meridian.model.Attachment;
import com.alridex.lgic.school_meridian.model.RecordDetails;
import com.alridex.lgic.school_meridian.model.ReportCard2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportCard_Terminal extends AppCompatActivity {

    private Toolbar resultToolbar;
    private LinearLayout resultDetailLayout, remarksLayout;
    private TextView operatingDaysTextView, presentDayTextView, averageGradeTextView, gpaTextView;
    private ImageView reportCardLogoView;
    private SharedPreferences preferences;
    /**
     * Expected in "#RRGGBB"-style form, since Color.parseColor is applied to it directly.
     */
    private String primaryColor;

    /**
     * Shows the broadcast's "title" and "message" extras as an alert unless the activity is
     * finishing; the dismiss button relies on AlertDialog closing itself.
     */
    protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ReportCard_Terminal.this);
                builder.setTitle(intent.getStringExtra("title"));
                builder.setMessage(intent.getStringExtra("message"));
                builder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.create().show();
            }
        }
    };

    /**
     * One row per RecordDetails, each with seven fixed-width single-line cells: the subject, then
     * the mid-term, homework, project, term-test and final grades and the grade point. Cells are
     * white over a black row with 1px margins, so the black shows through as grid lines, and the
     * first column's 2px left margin gives a heavier outer edge. Long text is cut with an ellipsis
     * instead of wrapping.
     */
    private void showResultRows(final List<RecordDetails> recordSampleList) {
        LinearLayout.LayoutParams layoutParams;
        List<String> textList;
        resultDetailLayout.removeAllViews();

        for (int i = 0; i < recordSampleList.size(); i++) {

            textList = new ArrayList<>();
            RecordDetails recordSampleData = recordSampleList.get(i);
            textList.add(recordSampleData.getSubject());
            textList.add(recordSampleData.getMidTermGrade());
            textList.add(recordSampleData.getHomeworkGrade());
            textList.add(recordSampleData.getProjectGrade());
            textList.add(recordSampleData.getTermTestGrade());
            textList.add(recordSampleData.getFinalGrade());
            textList.add(recordSampleData.getGradePoint());

            LinearLayout rowResultLayout = new LinearLayout(ReportCard_Terminal.this);
            rowResultLayout.setBackgroundColor(Color.BLACK);
            rowResultLayout.setLayoutParams(new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Seven matches the number of values added to textList above, so changing one requires
            // changing the other.
            for (int j = 0; j < 7; j++) {
                // Cell width comes from the textView dimension resource, so a row can be wider
                // than the screen.
                layoutParams = new LinearLayout.LayoutParams
                        (getResources().getDimensionPixelOffset(R.dimen.textView), LinearLayout.LayoutParams.MATCH_PARENT);


                TextView resultTextView = new TextView(this);
                if (j == 0) {
                    layoutParams.setMargins(2, 1, 1, 1);
                    resultTextView.setGravity(Gravity.START);
                } else {
                    layoutParams.setMargins(1, 1, 1, 1);
                    resultTextView.setGravity(Gravity.CENTER);
                }

                // last row gets a bottom border from the black background
                if (i == recordSampleList.size() - 1) {
                    // Replaces the margins set above, keeping the sides and raising only the
                    // bottom to 2.
                    if (j == 0) {
                        layoutParams.setMargins(2, 1, 1, 2);
                        resultTextView.setGravity(Gravity.START);
                    } else {
                        layoutParams.setMargins(1, 1, 1, 2);
                        resultTextView.setGravity(Gravity.CENTER);
                    }
                }

                resultTextView.setLayoutParams(layoutParams);
                resultTextView.setSingleLine();
                resultTextView.setMaxLines(1);
                resultTextView.setEllipsize(TextUtils.TruncateAt.END);
                resultTextView.setPadding(10, 10, 10, 10);
                resultTextView.setText(textList.get(j));
                resultTextView.setBackgroundColor(Color.WHITE);
                rowResultLayout.addView(resultTextView);
            }
            resultDetailLayout.addView(rowResultLayout);
        }
    }

    /**
     * Builds a name/remark table from every entry but the last, which onCreate shows as present
     * days. Outer edges get 2px margins and inner ones 1px: the first row a top of 2, the row at
     * size-2 a bottom of 2, left cells a left of 2 and right cells a right of 2. Example: four
     * entries give rows 0 to 2, with row 0 edged on top and row 2 at the bottom. An empty or
     * one-entry list gives no rows.
     */
    private void showRemarks(List<Attachment> result2List) {
        List<String> textList, textList2;
        textList = new ArrayList<>();
        textList2 = new ArrayList<>();

        remarksLayout.removeAllViews();
        // the last entry holds the present days and is shown separately
        for (int i = 0; i < result2List.size() - 1; i++) {

            // textList and textList2 grow by one on each pass, so index i always addresses the
            // entry just added.
            Attachment recordSampleData = result2List.get(i);
            textList.add(recordSampleData.getName());
            textList2.add(recordSampleData.getRemark());

            LinearLayout rowResultLayout = new LinearLayout(ReportCard_Terminal.this);
            rowResultLayout.setLayoutParams(new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            for (int j = 0; j < 2; j++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

                TextView resultTextView = new TextView(this);
                resultTextView.setPadding(5, 5, 5, 5);
                resultTextView.setBackgroundColor(Color.WHITE);
                if (j == 0) {
                    // When only one row is shown, i == 0 takes this branch first, so that row
                    // keeps a bottom margin of 1.
                    if (i == 0) {
                        layoutParams.setMargins(2, 2, 1, 1);
                    } else if (i == result2List.size() - 2) {
                        layoutParams.setMargins(2, 1, 1, 2);
                    } else {
                        layoutParams.setMargins(2, 1, 1, 1);
                    }
                    resultTextView.setText(textList.get(i));
                }
                if (j == 1) {
                    if (i == 0) {
                        layoutParams.setMargins(1, 2, 2, 1);
                    } else if (i == result2List.size() - 2) {
                        layoutParams.setMargins(1, 1, 2, 2);
                    } else {
                        layoutParams.setMargins(1, 1, 2, 1);
                    }
                    resultTextView.setText(textList2.get(i));
                }

                resultTextView.setGravity(Gravity.CENTER_VERTICAL);

                resultTextView.setLayoutParams(layoutParams);
                rowResultLayout.addView(resultTextView);
            }

            remarksLayout.addView(rowResultLayout);
        }
    }

    /**
     * The status bar color call exists only from API 21; on older versions the bar keeps its
     * default.
     */
    private void applyStatusBarColor() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }
    }

    /**
     * Unlike the detail screen, the toolbar is tinted only when the action bar was set.
     */
    private void setupToolbar() {
        setSupportActionBar(resultToolbar);
        if (getSupportActionBar() != null) {
            resultToolbar.setBackgroundColor(Color.parseColor(primaryColor));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void bindViews() {
        resultToolbar = (Toolbar) findViewById(R.id.resultToolbar);
        reportCardLogoView = (ImageView) findViewById(R.id.reportCardLogoIV);
        resultDetailLayout = (LinearLayout) findViewById(R.id.resultDetailLayout);
        remarksLayout = (LinearLayout) findViewById(R.id.remarksDetailLayout);
        gpaTextView = (TextView) findViewById(R.id.gpaTV);
        averageGradeTextView = (TextView) findViewById(R.id.averagegradeTV);
        operatingDaysTextView = (TextView) findViewById(R.id.operatingDaysTV);
        presentDayTextView = (TextView) findViewById(R.id.presentDayTV);
    }

    /**
     * Returns "result_img" from the cached "homeDataResponse" JSON, or an empty string when the
     * cache is missing or unparsable.
     */
    private String getResultLogoUrl() {
        String responseLoc = preferences.getString("homeDataResponse", "");
        String url = "";
        try {
            JSONObject responseObj = new JSONObject(responseLoc);
            url = responseObj.getString("result_img");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meridian_activity_report_card_terminal);
        // primaryColor must be read before applyStatusBarColor and setupToolbar, which both parse
        // it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        primaryColor = preferences.getString("primaryColor", "");
        applyStatusBarColor();
        bindViews();
        setupToolbar();


        Bundle extras = getIntent().getExtras();
        ReportCard2 meridianResultModel = (ReportCard2) extras.getSerializable("meridianResultModel");
        assert meridianResultModel != null;
        setTitle(meridianResultModel.getTitle());

        List<RecordDetails> result1List = meridianResultModel.getItems();
        List<Attachment> result2List = meridianResultModel.getRemarks();

        String url = getResultLogoUrl();
        Glide.with(this).load(url).into(reportCardLogoView);

        // showRemarks leaves out the last remark entry; the present-day lookup below reads it
        // directly.
        showResultRows(result1List);
        showRemarks(result2List);
        gpaTextView.setText(meridianResultModel.getGpa());
        averageGradeTextView.setText(meridianResultModel.getAverageGrade());
        // By convention the remark list's last entry carries the present-day count; with no
        // remarks it stays empty.
        if (!result2List.isEmpty()) {
            // Example: remarks A, B, C show A and B as rows and put C's remark text in
            // presentDayTextView.
            Attachment presentDay = result2List.get(result2List.size() - 1);
            presentDayTextView.setText(presentDay.getRemark());
        }
        // The operating days value is a fixed string resource, not taken from the model.
        operatingDaysTextView.setText(getResources().getString(R.string.operatingDays));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume, so alerts stop once the activity leaves the
        // foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registering in onResume and unregistering in onPause means alerts only appear while the
        // activity is in the foreground. The onStop unregister is a harmless repeat.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }
}
