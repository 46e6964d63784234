/*
 * Tests the Result screen, which fetches a student's exam results, charts them by exam month and
 * lists the exams. A popup on the graph button picks "All" or one subject. Clicking an exam starts
 * Result_Detail with its position and its rows of marks. Results are cached per user with a
 * hasResult flag. The screen falls back to this cache when offline, and it shows the no-result
 * view when there is neither data nor cache, or when the server refuses the key. The last test
 * checks that a subject missing from one exam does not shift the later points onto the wrong exam
 * month.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.model.Option;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultTest extends ServerTest {

    /** Result has no launcher in the app: it takes no extras, so a plain intent starts it. */
    static Result open() {
        // open is shared with ResultDetailTest; setup creates and resumes the activity, which
        // starts loading at once.
        Result activity = Robolectric.buildActivity(Result.class,
                new Intent(RuntimeEnvironment.getApplication(), Result.class)).setup().get();
        // Result shows a dialog while it loads, so getLatestDialog is not null; waiting for it to
        // close means the answer or the cache has been applied.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static int visibility(Result activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void chartsTheExamsPicksASubjectAndOpensAnExam() throws Exception {
        SharedPreferences prefs = Student.logIn(server, "101");
        Result activity = open();

        assertEquals(View.GONE, visibility(activity, R.id.noResultLayout));
        assertEquals(View.VISIBLE, visibility(activity, R.id.graphContainerLayout));
        LineChart chart = activity.findViewById(R.id.lineChart);
        // One point per exam: student 101 has two exams.
        assertEquals(2, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals("74.2", ((TextView) activity.findViewById(R.id.obtainedPercentageTV)).getText().toString());
        // The server answer is cached whole as a JSON array under result_responseram01, with
        // hasResultram01 set to the string "true" beside it.
        assertEquals(2, new JSONArray(prefs.getString("result_responseram01", "")).length());
        assertEquals("true", prefs.getString("hasResultram01", ""));

        Button subjects = activity.findViewById(R.id.graphTypeBtn);
        subjects.performClick();
        // The subject popup is a ListPopupWindow; the shadow returns the last one shown.
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        ListAdapter names = popup.getListView().getAdapter();
        // Six entries: "All" first, followed by the subjects found in the results.
        assertEquals(6, names.getCount());
        assertEquals("All", names.getItem(0));
        assertEquals("Mathematics", names.getItem(3));
        popup.performItemClick(3);
        assertEquals("Mathematics", subjects.getText().toString());
        // Mathematics appears in both exams, so picking it still gives two points.
        assertEquals(2, chart.getData().getDataSetByIndex(0).getEntryCount());

        ListView exams = activity.findViewById(R.id.resultListView);
        assertEquals(2, exams.getAdapter().getCount());
        // The exam list sends the clicked position along with that exam's marks.
        shadowOf(exams).performItemClick(1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Result_Detail.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("position", -1));
        // The Option list begins with a header row whose key is "SUBJECT", so the subject rows
        // start at index 1.
        List<Option> marks = (List<Option>) detail.getSerializableExtra("list");
        assertEquals("SUBJECT", marks.get(0).getKey());
        assertEquals("81", marks.get(3).getValue());
    }

    @Test
    public void noResultsOrAnotherStatusShowTheNoResultView() {
        // Student 102 has no results on the server.
        Student.logIn(server, "102");
        Result withoutResults = open();
        assertEquals(View.VISIBLE, visibility(withoutResults, R.id.noResultLayout));
        assertEquals(View.GONE, visibility(withoutResults, R.id.graphContainerLayout));

        SharedPreferences prefs = Student.logIn(server, "101");
        // A public key the server does not accept makes it answer with a status other than
        // success.
        prefs.edit().putString("publicKey", "stale-key").commit();
        Result refused = open();
        assertEquals(View.VISIBLE, visibility(refused, R.id.noResultLayout));
        assertEquals(View.GONE, visibility(refused, R.id.examListLayout));
        // On a refused answer, the hasResult flag is not written at all.
        assertFalse(prefs.contains("hasResultram01"));
    }

    @Test
    public void offlineShowsTheCacheOnlyWhenOneWasStored() {
        SharedPreferences prefs = Student.logIn(server, "101");
        // Offline, the activity reads only the cache.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        Result nothingStored = open();
        assertEquals(View.VISIBLE, visibility(nothingStored, R.id.noResultLayout));
        // With nothing cached, the list is left without an adapter.
        assertNull(((ListView) nothingStored.findViewById(R.id.resultListView)).getAdapter());

        // The cached array together with the "true" flag is what a successful fetch leaves, so the
        // offline start shows this single exam.
        prefs.edit().putString("result_responseram01", "[{\"exam\":\"First Terminal\",\"result\":\"Passed\","
                + "\"percentage\":\"68.4\",\"exam_month\":\"Asar\",\"total_full\":\"500\",\"total_pass\":\"200\","
                + "\"total_obtained\":\"342\",\"division\":\"First\",\"parents_sign\":\"1\",\"detail\":[]}]")
                .putString("hasResultram01", "true").commit();
        Result stored = open();
        assertEquals(View.GONE, visibility(stored, R.id.noResultLayout));
        assertEquals(1, ((ListView) stored.findViewById(R.id.resultListView)).getAdapter().getCount());
    }

    @Test
    public void aSubjectMissingFromAnExamKeepsEachPointUnderItsOwnExam() {
        SharedPreferences prefs = Student.logIn(server, "101");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        // Each exam takes its name, month and detail array from the format arguments; "Project"
        // gets an empty detail, so it has no Mathematics mark.
        String exam = "{\"exam\":\"%s\",\"result\":\"Passed\",\"percentage\":\"70\",\"exam_month\":\"%s\",\"total_full\":\"100\","
                + "\"total_pass\":\"40\",\"total_obtained\":\"70\",\"division\":\"First\",\"detail\":[%s]}";
        String maths = "{\"subject\":\"Mathematics\",\"marks\":\"70\",\"full_marks\":\"100\",\"pass_marks\":\"40\"}";
        // The exam order is First (Asar), Project (Kartik), Final (Chaitra), giving x indexes 0, 1
        // and 2.
        prefs.edit().putString("hasResultram01", "true").putString("result_responseram01", "[" + String.format(exam, "First", "Asar", maths)
                + "," + String.format(exam, "Project", "Kartik", "") + "," + String.format(exam, "Final", "Chaitra", maths) + "]").commit();
        Result activity = open();

        activity.findViewById(R.id.graphTypeBtn).performClick();
        // Item 1 is the entry after "All", which here is Mathematics, the only subject.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        LineChart chart = activity.findViewById(R.id.lineChart);
        LineDataSet points = chart.getData().getDataSetByIndex(0);
        XAxisValueFormatter dates = chart.getXAxis().getValueFormatter();
        // Only First and Final hold Mathematics, so there are two points, not three.
        assertEquals(2, points.getEntryCount());
        assertEquals("Asar", dates.getXValue("", points.getEntryForIndex(0).getXIndex(), null));
        // The second point keeps x index 2, so it reads Chaitra; had it been packed to index 1, it
        // would wrongly read Kartik.
        assertEquals("Chaitra", dates.getXValue("", points.getEntryForIndex(1).getXIndex(), null));
    }
}
