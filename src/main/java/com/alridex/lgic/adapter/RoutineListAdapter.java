/*
 * Shows one row per period from four parallel string lists. It inflates class_routine_row only
 * when no recycled view is passed in, then refills the row's four text views on every call. The
 * subject list alone sets the row count.
 */
package com.alridex.lgic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alridex.lgic.R;

import java.util.List;

/**
 * One day's periods as rows; row i uses index i of the four parallel lists.
 */
public class RoutineListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The four lists are stored as given. When rows are redrawn, they read whatever the caller's
     * lists hold at that time.
     */
    private List<String> subjects, startTimes, endTimes, teachers;

    public RoutineListAdapter(Context context, List<String> subjects, List<String> startTimes, List<String> endTimes, List<String> teachers) {
        this.context = context;
        this.subjects = subjects;
        this.startTimes = startTimes;
        this.endTimes = endTimes;
        this.teachers = teachers;
    }

    @Override
    public int getCount() {
        // Only subjects is counted, so startTimes, endTimes and teachers must each have at least
        // this many entries. If one is shorter, get throws IndexOutOfBoundsException at that
        // position in getView.
        return subjects.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so callers get null here and must use the position to index
        // the lists themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            // A recycled row still shows the text of whatever position it last held, so all four
            // fields are overwritten below on every call.
            row = LayoutInflater.from(context).inflate(R.layout.class_routine_row, null);
        }

        ((TextView) row.findViewById(R.id.subjectTV)).setText(subjects.get(position));
        ((TextView) row.findViewById(R.id.startTimeTV)).setText(startTimes.get(position));
        ((TextView) row.findViewById(R.id.endTimeTV)).setText(endTimes.get(position));
        ((TextView) row.findViewById(R.id.teacherTV)).setText(teachers.get(position));

        return row;
    }
}
