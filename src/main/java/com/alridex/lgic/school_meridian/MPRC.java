/*
 * Shows the student's MPRC report list and opens a detail screen for the tapped entry. When online
 * it requests the report with the credentials saved at login, caches the raw JSON under
 * "mprcResponse" plus the username, and renders it; offline it renders that cached copy instead.
 * showReport fills the parallel headings and types lists and stores each parsed term in
 * periodicResults or terminalResults under its position. The click listener uses that position to
 * pick what to send to MPRC_Detail or MPRCTerminalResult. While in front the screen also shows
 * local broadcasts as alert dialogs.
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
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.network.AppUtils;
import com.alridex.lgic.school_meridian.adapter.MprcAdapter;
import com.alridex.lgic.school_meridian.api.MprcRequest;
import com.alridex.lgic.school_meridian.callback.StringSelectListener;
import com.alridex.lgic.school_meridian.model.Chapter;
import com.alridex.lgic.school_meridian.model.DocumentLink;
import com.alridex.lgic.school_meridian.model.ExamGroup;
import com.alridex.lgic.school_meridian.model.ExamResult;
import com.alridex.lgic.school_meridian.model.FileInfo;
import com.alridex.lgic.school_meridian.model.SubjectInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MPRC extends AppCompatActivity {
    private ListView listView;
    private SharedPreferences preferences;
    private Toolbar toolbar;
    private String userName;
    private ProgressDialog progressDialog;
    /**
     * headings and types are parallel lists with one entry per element of "mprc_result"; the
     * adapter is given both and row i corresponds to index i.
     */
    private List<String> headings = new ArrayList<>();
    private List<String> types = new ArrayList<>();
    /**
     * Keyed by the term's index in "mprc_result", which equals its list row position; only
     * "normal" terms get an entry here.
     */
    private HashMap<Integer, SubjectInfo> periodicResults = new HashMap<>();
    private String primaryColor;
    /**
     * Uses the same position keys as periodicResults, filled only for "mprc_terminal" terms.
     */
    private HashMap<Integer, ExamGroup> terminalResults = new HashMap<>();
    private LinearLayout noDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meridian_activity_mprc);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // primaryColor must be read before setupToolbar and the status bar code, which both parse
        // it.
        primaryColor = preferences.getString("primaryColor", "");
        userName = preferences.getString("userName", "");
        bindViews();
        setupToolbar();

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorVariant colorVariant = new ColorVariant(Color.parseColor(primaryColor));
            window.setStatusBarColor(Color.HSVToColor(colorVariant.getDarkerColorHsv()));
        }

        // Online path: fetch fresh data and show an indeterminate progress dialog until the
        // callback runs.
        if (new AppUtils(this).isOnline()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.custom_progress_dialog));
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.show();

            // These are the keys StudentSessionStore.saveLoginDetails writes at login.
            String appUserId = preferences.getString("app_user_id", "");
            String studentId = preferences.getString("studentId", "");
            String className = preferences.getString("class", "");
            String publicKey = preferences.getString("publicKey", "");

            MprcRequest mprcRequest = new MprcRequest();
            mprcRequest.sendMprcRequest(appUserId, studentId, className, publicKey, new StringSelectListener() {
                @Override
                public void onSelect(String value) {
                    // The dialog is dismissed before parsing, so it closes even when the response
                    // is not valid JSON.
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        String status = jsonObject.getString("status");

                        // status is compared as the string "true"; any other value goes to the
                        // empty-state check instead of the list.
                        if (status.equals("true")) {
                            SharedPreferences.Editor editor = preferences.edit();
                            // Caching per username lets the offline branch below show the last
                            // successful report for the same student.
                            String mprcResponse = "mprcResponse" + userName;
                            editor.putString(mprcResponse, value);
                            editor.apply();
                            showReport(value);

                        } else {
                            showNoData();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            // With no cached response the empty string fails to parse in showReport, the exception
            // is logged, and the list gets no adapter.
            String mprcResponse = "mprcResponse" + userName;
            String response = preferences.getString(mprcResponse, "");
            showReport(response);
        }
    }

    /**
     * Parses the report JSON into the list rows and the two result maps, then attaches the adapter
     * and click listener. A JSONException from any missing key stops parsing at that point and is
     * only logged, and since the adapter is set after the loop, no list is shown.
     */
    private void showReport(String responseStr) {
        // headings and types are cleared so a repeated call does not duplicate rows.
        headings.clear();
        types.clear();

        try {
            JSONObject response = new JSONObject(responseStr);
            String key,
                    type,
                    mprc;

            HashMap<String, List<String>> chaptersHashMap = new HashMap<>();

            JSONArray termArray = response.getJSONArray("mprc_result");

            // Example: an array of {mprc:"MPRC 1", type:"normal"} then {mprc:"Term",
            // type:"mprc_terminal"} gives headings ["MPRC 1", "Term"], types ["normal",
            // "mprc_terminal"], periodicResults with key 0 and terminalResults with key 1. Entries
            // of any other type get a heading and type but no map entry.
            for (int i = 0; i < termArray.length(); i++) {
                JSONObject termObject = termArray.getJSONObject(i);
                mprc = termObject.getString("mprc");
                type = termObject.getString("type");

                headings.add(mprc);
                types.add(type);

                if (type.equals("normal")) {
                    key = termObject.getString("mprc");
                    // A normal term's chapter names come from "mprc_chapters" under the term's own
                    // mprc name; a missing entry throws and ends parsing.
                    JSONObject chapterObject = response.getJSONObject("mprc_chapters");
                    JSONArray chapterArray = chapterObject.getJSONArray(key);
                    List<String> chapterList = new ArrayList<>();
                    for (int j = 0; j < chapterArray.length(); j++) {
                        // Items are stored as strings via toString, whatever their JSON type.
                        chapterList.add(chapterArray.get(j).toString());
                    }
                    chaptersHashMap.put(key, chapterList);
                    JSONArray detailArray = termObject.getJSONArray("detail");

                    // A normal term becomes one SubjectInfo named after the term, holding one
                    // Chapter per subject, each carrying its per-chapter marks as FileInfo items.
                    SubjectInfo periodicMprc = new SubjectInfo();
                    periodicMprc.setName(key);
                    periodicMprc.setCode("normal");
                    List<Chapter> chapters = new ArrayList<>();

                    for (int j = 0; j < detailArray.length(); j++) {
                        JSONObject detailObject = detailArray.getJSONObject(j);
                        String subject = detailObject.getString("subject");
                        String gradePoint = detailObject.getString("gp");
                        String pats = detailObject.getString("pats");
                        String comments = detailObject.getString("comments");

                        Chapter chapter = new Chapter();
                        chapter.setSubject(subject);
                        chapter.setGradePoint(gradePoint);
                        chapter.setComments(comments);
                        chapter.setPats(pats);

                        List<FileInfo> sections = new ArrayList<>();
                        JSONArray chapterMarks = detailObject.getJSONArray("chapter_marks");
                        for (int k = 0; k < chapterMarks.length(); k++) {
                            JSONObject markObject = chapterMarks.getJSONObject(k);
                            String title = markObject.getString("chapter");
                            String marks = markObject.getString("marks");

                            FileInfo section = new FileInfo();
                            section.setTitle(title);
                            section.setMarks(marks);
                            sections.add(section);
                        }
                        chapter.setChapterMarks(sections);
                        chapters.add(chapter);
                    }
                    periodicMprc.setChapters(chapters);
                    periodicResults.put(i, periodicMprc);

                } else if (type.equals("mprc_terminal")) {
                    // A terminal term becomes one ExamGroup with its overall GPA and average
                    // grade, the remarks and attendance rows, and one ExamResult per subject.
                    ExamGroup examGroup = new ExamGroup();

                    String typeKey = type;
                    String title = termObject.getString("mprc");
                    String gpa = termObject.getString("gpa");
                    String averageGrade = termObject.getString("averageGrade");

                    examGroup.setCode(typeKey);
                    examGroup.setTitle(title);
                    examGroup.setGpa(gpa);
                    examGroup.setAverageGrade(averageGrade);

                    JSONArray remarksArray = termObject.getJSONArray("remarks_attendance");
                    List<DocumentLink> files = new ArrayList<>();
                    for (int j = 0; j < remarksArray.length(); j++) {
                        JSONObject remarksObject = remarksArray.getJSONObject(j);
                        DocumentLink file = new DocumentLink();
                        file.setTitle(remarksObject.getString("title"));
                        // The terminal screen treats the last remark as the present-days count.
                        file.setRemark(remarksObject.getString("remarks"));
                        files.add(file);
                    }

                    examGroup.setRemarks(files);

                    List<ExamResult> results = new ArrayList<>();
                    JSONArray resultArray = termObject.getJSONArray("result");
                    for (int j = 0; j < resultArray.length(); j++) {
                        JSONObject terminalResult = resultArray.getJSONObject(j);
                        ExamResult result = new ExamResult();
                        // Serial numbers are 1-based with a trailing dot, so j = 0 gives "1.".
                        String serialNo = new StringBuffer().append(j + 1).append(".")+"";
                        result.setSerialNo(serialNo);
                        result.setSubject(terminalResult.getString("subject"));

                        JSONObject detail = terminalResult.getJSONObject("detail");

                        // Grades for the three MPRC periods plus final grade, grade point and
                        // pats, matching the columns MPRCTerminalResult draws after the serial
                        // number and subject.
                        String mprc1Grade = detail.getString("mprc1");
                        String mprc2Grade = detail.getString("mprc2");
                        String mprc3Grade = detail.getString("mprc3");
                        String finalGrade = detail.getString("finalGrade");
                        String gradePoint = detail.getString("gp");
                        String pats = detail.getString("pats");

                        result.setMprc1Grade(mprc1Grade);
                        result.setMprc2Grade(mprc2Grade);
                        result.setMprc3Grade(mprc3Grade);
                        result.setFinalGrade(finalGrade);
                        result.setGradePoint(gradePoint);
                        result.setPats(pats);

                        results.add(result);
                    }
                    examGroup.setResults(results);
                    terminalResults.put(i, examGroup);
                }
            }
            MprcAdapter mprcAdapter = new MprcAdapter(this, headings, types);

            listView.setAdapter(mprcAdapter);

            // The listener captures chaptersHashMap and the headings list built during this call.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row type is read back from the row's mprcTypeTV text rather than from
                    // types, so that view has to hold the exact type string for either branch to
                    // run.
                    TextView textView = view.findViewById(R.id.mprcTypeTV);
                    String mprcType = (String) textView.getText();
                    if (mprcType.equals("normal")) {
                        // Looked up by row position, which matches the index the term was stored
                        // under.
                        SubjectInfo periodicMprc = periodicResults.get(position);

                        Intent intent = new Intent(MPRC.this, MPRC_Detail.class);
                        Bundle bundle = new Bundle();
                        // MPRC_Detail receives this term, the chapter map for all normal terms,
                        // every heading and this position.
                        bundle.putSerializable("periodicMprc", periodicMprc);
                        bundle.putSerializable("chapterHashMap", chaptersHashMap);
                        bundle.putSerializable("mprcHeadingsList", (Serializable) headings);
                        bundle.putInt("position", position);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    if (mprcType.equals("mprc_terminal")) {

                        ExamGroup terminalMprc = terminalResults.get(position);

                        Intent intent = new Intent(MPRC.this, MPRCTerminalResult.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("terminalMprc", terminalMprc);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showNoData() {
        // The empty state appears only when neither map holds a parsed term, so rows shown earlier
        // in this activity stay visible.
        if (terminalResults.size() < 1 && periodicResults.size() < 1) {
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }

    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.mprcListView);
        toolbar = (Toolbar) findViewById(R.id.mprcToolbar);
        noDataLayout = findViewById(R.id.noDataLayout);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // The toolbar colour, up arrow and title are set only when an action bar was installed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
            setTitle(getResources().getString(R.string.reportCard));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Unregistered in both onPause and onStop; coming back from pause registers it again in
        // onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Listens on the local broadcast action "1000" while the screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    /**
     * Turns each local broadcast into an alert showing its "title" and "message" extras, skipped
     * while the activity is finishing.
     */
    protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MPRC.this);
                dialogBuilder.setTitle(intent.getStringExtra("title"));
                dialogBuilder.setMessage(intent.getStringExtra("message"));
                dialogBuilder.setPositiveButton(R.string.dismiss, new DialogInterface.OnClickListener() {
                    // The single button only closes the dialog.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //do nothing
                    }
                });
                AlertDialog alert = dialogBuilder.create();
                alert.show();
            }
        }
    };

}
