/*
 * Shows staff members grouped by category in a sticky-header grid. loadStaffSections parses the
 * JSON array cached under "staffResponse" in the default preferences. It builds one section per
 * category and records each category's name and a 1-based offset. buildStaffRows then flattens
 * every section into StaffMember rows tagged with their category and adds them to
 * StaffGridAdapter. That adapter was built with the category and offset lists before the parse
 * ran.
 */
package com.alridex.lgic.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.StaffGridAdapter;
import com.alridex.lgic.model.ContentSection;
import com.alridex.lgic.model.NewsItem;
import com.alridex.lgic.model.StaffMember;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffFragment extends android.support.v4.app.Fragment {
    private StickyGridHeadersGridView staffGridView;
    private StaffGridAdapter staffGridAdapter;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private List<String> categories = new ArrayList<>();
    /**
     * Holds each category's 1-based position, not its staff count. For three categories it becomes
     * 1, 2, 3.
     */
    private List<Integer> offsetCountForEachCategories = new ArrayList<>();
    private List<ContentSection> staffsListStructured = new ArrayList<>();
    // View
    private View rootView;

    /**
     * Walks sections in order, so rows of one category stay contiguous, as the sticky headers
     * need. The parsed id is not carried over, and the constructor takes the thumbnail before the
     * full image.
     */
    private void buildStaffRows(List<ContentSection> staffsList) {
        List<StaffMember> rowItems = new ArrayList<>();

        for (int index = 0; index < staffsList.size(); index++) {
            ContentSection staffs = staffsList.get(index);
            String category = staffs.getTitle();
            List<NewsItem> listStaff = staffs.getItems();

            // Normalize staff list for specific category
            for (int eventsIndex = 0; eventsIndex < listStaff.size(); eventsIndex++) {

                NewsItem thisStaff = listStaff.get(eventsIndex);
                String name = thisStaff.getName();
                String address = thisStaff.getAddress();
                String phone = thisStaff.getPhone();
                String image = thisStaff.getImage();
                String imageThumb = thisStaff.getImageThumb();

                StaffMember item = new StaffMember(category, name, address,
                        phone, imageThumb, image);
                rowItems.add(item);
            }

        }

        // Hand the rows to the staff grid adapter
        staffGridAdapter.addAll(rowItems);

    }

    private void bindViews() {
        staffGridView = (StickyGridHeadersGridView) rootView.findViewById(R.id.staffGridView);
    }

    /**
     * All three lists are cleared first, so a repeated call does not duplicate sections. An empty
     * cached value makes the JSONArray constructor throw, leaving them empty.
     */
    private void loadStaffSections() {
        // Fetch staff items from string response
        String resp = sp.getString("staffResponse", "");

        categories.clear();
        offsetCountForEachCategories.clear();
        staffsListStructured.clear();
        try {
            JSONArray jArray = new JSONArray(resp);

            // Build one staff section per category in the response
            for (int eventsSectionIndex = 0; eventsSectionIndex < jArray
                    .length(); eventsSectionIndex++) {
                JSONObject obj = jArray.getJSONObject(eventsSectionIndex);
                ContentSection staffSections = new ContentSection();

                // The category and its offset are recorded before its staff are parsed. A missing
                // field in section k leaves its category and offset added, but no section for it.
                String category = obj.getString("staff_cat");

                categories.add(category);
                offsetCountForEachCategories.add(eventsSectionIndex + 1);

                // Construct staff details
                JSONArray staffData = obj.getJSONArray("staffs_list");
                List<NewsItem> staffs = new ArrayList<>();

                for (int staffsIndex = 0; staffsIndex < staffData.length(); staffsIndex++) {

                    NewsItem thisStaff = new NewsItem();
                    JSONObject thisStaffData = staffData.getJSONObject(staffsIndex);
                    thisStaff.setId(thisStaffData.getString("id"));
                    thisStaff.setName(thisStaffData.getString("name"));
                    thisStaff.setAddress(thisStaffData.getString("address"));
                    thisStaff.setPhone(thisStaffData.getString("phone"));
                    thisStaff.setImage(thisStaffData.getString("image"));
                    thisStaff.setImageThumb(thisStaffData.getString("image_thumb"));

                    staffs.add(thisStaff);
                }

                // Set staff data
                staffSections.setTitle(category);
                staffSections.setItems(staffs);
                staffsListStructured.add(staffSections);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_staff, container, false);

        bindViews();
        sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = sp.edit();
        editor.apply();

        // The adapter is created with the category and offset lists while they are still empty.
        // loadStaffSections fills them afterwards.
        staffGridAdapter = new StaffGridAdapter(getContext(), categories,
                offsetCountForEachCategories);

        loadStaffSections();

        buildStaffRows(staffsListStructured);

        staffGridView.setAdapter(staffGridAdapter);

        return rootView;
    }

    /**
     * Returns a new fragment, not this one, with an empty argument bundle.
     */
    public StaffFragment newInstance() {
        StaffFragment fragment = new StaffFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible sets three columns and enables nested scrolling on the grid; hiding
        // changes nothing. A hint that comes before the view is made is left to the layout's
        // three columns.
        if (isVisibleToUser && staffGridView != null) {
            android.support.v4.view.ViewCompat.setNestedScrollingEnabled(staffGridView, true);
            staffGridView.setNumColumns(3);

        }
    }
}
