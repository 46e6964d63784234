package com.alridex.lgic.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.RoutineListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One day's periods. The four lists are passed by reference and must be equal-length and
 * index-aligned.
 */
public class RoutinePageFragment extends android.support.v4.app.Fragment {

    View rootView;
    ListView listView;

    List<String> subjects = new ArrayList<>();
    List<String> teachers = new ArrayList<>();
    List<String> startTimes = new ArrayList<>();
    List<String> endTimes = new ArrayList<>();

    public RoutinePageFragment(){}

    /**
     * Lists passed here are lost on recreation; the empty constructor leaves four empty lists and
     * an empty page.
     */
    @SuppressLint("ValidFragment")
    public RoutinePageFragment(List<String> subjects, List<String> startTimes, List<String> endTimes, List<String> teachers){
        this.subjects = subjects;
        this.startTimes = startTimes;
        this.endTimes = endTimes;
        this.teachers = teachers;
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

        RoutineListAdapter adapter = new RoutineListAdapter(getContext(), subjects, startTimes, endTimes, teachers);

        listView.setAdapter(adapter);
    }
}
