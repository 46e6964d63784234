/*
 * Tests the Routine screen, which has a tab for class routines and a tab for exam routines. Each
 * has its own pickers and a day or exam tab strip, filled from the server and cached. The @Before
 * method writes the preferences a login as ram01 in class 5 A leaves behind, so the screen opens
 * on that class. Helpers read tab titles, the first row of a list and the no-data view, and pick
 * items in the grade and section popups. The tests cover the first fetch, rebuilding after
 * recreation from the cache, re-filtering through the pickers, and the offline cache.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;

@RunWith(RobolectricTestRunner.class)
public class RoutineTest extends ServerTest {
    private SharedPreferences prefs;

    /** What logging in as ram01 (class 5 A) and the first run leave. */
    @Before
    public void logIn() {
        // sectionList holds the sections offered in the section picker, here A, B and C with a
        // trailing comma.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The cached profile holds only the name, class and section, enough for the screen to pick
        // the student's class.
        prefs.edit().putString("userName", "ram01").putBoolean("loggedInram01", true).putString("app_user_id", "101")
                .putString("studentId", "5001").putString("publicKey", "key-ram-101").putString("class", "5")
                .putString("section", "A").putString("primaryColor", "#1E88E5").putString("sectionList", "A,B,C,")
                .putString("studentProfileDetailram01", "{\"name\":\"Ram Sharma\",\"class\":\"5\",\"section\":\"A\"}").commit();
    }

    private Routine open() {
        Routine routine = Robolectric.buildActivity(Routine.class).setup().get();
        // The two top tabs exist before the fragment lists are filled, so callers also wait for
        // the list views.
        await(() -> ((TabLayout) routine.findViewById(R.id.routineTabLayout)).getTabCount() == 2);
        return routine;
    }

    private static String tabs(View root, int id) {
        TabLayout tabLayout = root.findViewById(id);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Joins the titles with commas, for example "Sunday,Monday".
            titles.append(i > 0 ? "," : "").append(tabLayout.getTabAt(i).getText());
        }
        return titles.toString();
    }

    /** The texts of the first row of the first page's list. */
    private static String firstRow(View root, int listId, int... textIds) {
        ListView list = root.findViewById(listId);
        // Asking the adapter for row 0 with no convertView inflates a fresh row, whether or not
        // the list has been laid out.
        View row = list.getAdapter().getView(0, null, list);
        StringBuilder texts = new StringBuilder();
        for (int id : textIds) {
            // Joins the chosen texts with "|", in the order of textIds, for example
            // "Math|10:00|10:45|Sita Karki".
            texts.append(texts.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        }
        return texts.toString();
    }

    /** Visibility of the no-data layout of the routine fragment holding the tabs. */
    private static int noData(View root, int tabsId) {
        // The tab strip sits two levels below the fragment's root, which also holds noDataLayout.
        return ((View) root.findViewById(tabsId).getParent().getParent()).findViewById(R.id.noDataLayout).getVisibility();
    }

    private static void pick(View root, int buttonId, int position) {
        root.findViewById(buttonId).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
        // Idling runs the re-filter that the popup click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensOnTheStudentsClassAndExamRoutineFetchedFromTheServer() throws Exception {
        View root = open().getWindow().getDecorView();
        await(() -> root.findViewById(R.id.examRoutineListView) != null && root.findViewById(R.id.routineListView) != null);

        // The class routine is cached under a per-user key: four entries, of which class 5 A has
        // Sunday and Monday.
        assertEquals(4, new JSONArray(prefs.getString("classRoutineResponseram01", "")).length());
        // The exam routine is cached under a key without the user name.
        assertEquals(3, new JSONArray(prefs.getString("examRoutineResponse", "")).length());
        assertEquals("Class Routine,Exam Routine", tabs(root, R.id.routineTabLayout));
        assertEquals("Sunday,Monday", tabs(root, R.id.classRoutineTab));
        assertEquals("Math|10:00|10:45|Sita Karki", firstRow(root, R.id.routineListView, R.id.subjectTV, R.id.startTimeTV, R.id.endTimeTV, R.id.teacherTV));
        assertEquals("First Terminal,Second Terminal", tabs(root, R.id.examRoutineTab));
        // The date shows as day, two spaces, then the month.
        assertEquals("Math|06  Apr|10:00|13:00", firstRow(root, R.id.examRoutineListView, R.id.subjectTV, R.id.dateTV, R.id.startTimeTV, R.id.endTimeTV));
    }

    @Test
    public void aRotatedScreenShowsTheSameRoutines() {
        ActivityController<Routine> controller = Robolectric.buildActivity(Routine.class).setup();
        View before = controller.get().getWindow().getDecorView();
        await(() -> before.findViewById(R.id.examRoutineListView) != null && before.findViewById(R.id.routineListView) != null);
        // Offline the screen is rebuilt from the cache at once, onto the pages the system restores.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        // recreate destroys and rebuilds the activity, as a rotation does, with the network now
        // off.
        controller.recreate();
        View root = controller.get().getWindow().getDecorView();
        // The new instance gets fresh views, so the test waits again for both lists.
        await(() -> root.findViewById(R.id.examRoutineListView) != null && root.findViewById(R.id.routineListView) != null);

        assertEquals("Sunday,Monday", tabs(root, R.id.classRoutineTab));
        assertEquals("Math|10:00|10:45|Sita Karki", firstRow(root, R.id.routineListView, R.id.subjectTV, R.id.startTimeTV, R.id.endTimeTV, R.id.teacherTV));
        assertEquals("First Terminal,Second Terminal", tabs(root, R.id.examRoutineTab));
        assertEquals("Math|06  Apr|10:00|13:00", firstRow(root, R.id.examRoutineListView, R.id.subjectTV, R.id.dateTV, R.id.startTimeTV, R.id.endTimeTV));
    }

    @Test
    public void pickersReFilterAndAGradeWithoutRoutineShowsTheNoDataLayout() {
        View root = open().getWindow().getDecorView();

        // Section item 1 is B, which in the cached class 5 routine has only Sunday.
        pick(root, R.id.classSectionSpinner, 1);
        assertEquals("Sunday", tabs(root, R.id.classRoutineTab));
        // The list refills after the tab strip, so the test waits for its first subject to change.
        await(() -> firstRow(root, R.id.routineListView, R.id.subjectTV).equals("Nepali"));

        // Grade item 15 is a grade with no class routine, so the no-data view is shown.
        pick(root, R.id.classGradeSpinner, 15);
        assertEquals(View.VISIBLE, noData(root, R.id.classRoutineTab));

        pick(root, R.id.examGradeSpinner, 15);
        assertEquals(View.VISIBLE, noData(root, R.id.examRoutineTab));
    }

    @Test
    public void offlineTheCachedRoutineIsShown() {
        // One Friday entry with no periods, and an empty exam array.
        prefs.edit().putString("classRoutineResponseram01", "[{\"class\":\"5\",\"section\":\"A\",\"day\":\"Friday\",\"detail\":[]}]")
                .putString("examRoutineResponse", "[]").commit();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);

        View root = open().getWindow().getDecorView();

        // The offline screen builds its day tabs from the cache alone.
        assertEquals("Friday", tabs(root, R.id.classRoutineTab));
        // An empty cached exam array shows the no-data view.
        assertEquals(View.VISIBLE, noData(root, R.id.examRoutineTab));
    }
}
