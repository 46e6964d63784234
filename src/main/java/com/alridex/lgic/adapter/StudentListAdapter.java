/*
 * Lists students with a round profile picture, a name and a check mark, marking the one whose id
 * matches the userName stored in default shared preferences. getView reuses or inflates a row,
 * loads the picture with Glide, tints the check mark with primaryColor and then calls
 * updateSelection to show or hide it. The selection is read from preferences on every getView,
 * while primaryColor is read once in the constructor.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.model.LookupItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class StudentListAdapter extends BaseAdapter {
	private List<LookupItem> students;
	private Context context;
	/**
	 * Kept so that updateSelection can reread userName each time a row is drawn.
	 */
	private SharedPreferences prefs;
	private String primaryColor;

	public StudentListAdapter(Context context, List<LookupItem> students) {
		this.context = context;
		this.students = students;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		 primaryColor = prefs.getString("primaryColor", "");
	}  
	
	
	/** 
	 * Make selected student check mark visible and others invisible.
	 * @param position row of the student
	 * @param selectedStudentCheckMarkIV check mark of that row
	 */
	private void updateSelection(int position, ImageView selectedStudentCheckMarkIV) {
	      //mark the current student as checked
		String childToView = prefs.getString("userName", "");
		// A matching id shows the mark; every other row uses INVISIBLE rather than GONE, which
		// keeps the mark's space in the row.
		if (students.get(position).getId().equals(childToView)) {
			selectedStudentCheckMarkIV.setVisibility(View.VISIBLE);		
		} else {
			selectedStudentCheckMarkIV.setVisibility(View.INVISIBLE);
		} //else ends.
	} //updateSelection method ends.
	
	
	@Override
	public int getCount() {
		return students.size();
	} 

	 
	@Override
	public Object getItem(int position) {
		return students.get(position);
	} 

	@Override
	public long getItemId(int position) {
		return position;
	} 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		

		// Recycled rows are reused; every view is rewritten below, including the check mark's
		// visibility.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.student_list_row, null);
		
		CircleImageView profileIV = (CircleImageView) convertView.findViewById(R.id.profileIV);
		ImageView selectedStudentCheckMarkIV = (ImageView) convertView.findViewById(R.id.selectedStudentIV);
		TextView studentNameTV = (TextView) convertView.findViewById(R.id.studentNameTV);

		final LookupItem student = students.get(position);
		// getImageUrl must not return null; an empty URL loads the person_placeholder resource
		// instead.
		if (!student.getImageUrl().equals("")) {
			Glide.with(context)
					.load(student.getImageUrl())
					.into(profileIV);
		} else {
			Glide.with(context)
					.load(Integer.valueOf(R.mipmap.person_placeholder))
					.into(profileIV);
		}
	
		studentNameTV.setText(student.getName());
		selectedStudentCheckMarkIV.setImageResource(R.mipmap.correct);
		// primaryColor must be a colour string that Color.parseColor accepts, or this throws
		// IllegalArgumentException.
		selectedStudentCheckMarkIV.setColorFilter(Color.parseColor(primaryColor));

		//make selected student check mark visible and others invisible.
		updateSelection(position, selectedStudentCheckMarkIV);
		return convertView;
	} //getview ends.

}
