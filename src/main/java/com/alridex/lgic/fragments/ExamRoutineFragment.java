/*
 * Shows the exam routines for one grade as tabs, one per routine, and each tab holds an
 * ExamPagesFragment with that routine's subjects, dates and times. Routines come either from the
 * constructor or from the cached JSON under "examRoutineResponse", filtered by the grade in the
 * stored student profile. Picking a grade from the popup filters the cache again, and
 * refreshRoutines then rebuilds the pager and tabs, or shows the no-data layout when nothing
 * matches. onActivityCreated must set prefs and primaryColor before any refresh, because
 * filterRoutines reads prefs and refreshRoutines parses primaryColor.
 */
package com.alridex.lgic.fragments;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.TitledFragmentStatePagerAdapter;
import com.alridex.lgic.model.Announcement;
import com.alridex.lgic.model.Attribute;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamRoutineFragment extends Fragment implements View.OnClickListener {
    private View rootView;

    private SharedPreferences prefs;
    /**
     * A color string from prefs that Color.parseColor reads for the selected tab text and the tab
     * indicator.
     */
    private String primaryColor;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ListPopupWindow gradePopup;
    private Button gradeSpinner;
    /**
     * dataLayout shows when at least one routine exists; noDataLayout shows otherwise.
     */
    private RelativeLayout dataLayout, noDataLayout;

    /**
     * populateGrades fills this list, and a popup position indexes it directly.
     */
    private List<String> gradeNames = new ArrayList<>();
    /**
     * A pick whose text equals this label does no filtering; none of the names in populateGrades
     * match it, so every pick currently filters.
     */
    private String defaultGrade = "Grade";
    /**
     * Set through the constructor. The no-argument constructor leaves this null until
     * onActivityCreated filters it from the cache.
     */
    private List<Announcement> routines;

    public ExamRoutineFragment() {
        // Empty constructor is required for Fragment classes
    }


    @SuppressLint("ValidFragment")
    public ExamRoutineFragment(List<Announcement> routines) {
        this.routines = routines;
    }

    /**
     * Each routine i becomes page i, titled by getExam, and its items are split into four parallel
     * lists in which entry j comes from item j.
     */
    private void setupPages(ViewPager viewPager, List<Announcement> routines){
        TitledFragmentStatePagerAdapter adapter = new TitledFragmentStatePagerAdapter(getChildFragmentManager());
        List<String> titles = new ArrayList<>();

        for(int i=0; i<routines.size(); i++){
            Announcement routine = routines.get(i);

            List<String> subjects = new ArrayList<>();
            List<String> dates = new ArrayList<>();
            List<String> startTimes = new ArrayList<>();
            List<String> endTimes = new ArrayList<>();

            titles.add(routine.getExam());

            List<Attribute> items = routine.getItems();
            for(int j=0; j<items.size(); j++){
                Attribute item = items.get(j);

                subjects.add(item.getSubject());
                dates.add(item.getExamDate());
                startTimes.add(item.getStartTime());
                endTimes.add(item.getEndTime());
            }

            // titles.get(i) is the title just added for routine i, so the tabs and the pages stay
            // in the same order.
            adapter.addFragment(new ExamPagesFragment(subjects, dates, startTimes, endTimes), titles.get(i));
        }

        viewPager.setAdapter(adapter);
    }

    private void bindViews(){
        tabLayout = (TabLayout)rootView.findViewById(R.id.examRoutineTab);
        gradeSpinner = (Button)rootView.findViewById(R.id.examGradeSpinner);
        viewPager = (ViewPager)rootView.findViewById(R.id.examRoutineViewPager);
        dataLayout = (RelativeLayout)rootView.findViewById(R.id.dataLayout);
        noDataLayout = (RelativeLayout)rootView.findViewById(R.id.noDataLayout);
    }

    private void populateGrades(){
        // Sixteen grade names are added in display order, from Pre-Nursery through 12; these
        // strings are compared exactly with each routine's "class" value.
        gradeNames.add("Pre-Nursery");
        gradeNames.add("Nursery");
        gradeNames.add("LKG");
        gradeNames.add("UKG");
        gradeNames.add("1");
        gradeNames.add("2");
        gradeNames.add("3");
        gradeNames.add("4");
        gradeNames.add("5");
        gradeNames.add("6");
        gradeNames.add("7");
        gradeNames.add("8");
        gradeNames.add("9");
        gradeNames.add("10");
        gradeNames.add("11");
        gradeNames.add("12");
    }

    private void setupGradePopup(){
        // post runs after layout, so getWidth and getHeight return the button's measured size
        // instead of 0; the popup matches its width and is six button heights tall.
        gradeSpinner.post(new Runnable() {
            @Override
            public void run() {
                final int width  = gradeSpinner.getWidth();
                final int height = gradeSpinner.getHeight();

                gradePopup = new ListPopupWindow(getActivity());
                gradePopup.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_list_item, gradeNames));
                gradePopup.setAnchorView(gradeSpinner);
                gradePopup.setWidth(width);
                gradePopup.setHeight(height*6);
                gradePopup.setModal(true);
                gradePopup.setVerticalOffset(5);

                gradePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The button text is set first and then read back as the grade to filter
                        // by.
                        gradeSpinner.setText(gradeNames.get(position));

                        String filterCriteria = (String)gradeSpinner.getText();
                        if(!filterCriteria.equals(defaultGrade)) {
                            // The field is replaced with the new filter result, so later refreshes
                            // show the chosen grade.
                            routines = filterRoutines(filterCriteria);
                            refreshRoutines();
                        }

                        gradePopup.dismiss();
                    }
                });
            }
        });
    }

    private void refreshRoutines(){
        // An empty adapter goes in first, so when no routine matches, no page from the previous
        // grade remains.
        viewPager.setAdapter(new TitledFragmentStatePagerAdapter(getChildFragmentManager()));
        // Unselected tab text is gray (#aeaeae), while the selected tab text and the indicator use
        // primaryColor.
        tabLayout.setTabTextColors(Color.parseColor("#aeaeae"), Color.parseColor(primaryColor));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(primaryColor));

        // routines must not be null here; onActivityCreated ensures this before its first call.
        if(routines.size() > 0){
            dataLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            setupPages(viewPager, routines);
            tabLayout.setupWithViewPager(viewPager);
        }

        else{
            dataLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each cached object is parsed into an Announcement, but only one whose "class" equals grade
     * exactly gets its "detail" items and is kept; for grade "5", a routine of class "5" is kept
     * and one of class "10" is skipped.
     */
    private List<Announcement> filterRoutines(String grade){
        String allRoutinesString = prefs.getString("examRoutineResponse", "");

        List<Announcement> routines = new ArrayList<>();

        try {
            JSONObject jsonObject;
            JSONArray routineArray = new JSONArray(allRoutinesString);

            for(int i=0; i<routineArray.length(); i++){
                Announcement routine = new Announcement();
                jsonObject = routineArray.getJSONObject(i);

                routine.setId(jsonObject.getString("id"));
                routine.setExam(jsonObject.getString("exam"));
                routine.setDescription(jsonObject.getString("description"));
                routine.setClassName(jsonObject.getString("class"));
                routine.setExamStart(jsonObject.getString("exam_start"));
                routine.setExamEnd(jsonObject.getString("exam_end"));

                String className = jsonObject.getString("class");

                if(grade.equals(className)){
                    List<Attribute> items = new ArrayList<>();
                    JSONArray detailArray = jsonObject.getJSONArray("detail");

                    for(int j=0; j<detailArray.length(); j++){
                        JSONObject object = detailArray.getJSONObject(j);
                        Attribute item = new Attribute();

                        item.setSubject(object.getString("subject"));
                        item.setDateTime(object.getString("date_time"));
                        item.setFullMarks(object.getString("full_marks"));
                        item.setPassMarks(object.getString("pass_marks"));
                        item.setExamDate(object.getString("exam_date"));
                        item.setStartTime(object.getString("exam_start_time"));
                        item.setEndTime(object.getString("exam_end_time"));

                        items.add(item);
                    }

                    routine.setItems(items);
                    routines.add(routine);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return routines;
    }

    private void loadPrimaryColor(){
        primaryColor = prefs.getString("primaryColor", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.exam_routine_fragment, container, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        loadPrimaryColor();

        // The profile key is "studentProfileDetail" followed by the user name, so the user "u1"
        // reads "studentProfileDetailu1"; if the profile will not parse, the button keeps its
        // layout text.
        String userName = prefs.getString("userName", "");
        String studentProfileKey = "studentProfileDetail" + userName;
        String studentProfileString = prefs.getString(studentProfileKey, "");

        try {
            JSONObject jsonObject = new JSONObject(studentProfileString);
            String grade = jsonObject.getString("class");
            gradeSpinner.setText(grade);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        populateGrades();
        setupGradePopup();
        gradeSpinner.setOnClickListener(this);
        // Routines passed to the constructor are used as given; otherwise they are filtered by the
        // grade now on the button.
        if (routines == null)
            routines = filterRoutines(gradeSpinner.getText().toString());
        refreshRoutines();
    }

    @Override
    public void onClick(View v) {
        // Only the grade button has this listener registered, and a click shows the popup built in
        // setupGradePopup.
        switch (v.getId()){
            case R.id.examGradeSpinner:
                gradePopup.show();
                break;

            default:
                break;
        }
    }
}
