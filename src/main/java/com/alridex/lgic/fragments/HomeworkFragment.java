/*
 * Shows a list of homework entries from three parallel lists (subjects, details, due dates) under
 * one heading. The list-taking constructor stores them in fields and also in the fragment
 * arguments. onCreate reads them back from the arguments whenever arguments exist, and
 * onCreateView passes the four values to a HomeworkListAdapter on the ListView.
 */
package com.alridex.lgic.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.HomeworkListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeworkFragment extends Fragment {

    private ListView listView;
    private List<String> subjects = new ArrayList<>();
    private List<String> details = new ArrayList<>();
    private List<String> dueDates = new ArrayList<>();
    private String heading;

    private View rootView;

    /**
     * The empty constructor leaves the lists empty and heading null; a fragment the framework
     * recreates through it takes them back from its arguments in onCreate.
     */
    public HomeworkFragment() {

    }

    /**
     * The lists are kept in the arguments as well as the fields, so they outlive a recreation.
     */
    @SuppressLint("ValidFragment")
    public HomeworkFragment(List<String> subjects, List<String> details, List<String> dueDates, String heading) {

        this.subjects = subjects;
        this.details = details;
        this.dueDates = dueDates;
        this.heading = heading;

        Bundle bundle = new Bundle();
        // Each list must be a Serializable implementation such as ArrayList, or this cast throws
        // ClassCastException.
        bundle.putSerializable("subjects", (Serializable) subjects);
        bundle.putSerializable("details", (Serializable) details);
        bundle.putSerializable("dueDates", (Serializable) dueDates);
        bundle.putString("heading", heading);
        setArguments(bundle);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, the values set in the fields by the constructor stay in use.
        if (bundle != null) {
            subjects = (List<String>) bundle.getSerializable("subjects");
            details = (List<String>) bundle.getSerializable("details");
            dueDates = (List<String>) bundle.getSerializable("dueDates");
            heading = bundle.getString("heading");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        rootView = inflater.inflate(R.layout.fragment_homework, container, false);
        bindViews();

        // Entry i of each list is meant to describe the same homework, so the three lists are
        // expected to have the same length.
        HomeworkListAdapter homeworkAdapter = new HomeworkListAdapter(getContext(), subjects, details, dueDates, heading);
        listView.setAdapter(homeworkAdapter);
        homeworkAdapter.notifyDataSetChanged();
        return rootView;

    }

    private void bindViews() {

        listView = (ListView) rootView.findViewById(R.id.homeworkListView);

    }


}
