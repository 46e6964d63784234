/*
 * Binds homework rows from three parallel lists: row i shows subject i, lesson i and a deadline
 * built from the shared homeworkDate plus due-day count i. getCount follows only the subject list,
 * so the other two must be at least as long. Lesson text that passes URL validation is shown in
 * blue and opens in a viewer activity when tapped.
 */
package com.alridex.lgic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.network.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HomeworkListAdapter extends BaseAdapter {

    private List<String>sub = new ArrayList<>();
    private List<String>les=new ArrayList<>();
    private List<String>deadL=new ArrayList<>();

    private Context context;
    private String homeworkDate;


    public HomeworkListAdapter(Context context, List<String> subjects, List<String> lessons, List<String> dueDays, String homeworkDate) {

        this.context=context;
        this.sub=subjects;
        this.les=lessons;
        this.deadL=dueDays;
        this.homeworkDate=homeworkDate;


    }

    @Override
    public int getCount() {
        return sub.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null)
            convertView = mInflater.inflate(R.layout.homework_listrow, null);

        LinearLayout subjectBackground = convertView.findViewById(R.id.subjectBackground);
        subjectBackground.setBackgroundColor(Color.parseColor("#50aeaeae"));
        subjectBackground.setAlpha(0.90f);

        final TextView subjectTV =  convertView.findViewById(R.id.subjectTV);
       final TextView lessonTV =  convertView.findViewById(R.id.lessonTV);
        TextView deadLine =  convertView.findViewById(R.id.deadlineTV);
        subjectTV.setText(sub.get(position));

        lessonTV.setText(les.get(position));

        if (isUrl(lessonTV.getText().toString())){
            lessonTV.setTextColor(Color.BLUE);
        }

        // deadline is the start date plus the given number of days
        Calendar deadLineCal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);



        try {
            // homeworkDate must be yyyy-MM-dd. For example, 2017-09-13 with a due count of 3 gives
            // 2017-09-16, shown as " 16  Sep". If parsing fails, only the stack trace is printed
            // and the calendar keeps the current time. A non-numeric count throws
            // NumberFormatException, which is not caught here.
            deadLineCal.setTime(sdf.parse(homeworkDate));
            deadLineCal.add(Calendar.DATE, Integer.parseInt(deadL.get(position)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        // Reformatted to yyyy-MM-dd because formatDayMonth parses exactly that pattern.
        String newFormat = sdf2.format(new Date(deadLineCal.getTimeInMillis()));

        deadLine.setText( " "+ new AppUtils(context).formatDayMonth(newFormat));


        // A fresh listener replaces the previous one on every bind. It rechecks the text at tap
        // time and does nothing when the text is not a valid URL.
        lessonTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUrl(lessonTV.getText().toString())){
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(lessonTV.getText().toString()));
                    context.startActivity(i);
                }

            }
        });






        return convertView;
    }

    /**
     * Returns URLUtil's verdict boxed as Boolean; callers unbox it in if conditions.
     */
    private Boolean isUrl(String str)
    {

        return URLUtil.isValidUrl(str);

    }
}
