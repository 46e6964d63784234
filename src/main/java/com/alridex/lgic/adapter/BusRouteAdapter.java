/*
 * Supplies an ExpandableListView with bus routes as groups and their stops as children, the
 * children looked up in a map keyed by each route's Section object. Every child row shows the stop
 * name and, when present, pickup and drop times; only the last child of a group shows a map
 * button. That button checks the route's own item list for missing coordinates and then either
 * starts BusLocationMap with it or shows a Snackbar. The primary colour is read once from default
 * shared preferences and used to tint the button.
 */
package com.alridex.lgic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.activities.BusLocationMap;
import com.alridex.lgic.model.ScheduleItem;
import com.alridex.lgic.model.Section;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusRouteAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<Section> groups;
    /**
     * Keyed by Section, so lookups rely on Section's equals and hashCode matching the objects in
     * groups; every group needs an entry, as getChildrenCount and getChild call methods on the
     * result directly.
     */
    private HashMap<Section, List<ScheduleItem>> childrenByGroup;
    private String primaryColor="";


    public BusRouteAdapter(Context context, List<Section> groups, HashMap<Section, List<ScheduleItem>> map) {
        this.context = context;
        this.groups = groups;
        this.childrenByGroup = map;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        primaryColor = preferences.getString("primaryColor","");
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Section group = groups.get(groupPosition);
        return childrenByGroup.get(group).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Section group = groups.get(groupPosition);
        return childrenByGroup.get(group).get(childPosition);
    }

    /**
     * Ids are plain positions; with hasStableIds false the list does not depend on them across
     * data changes, and child ids repeat between groups.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ScheduleItem item = (ScheduleItem) getChild(groupPosition, childPosition);
        String childText = item.getLocation();
        // convertView is reused when given and the inner views are looked up again on each call;
        // inflating with a null root skips the parent's layout params, hence the SuppressLint.
        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.bus_route_child, null);
        }
        TextView textViewBusStopTitle = (TextView) view.findViewById(R.id.busStopTitle);
        final View rowView = view;
        LinearLayout viewMapLayout = (LinearLayout) view.findViewById(R.id.viewMapLayout);
        Button viewMapButton = (Button) view.findViewById(R.id.busRouteViewMapBtn);
        LinearLayout childMainLayout = (LinearLayout) view.findViewById(R.id.childMainLayout);

        childMainLayout.setBackgroundColor(Color.WHITE);

        applyButtonColor(viewMapButton);

        TextView pickup_time = (TextView) view.findViewById(R.id.pickupTime);
        TextView drop_time = (TextView) view.findViewById(R.id.dropTime);

        // Each time label is shown only for a non-empty value and hidden otherwise, so a reused
        // row never keeps another stop's time; e.g. start "07:30" shows "Pickup Time: 07:30".
        if (!TextUtils.isEmpty(item.getStart())) {
            pickup_time.setText(String.format("Pickup Time: %s", item.getStart()));
            pickup_time.setVisibility(View.VISIBLE);
        } else {
            pickup_time.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getEnd())) {
            drop_time.setText(String.format("Drop Time: %s", item.getEnd()));
            drop_time.setVisibility(View.VISIBLE);
        } else {
            drop_time.setVisibility(View.GONE);
        }

        textViewBusStopTitle.setText(childText);
        textViewBusStopTitle.setTextColor(Color.BLACK);
        // The map layout is hidden first and shown again only for the last child, so a reused row
        // that was last earlier loses its button; its old click listener stays attached but is not
        // visible.
        viewMapLayout.setVisibility(View.GONE);
        if (isLastChild) {
            // if this is the last item in the group, show the “View in Map” button
            viewMapLayout.setVisibility(View.VISIBLE);
            viewMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the Section's own getItems list rather than the childrenByGroup list
                    // shown in the rows; the cast to Serializable requires the runtime list to
                    // implement it, e.g. an ArrayList.
                    List<ScheduleItem> items = groups.get(groupPosition).getItems();
                    if (!hasIncompleteStops(items)) {
                        Intent intent = new Intent(context, BusLocationMap.class);
                        intent.putExtra("routePosition", groupPosition);
                        intent.putExtra("routeModel", (Serializable) items);
                        // NEW_TASK lets startActivity work when context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        // The row view serves as the Snackbar's anchor, from which it finds a
                        // parent to show in.
                        Snackbar.make(rowView, R.string.noEnoughInfo, Snackbar.LENGTH_LONG).show();
                    }
                }
            });
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = groups.get(groupPosition).getTitle();
        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.bus_route_header, null);
        }
        TextView busRouteTitle = (TextView) view.findViewById(R.id.busRouteTitle);
        busRouteTitle.setText(headerTitle);
        busRouteTitle.setTextColor(Color.BLACK);
        return view;
    }

    /**
     * Returns true if any stop has an empty coordinate. Items are expected to be non-null,
     * because equals is called on them.
     */
    private Boolean hasIncompleteStops(List<ScheduleItem> items) {
        // Copies longitudes and latitudes into two parallel lists, then flags the route if any
        // pair has an empty string; e.g. stops (85.3, 27.7) and (85.4, "") give true. An empty
        // list gives false, and the coordinates must also be non-null, since equals is called on
        // them.
        Boolean missingData = false;
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ScheduleItem item = items.get(i);
            first.add(item.getLongitude());
            second.add(item.getLatitude());
        }
        for (int i = 0; i < first.size(); i++) { // both the list is of same size
            if (first.get(i).equals("") || second.get(i).equals(""))
                missingData = true;
        }
        return missingData;
    }

    private void applyButtonColor(View view) {
        if (view instanceof Button) {
            // Assumes the button's background is a GradientDrawable and colours it with
            // primaryColor, which must be a colour string Color.parseColor accepts.
            GradientDrawable drawable = (GradientDrawable) view.getBackground();
            drawable.setColor(Color.parseColor(primaryColor));
        }
    }


}
