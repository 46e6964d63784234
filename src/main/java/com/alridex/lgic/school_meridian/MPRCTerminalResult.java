/*
 * Shows one terminal MPRC result, passed in by MPRC as the "terminalMprc" ExamGroup extra.
 * onCreate reads the stored primary colour for the status bar and toolbar and loads the school
 * logo from the cached home response. It then builds the subject grade table and the remarks table
 * from the group and fills the GPA, average grade and present-days fields. Views are bound before
 * any table is built, and the colour is read before it is parsed. While in front it also shows
 * local broadcasts as alert dialogs.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.school_meridian.model.DocumentLink;
import com.alridex.lgic.school_meridian.model.ExamGroup;
import com.alridex.lgic.school_meridian.model.ExamResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MPRCTerminalResult extends AppCompatActivity {
    private SharedPreferences preferences;
    private Toolbar toolbar;
    private LinearLayout marksLayout, remarksLayout;
    private TextView gpaView, presentDayView, averageGradeView, operatingDaysView;
    private ImageView logoView;
    private String primaryColor;

    /**
     * Builds one horizontal row per ExamResult with eight cells: serial number, subject, the three
     * MPRC grades, final grade, grade point and pats. The row background is black and each white
     * cell has a 1-pixel margin, so the black shows through as grid lines between cells.
     */
    private void addMarkRows(List<ExamResult> results) {
        // Clearing first lets a repeated call replace the rows instead of appending to them.
        marksLayout.removeAllViews();
        for (int i = 0; i < results.size(); i++) {
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setBackgroundColor(Color.BLACK);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowLayout.setLayoutParams(params);

            ExamResult eachResult = results.get(i);

            List<String> rowEntries = new ArrayList<>();
            rowEntries.add(eachResult.getSerialNo());
            rowEntries.add(eachResult.getSubject());
            rowEntries.add(eachResult.getMprc1Grade());
            rowEntries.add(eachResult.getMprc2Grade());
            rowEntries.add(eachResult.getMprc3Grade());
            rowEntries.add(eachResult.getFinalGrade());
            rowEntries.add(eachResult.getGradePoint());
            rowEntries.add(eachResult.getPats());

            // The 8 matches the number of entries added to rowEntries above; a larger count would
            // throw IndexOutOfBoundsException.
            for (int j = 0; j < 8; j++) {
                int gravity;
                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.textView), LinearLayout.LayoutParams.MATCH_PARENT);
                TextView textView = new TextView(this);
                textView.setLayoutParams(textViewParams);
                if (j == 0) {
                    // The serial column uses its own width dimension and a 2-pixel left margin,
                    // which draws a thicker line on the grid's outer edge; its text is
                    // start-aligned while the other cells are centred.
                    LinearLayout.LayoutParams textViewParams0 = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.serialNoTVWidth), LinearLayout.LayoutParams.MATCH_PARENT);
                    textViewParams0.setMargins(2, 1, 1, 1);
                    textView.setLayoutParams(textViewParams0);
                    gravity = Gravity.START;
                } else {
                    // These margins are set on the params object already attached to the view
                    // above, so they still apply at layout.
                    textViewParams.setMargins(1, 1, 1, 1);
                    gravity = Gravity.CENTER;
                }
                textView.setGravity(gravity);
                // Cells stay on one line and long text is cut with an ellipsis, so a row keeps a
                // single text line's height.
                textView.setSingleLine();
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setPadding(10, 10, 10, 10);
                textView.setText(rowEntries.get(j));
                textView.setBackgroundColor(Color.WHITE);
                rowLayout.addView(textView);
            }
            marksLayout.addView(rowLayout);
        }
    }

    /**
     * Builds a two-column table, title then remark, with both columns sharing the width equally
     * through weight 1.
     */
    private void addRemarkRows(List<DocumentLink> remarks) {
        remarksLayout.removeAllViews();

        for (int i = 0; i < remarks.size(); i++) {
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            DocumentLink eachRemark = remarks.get(i);

            List<String> rowEntries = new ArrayList<>();
            rowEntries.add(eachRemark.getTitle());

            rowEntries.add(eachRemark.getRemark());

            for (int j = 0; j < 2; j++) {
                TextView textView = new TextView(this);
                textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                textView.setPadding(10, 10, 10, 10);

                textView.setBackgroundColor(Color.WHITE);
                textView.setText(rowEntries.get(j));
                if (j == 0) {
                    // The title cell fills the row's height and centres its text vertically, so it
                    // lines up beside a remark that wraps onto several lines.
                    textView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                }
                // Rows alternate shading by index: even rows (0, 2, ...) light grey and odd rows
                // white, replacing the white set above.
                if (i % 2 == 0) {
                    textView.setBackgroundColor(Color.parseColor("#e0e0e0"));
                } else {
                    textView.setBackgroundColor(Color.WHITE);
                }
                rowLayout.addView(textView);
                // Sets the same right padding on each pass; repeating it changes nothing.
                remarksLayout.setPadding(0, 0, 10, 0);
            }
            remarksLayout.addView(rowLayout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meridian_activity_terminal_mprc);

        // primaryColor is read before applyStatusBarColor and setupToolbar, which both parse it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        primaryColor = preferences.getString("primaryColor", "");

        applyStatusBarColor();

        bindViews();
        setupToolbar();
        // On a parse failure fetchLogoUrl returns an empty string, which is passed to Glide
        // unchanged.
        String logoUrl = fetchLogoUrl();
        Glide.with(this).load(logoUrl).into(logoView);
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        // This is the ExamGroup that MPRC put under "terminalMprc" for the tapped row.
        ExamGroup examGroup = (ExamGroup) bundle.getSerializable("terminalMprc");
        assert examGroup != null;
        List<ExamResult> results = examGroup.getResults();
        List<DocumentLink> remarks = examGroup.getRemarks();

        setTitle(examGroup.getTitle());
        addMarkRows(results);
        addRemarkRows(remarks);

        // GPA and average grade are the term-level values, not per subject.
        gpaView.setText(examGroup.getGpa());
        averageGradeView.setText(examGroup.getAverageGrade());
        // Assumes the last remark holds the present-days value; with no remarks it stays empty.
        if (!remarks.isEmpty()) {
            DocumentLink totalPresent = remarks.get(remarks.size() - 1);
            presentDayView.setText(totalPresent.getRemark());
        }
        // Operating days come from a fixed string resource, not from the result data.
        operatingDaysView.setText(getResources().getString(R.string.operatingDays));
    }

    private void applyStatusBarColor() {
        Window window = getWindow();
        // Status bar colouring needs Lollipop; on earlier versions the bar keeps the theme default
        // and only the toolbar shows primaryColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorVariant colorVariant = new ColorVariant(Color.parseColor(primaryColor));
            window.setStatusBarColor(Color.HSVToColor(colorVariant.getDarkerColorHsv()));
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.resultToolbar);
        marksLayout = (LinearLayout) findViewById(R.id.resultDetailLayout);
        logoView = (ImageView) findViewById(R.id.logoIV);
        remarksLayout = (LinearLayout) findViewById(R.id.remarksLayout);
        gpaView = findViewById(R.id.gpaTV);
        averageGradeView = findViewById(R.id.averageGradeTV);
        presentDayView = findViewById(R.id.presentDayTV);
        operatingDaysView = findViewById(R.id.operatingDaysTV);
    }

    /**
     * Reads "result_img" from the JSON cached under "homeDataResponse"; a missing cache or key
     * goes through the JSONException path and returns an empty string.
     */
    private String fetchLogoUrl() {
        String response = preferences.getString("homeDataResponse", "");
        try {
            JSONObject responseJson = new JSONObject(response);
            return responseJson.getString("result_img");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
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
        // Unregistered in both onPause and onStop, and registered again in onResume, so dialogs
        // are received after a resume without onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.messageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Listens on local action "1000" only while this screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.messageReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.messageReceiver);
    }

    /**
     * Shows the "title" and "message" extras of each broadcast in an alert unless the activity is
     * finishing; its single button just closes the dialog.
     */
    protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MPRCTerminalResult.this);
                dialogBuilder.setTitle(intent.getStringExtra("title"));
                dialogBuilder.setMessage(intent.getStringExtra("message"));
                dialogBuilder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //do nothing
                    }
                });
                dialogBuilder.create().show();
            }
        }
    };
}
