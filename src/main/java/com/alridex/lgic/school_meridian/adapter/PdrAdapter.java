/*
 * Backs the list with two parallel string lists. getCount and getItem use subjects, and getView
 * fills each row with the subject and the chapter at the same position.
 */
package com.alridex.lgic.school_meridian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alridex.lgic.R;

import java.util.List;

/**
 * Subject rows of one daily report: the subject and its chapter.
 */
public class PdrAdapter extends BaseAdapter {

    private Context context;
    private List<String> subjects;
    /**
     * Must have an entry for every subject, because a shorter list makes getView throw
     * IndexOutOfBoundsException on the rows past its end.
     */
    private List<String> chapters;

    public PdrAdapter(Context context, List<String> subjects, List<String> chapters) {
        this.context = context;
        this.subjects = subjects;
        this.chapters = chapters;
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is given. Both texts are overwritten below, so
        // a reused row shows no leftover values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.meridian_pdr_row, parent, false);
        }
        TextView subjectTV = convertView.findViewById(R.id.pdrSubjectTV);
        TextView chapterTV = convertView.findViewById(R.id.pdrChapterTV);
        subjectTV.setText(subjects.get(position));
        chapterTV.setText(chapters.get(position));
        return convertView;
    }
}
