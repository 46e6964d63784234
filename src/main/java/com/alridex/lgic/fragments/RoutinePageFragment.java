/*
 * Shows one day's periods in a ListView, given as four index-aligned lists of subjects, start
 * times, end times and teachers. The lists travel in the fragment arguments, so onCreate reads
 * them back before onActivityCreated hands them to RoutineListAdapter.
 */
package com.alridex.lgic.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.RoutineListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoutinePageFragment extends android.support.v4.app.Fragment {

    View rootView;
    ListView listView;

    /**
     * Empty by default, so a page created with neither the list constructor nor arguments shows an
     * empty list.
     */
    List<String> subjects = new ArrayList<>();
    List<String> teachers = new ArrayList<>();
    List<String> startTimes = new ArrayList<>();
    List<String> endTimes = new ArrayList<>();

    public RoutinePageFragment(){}

    /**
     * The lists are also kept in the arguments, which the system hands back to a page it
     * recreates through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public RoutinePageFragment(List<String> subjects, List<String> startTimes, List<String> endTimes, List<String> teachers){
        this.subjects = subjects;
        this.startTimes = startTimes;
        this.endTimes = endTimes;
        this.teachers = teachers;

        Bundle bundle = new Bundle();
        // Each list must be Serializable for these casts; the ArrayLists built by
        // ClassRoutineFragment are, and any other list type throws ClassCastException here.
        bundle.putSerializable("subjects", (Serializable) subjects);
        bundle.putSerializable("startTimes", (Serializable) startTimes);
        bundle.putSerializable("endTimes", (Serializable) endTimes);
        bundle.putSerializable("teachers", (Serializable) teachers);
        setArguments(bundle);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the fields with the argument lists, so after a system restore the page shows
        // the same values it was first given.
        Bundle bundle = getArguments();
        if (bundle != null) {
            subjects = (List<String>) bundle.getSerializable("subjects");
            startTimes = (List<String>) bundle.getSerializable("startTimes");
            endTimes = (List<String>) bundle.getSerializable("endTimes");
            teachers = (List<String>) bundle.getSerializable("teachers");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_class_routine_pages, container, false);

        listView = (ListView) rootView.findViewById(R.id.routineListView);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here, after onCreateView has found listView; in ClassRoutineFragment the four
        // lists always have the same length, index i being one period.
        RoutineListAdapter adapter = new RoutineListAdapter(getContext(), subjects, startTimes, endTimes, teachers);

        listView.setAdapter(adapter);
    }
}
