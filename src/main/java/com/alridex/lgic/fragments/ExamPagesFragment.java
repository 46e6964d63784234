/*
 * Shows one exam's timetable as a list in which each row holds a subject, a formatted date, a
 * start time and an end time, all read from four parallel lists at the same index. The four-list
 * constructor stores the lists in fields and also in the arguments bundle. onCreate reads them
 * back from the arguments, so a fragment the system rebuilds through the empty constructor shows
 * the same rows. onActivityCreated then binds them to the ListView that onCreateView found,
 * through the inner adapter.
 */
package com.alridex.lgic.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.network.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamPagesFragment extends Fragment {
    private ListView listView;
    /**
     * These start as empty lists, so with no arguments the list shows zero rows.
     */
    private List<String> subjects = new ArrayList<>();
    private List<String> dates = new ArrayList<>();
    private List<String> startTimes = new ArrayList<>();
    private List<String> endTimes = new ArrayList<>();

    public ExamPagesFragment() {
        // Empty constructor is required for Fragment classes
    }

    /**
     * Data arrives through this constructor and is kept in the arguments too, which the system
     * hands back to a fragment it recreates with the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public ExamPagesFragment(List<String> subjects, List<String> dates, List<String> startTimes, List<String> endTimes) {
        this.subjects = subjects;
        this.dates = dates;
        this.startTimes = startTimes;
        this.endTimes = endTimes;

        Bundle bundle = new Bundle();
        // The casts need each list to be Serializable; ExamRoutineFragment passes ArrayLists,
        // which are, while a list type that is not would throw ClassCastException here.
        bundle.putSerializable("subjects", (Serializable) subjects);
        bundle.putSerializable("dates", (Serializable) dates);
        bundle.putSerializable("startTimes", (Serializable) startTimes);
        bundle.putSerializable("endTimes", (Serializable) endTimes);
        setArguments(bundle);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments exist, their lists replace the fields; the casts are unchecked, as
            // the annotation notes.
            subjects = (List<String>) bundle.getSerializable("subjects");
            dates = (List<String>) bundle.getSerializable("dates");
            startTimes = (List<String>) bundle.getSerializable("startTimes");
            endTimes = (List<String>) bundle.getSerializable("endTimes");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_routine_pages, container, false);
        listView = (ListView)view.findViewById(R.id.examRoutineListView);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ExamRoutineAdapter adapter = new ExamRoutineAdapter(getActivity(), subjects, dates, startTimes, endTimes);
        listView.setAdapter(adapter);
    }

    /**
     * All four lists must be at least as long as subjects, because getCount returns only its size,
     * and row i reads index i of each list.
     */
    private class ExamRoutineAdapter extends BaseAdapter {

        Context context;
        List<String> subjects = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        List<String> startTimes = new ArrayList<>();
        List<String> endTimes = new ArrayList<>();

        ExamRoutineAdapter(Context context, List<String> subjects, List<String> dates, List<String> startTimes, List<String> endTimes) {
            this.context = context;
            this.subjects = subjects;
            this.dates = dates;
            this.startTimes = startTimes;
            this.endTimes = endTimes;
        }

        @Override
        public int getCount() {
            return subjects.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // A recycled row is reused when one is given, and only its four texts are set again; a
            // new row is inflated without a parent, as the suppressed lint warning notes.
            if(row == null){
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.exam_routine_row, null);
            }

            TextView subjectTV = (TextView)row.findViewById(R.id.subjectTV);
            TextView dateTV = (TextView)row.findViewById(R.id.dateTV);
            TextView startTimeTV = (TextView)row.findViewById(R.id.startTimeTV);
            TextView endTimeTV = (TextView)row.findViewById(R.id.endTimeTV);

            subjectTV.setText(subjects.get(position));
            // The raw date goes through AppUtils.formatDayMonth, and a new AppUtils is built for
            // each row that is bound.
            dateTV.setText(new AppUtils(getActivity()).formatDayMonth(dates.get(position)));
            startTimeTV.setText(startTimes.get(position));
            endTimeTV.setText(endTimes.get(position));

            return row;
        }
    }
}
