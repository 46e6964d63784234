/*
 * Shows staff members in a grid with sticky section headers, built on a sticky-header grid adapter
 * whose getItem supplies the items. Items are cast to StaffMember; bindView fills a cell through
 * bindItem, and bindHeaderView fills a section header through bindHeader. getHeaderId groups cells
 * by turning each member's section into its index in sectionKeys. Header dividers are tinted with
 * the primaryColor read from default shared preferences at construction.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.model.StaffMember;

import java.util.ArrayList;
import java.util.List;

public class StaffGridAdapter extends com.midetix.stickyheadergrid.adapter.StickyHeaderAdapter {
    /**
     * Ordered section names; a section's index here is the header id for every member in that
     * section.
     */
    private List<String> sectionKeys = new ArrayList<>();
    private String primaryColor;

	public StaffGridAdapter(Context context,  List<String> sectionKeys, List<Integer> pos) {
        super(context);
        this.context2 = context;
        this.sectionKeys = sectionKeys;
        primaryColor = PreferenceManager.getDefaultSharedPreferences(context).getString("primaryColor", "");
    }

    /**
     * Kept for the Glide calls in bindItem.
     */
    private Context context2;
	@Override
	protected int getLayoutResId() {
		return R.layout.staff_grid_items;
	} 

	@Override
	protected int getHeaderLayoutResId() {
		return R.layout.staff_section_header;
	} 


	@Override
	protected void bindView(Object item, com.midetix.stickyheadergrid.holder.ViewHolder  viewHolder) {
		StaffMember staffMember = (StaffMember) item;
		StaffViewHolder holder = (StaffViewHolder) viewHolder;
		bindItem(staffMember, holder);
	} 
	
	@Override
	public long getItemId(int position) {
		return position;
	} 
	  
	@Override
	public long getHeaderId(int position) {
		// Scans every key and keeps the last match, so with keys A, B, C a member in section B
		// gets id 1; a section not in the list falls back to id 0, the same id as the first
		// section.
		StaffMember staffMember = (StaffMember) getItem(position);
		String key = staffMember.getSection();
        long id = 0;
        for(int i = 0; i<sectionKeys.size(); i++) {
           if(sectionKeys.get(i).equals(key)) {
               id = i;
           }
		} 
		return id;
	} 
  
	@Override
	protected void bindHeaderView(Object item, com.midetix.stickyheadergrid.holder.ViewHolder  viewHolder) {
		StaffMember staffMember = (StaffMember) item;
		SectionHeaderHolder holder= (SectionHeaderHolder) viewHolder;
		bindHeader(staffMember, holder);
	} 
	
	@Override
	protected com.midetix.stickyheadergrid.holder.ViewHolder  createViewHolder(View view) {
		return createItemHolder(view);
	} 

	@Override
	protected com.midetix.stickyheadergrid.holder.ViewHolder  createHeaderViewHolder(View view) {
		return createHeaderHolder(view);
	} 


	protected StaffViewHolder createItemHolder(View view) {
		return new StaffViewHolder(view);
	} 

	protected void bindItem(final StaffMember staffMember, final StaffViewHolder holder) {
		final String photoUrl = staffMember.getPhotoUrl();
		String name = staffMember.getName();

		holder.nameText.setText(name);
		holder.nameText.setTextColor(Color.WHITE);
		// Deferred with post so it runs after the photo view has been laid out and getWidth is
		// known. The height is then set to that width to make the cell square, Glide loads the
		// photo, and the scale type is set to centre crop.
		holder.photo.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = holder.photo.getLayoutParams();
                params.height = holder.photo.getWidth();
                Glide.with(context2)
                        .load(photoUrl)
                        .into(holder.photo);
                holder.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        });
	} 

	protected SectionHeaderHolder createHeaderHolder(View view) {
		return new SectionHeaderHolder(view);
	} 

	static class StaffViewHolder extends com.midetix.stickyheadergrid.holder.ViewHolder {
		ImageView photo;
		TextView nameText;
		 
		StaffViewHolder(View view) {
			super(view);
			photo = (ImageView) view.findViewById(R.id.staffImageView);
			nameText = (TextView) view.findViewById(R.id.staffNameTV);
		}
	} 
	
	/**
	 * primaryColor must be a colour string that Color.parseColor accepts, or this throws
	 * IllegalArgumentException.
	 */
	protected void bindHeader(StaffMember staffMember, SectionHeaderHolder holder) {
		String sectionKey = staffMember.getSection();
		holder.headerText.setText(sectionKey);
		holder.divider.setBackgroundColor(Color.parseColor(primaryColor));
	} 

	static class SectionHeaderHolder  extends com.midetix.stickyheadergrid.holder.ViewHolder  {
		TextView headerText;
		View divider;

		SectionHeaderHolder(View view) {
			super(view);
			headerText = (TextView) view.findViewById(R.id.staffSectionHeader);
			divider = view.findViewById(R.id.staffDivider);
		}
	} 
	  
}
