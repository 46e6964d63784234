/*
 * Shows a class timetable as one tab per day for a chosen grade and section. Routine data is read
 * from a JSON array cached in SharedPreferences under a key that includes the user name. It is
 * filtered to one grade and section into Report objects whose Metric entries hold each period, and
 * each Report becomes a RoutinePageFragment page in the ViewPager, titled with its day.
 * onActivityCreated sets up in a fixed order: preferences, colour, user name, the profile's own
 * grade and section as defaults, the two popups, then the first load. Picking a grade or section
 * in a popup reloads from the cache and rebuilds the tabs.
 */
package com.alridex.lgic.fragments;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.TabPagerAdapter2;
import com.alridex.lgic.model.Metric;
import com.alridex.lgic.model.Report;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassRoutineFragment extends android.support.v4.app.Fragment implements View.OnClickListener{

    /**
     * Assigned in onCreateView; findViews and every view field below depend on it.
     */
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button gradeButton, sectionButton;
    private ListPopupWindow gradePopup, sectionPopup;
    private LinearLayout noDataLayout;
    private RelativeLayout dataLayout;

    private SharedPreferences prefs;
    /**
     * Part of the routine cache key, so it must be read before loadRoutines runs.
     */
    private String userName;
    /**
     * Must hold a value Color.parseColor accepts, such as a #RRGGBB string, or refreshRoutines
     * throws IllegalArgumentException.
     */
    private String primaryColor;

    /**
     * Filled by addGrades in popup row order, so a clicked position maps straight to its grade
     * text.
     */
    private List<String> grades = new ArrayList<>();
    private List<String> sections = new ArrayList<>();

    /**
     * Last grade and section that triggered a reload, starting at the button placeholder texts. A
     * new pick is compared with them so choosing the same item twice does not reload, but they are
     * not updated when onActivityCreated puts the profile's values on the buttons.
     */
    private String selectedGrade = "Grade";
    private String selectedSection = "Section";

    /**
     * Reports currently shown, one per day tab; refreshRoutines requires it to be non-null.
     */
    private List<Report> routines;

    public ClassRoutineFragment(){}

    /**
     * Constructor arguments are not saved in a Bundle, so a fragment recreated by the system
     * through the empty constructor has routines left null until onActivityCreated loads them
     * from the cache.
     */
    @SuppressLint("ValidFragment")
    public ClassRoutineFragment(List<Report> routines){
        this.routines = routines;
    }

    /**
     * Parses the cached routine array and returns one Report per element whose class and section
     * match exactly, case included. Example: with elements for class 5 section A on Sunday and
     * class 5 section B on Monday, loadRoutines("5", "A") returns one Sunday Report. If the cache
     * is not a JSON array, or an element lacks a required key, the JSONException ends parsing and
     * the Reports built before it are returned, possibly none.
     */
    private List<Report> loadRoutines(String grade, String section){
        String routineResponse = prefs.getString("classRoutineResponse" + userName, "");

        List<Report> temp = new ArrayList<>();

        try {
            JSONArray routineArray = new JSONArray(routineResponse);

            for (int i = 0; i < routineArray.length(); i++){
                JSONObject jsonObject = routineArray.getJSONObject(i);

                Report report = new Report();

                String s = jsonObject.getString("class");
                String s1 = jsonObject.getString("section");
                String s2 = jsonObject.getString("day");

                if (s.equals(grade) && s1.equals(section)){
                    report.setGrade(s);
                    report.setSection(s1);
                    report.setDay(s2);

                    List<Metric> metrics = new ArrayList<>();

                    // Each detail object is one period; the array order becomes the row order on
                    // the page.
                    JSONArray detailArray = jsonObject.getJSONArray("detail");
                    for (int j = 0; j < detailArray.length(); j++){
                        JSONObject jsonObject1 = detailArray.getJSONObject(j);

                        String t1 = jsonObject1.getString("subject");
                        String t2 = jsonObject1.getString("start_time");
                        String t3 = jsonObject1.getString("end_time");
                        String t4 = jsonObject1.getString("teacher");

                        Metric metric = new Metric();
                        // Metric fields are reused: label is subject, value is
                        // start time, unit is end time, amount is teacher.
                        metric.setLabel(t1);
                        metric.setValue(t2);
                        metric.setUnit(t3);
                        metric.setAmount(t4);

                        metrics.add(metric);
                    }

                    report.setEntries(metrics);

                    temp.add(report);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return temp;
    }

    /**
     * Adds one page per Report in list order, so tab order follows the cached array. Each Report's
     * periods are split into four index-aligned lists, one entry per period, which
     * RoutinePageFragment reads back by the same index.
     */
    private void showRoutinePages(ViewPager viewPager, List<Report> routines){
        TabPagerAdapter2 adapter = new TabPagerAdapter2(getFragmentManager());

        List<String> day = new ArrayList<>();

        for (int i = 0; i < routines.size(); i++){
            Report report = routines.get(i);

            List<String> subjects = new ArrayList<>();
            List<String> startTimes = new ArrayList<>();
            List<String> endTimes = new ArrayList<>();
            List<String> teachers = new ArrayList<>();

            day.add(report.getDay());

            List<Metric> metrics = report.getEntries();
            for (int j = 0; j < metrics.size(); j++){
                Metric metric = metrics.get(j);

                subjects.add(metric.getLabel());
                startTimes.add(metric.getValue());
                endTimes.add(metric.getUnit());
                teachers.add(metric.getAmount());
            }

            RoutinePageFragment fragment = new RoutinePageFragment(subjects, startTimes, endTimes, teachers);
            // day.get(i) equals report.getDay() for this i, since one day is appended per
            // report.
            adapter.addFragment(fragment, day.get(i));

        }

        // This adapter replaces the empty one that refreshRoutines installed just before.
        viewPager.setAdapter(adapter);
    }

    private void findViews(){
        tabLayout = (TabLayout) rootView.findViewById(R.id.classRoutineTab);
        viewPager = (ViewPager) rootView.findViewById(R.id.classRoutineViewPager);
        gradeButton = (Button) rootView.findViewById(R.id.classGradeSpinner);
        sectionButton = (Button) rootView.findViewById(R.id.classSectionSpinner);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.noDataLayout);
        dataLayout = (RelativeLayout) rootView.findViewById(R.id.dataLayout);
    }

    /**
     * Fixed grade labels; a label must equal a cached "class" value exactly for loadRoutines to
     * find its routine.
     */
    private void addGrades(){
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
    }

    /**
     * Splits a comma-separated preference into section names; Arrays.asList gives a fixed-size
     * list that can be read and indexed but not added to.
     */
    private void loadSections(){
        sections = Arrays.asList(prefs.getString("sectionList", "").split(","));
    }

    /**
     * Built in a posted Runnable so the button has been laid out and getWidth and getHeight return
     * its measured size; gradePopup stays null until that Runnable runs.
     */
    private void setupGradePopup(){
        gradeButton.post(new Runnable() {
            @Override
            public void run() {
                final int vWidth = gradeButton.getWidth();
                final int vHeight = gradeButton.getHeight();

                gradePopup = new ListPopupWindow(getContext());
                gradePopup.setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_list_item, grades));
                gradePopup.setAnchorView(gradeButton);
                gradePopup.setWidth(vWidth);
                // Six rows tall, taking the button height as the row height, so a longer list
                // scrolls.
                gradePopup.setHeight(vHeight * 6);
                gradePopup.setModal(true);
                gradePopup.setVerticalOffset(5);

                gradePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The text is set first and then read back, so grade holds the clicked
                        // label.
                        gradeButton.setText(grades.get(position));
                        String grade = gradeButton.getText().toString();
                        String section = sectionButton.getText().toString();
                        // Reloads only for a grade different from the last applied one, and only
                        // once a section has been chosen. Example: with the profile's "5" on the
                        // button and selectedGrade still "Grade", picking "5" reloads and stores
                        // it; picking "5" again just dismisses.
                        if (!grade.equals(selectedGrade)){
                            if (!section.equals("Section")){
                                routines = loadRoutines(grade, section);
                                refreshRoutines();

                                selectedGrade = grade;
                            }
                        }
                        gradePopup.dismiss();
                    }
                });
            }
        });
    }

    private void setupSectionPopup(){
        // Same construction as the grade popup, using the section list and the section button as
        // anchor.
        sectionButton.post(new Runnable() {
            @Override
            public void run() {
                final int vWidth = sectionButton.getWidth();
                final int vHeight = gradeButton.getHeight();

                sectionPopup = new ListPopupWindow(getContext());
                sectionPopup.setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_list_item, sections));
                sectionPopup.setAnchorView(sectionButton);
                sectionPopup.setWidth(vWidth);
                sectionPopup.setHeight(vHeight * 6);
                // Shrink the popup when there are fewer than six sections
                if (sections.size() < 6)
                    sectionPopup.setHeight(vHeight * sections.size());
                sectionPopup.setModal(true);
                sectionPopup.setVerticalOffset(5);

                sectionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        sectionButton.setText(sections.get(position));
                        String grade = gradeButton.getText().toString();
                        String section = sectionButton.getText().toString();
                        // Mirror of the grade rule: a grade must have been chosen and the section
                        // must differ from selectedSection.
                        if (!grade.equals("Grade")){
                            if (!section.equals(selectedSection)){
                                routines = loadRoutines(grade, section);
                                refreshRoutines();

                                selectedSection = section;
                            }
                        }

                        sectionPopup.dismiss();
                    }
                });
            }
        });
    }

    /**
     * An empty adapter is set first so the previous day pages are cleared even when the new list
     * is empty. With data, the pages are added and the tabs rebuilt from the pager; otherwise only
     * the no-data layout is shown.
     */
    private void refreshRoutines(){
        TabPagerAdapter2 adapter = new TabPagerAdapter2(getFragmentManager());
        viewPager.setAdapter(adapter);
        // Unselected tabs grey; the selected tab text and indicator use the stored primary colour.
        tabLayout.setTabTextColors(Color.parseColor("#aeaeae"), Color.parseColor(primaryColor));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(primaryColor));

        if (routines.size() > 0){
            dataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);

            showRoutinePages(viewPager, routines);
            tabLayout.setupWithViewPager(viewPager);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requires prefs, so it runs only after onActivityCreated assigns it.
     */
    private void loadPrimaryColor(){
        primaryColor = prefs.getString("primaryColor", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.class_routine_fragment, container, false);

        findViews();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // prefs, the colour and userName must all be set before any load or refresh below.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        loadPrimaryColor();

        userName = prefs.getString("userName", "");
        String studentProfileData = prefs.getString("studentProfileDetail" + userName, "");

        // Defaults the buttons to the grade and section in the cached student profile; if that
        // JSON is missing or malformed the buttons keep their layout text.
        try {
            JSONObject jsonObject = new JSONObject(studentProfileData);
            String grade = jsonObject.getString("class");
            String section = jsonObject.getString("section");

            gradeButton.setText(grade);
            sectionButton.setText(section);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both lists are filled before the popups are built from them.
        addGrades();

        loadSections();

        setupGradePopup();

        setupSectionPopup();

        // Routines handed to the constructor are shown as given; otherwise they are loaded for
        // whatever the buttons now show.
        if (routines == null)
            routines = loadRoutines(gradeButton.getText().toString(), sectionButton.getText().toString());
        refreshRoutines();

        // Attached last; a click shows a popup that exists only once its posted setup has run.
        gradeButton.setOnClickListener(this);
        sectionButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Routes each button to its own popup by view id.
        switch (v.getId()){
            case R.id.classGradeSpinner:
                gradePopup.show();
                break;

            case R.id.classSectionSpinner:
                sectionPopup.show();
                break;
        }
    }

}
