/*
 * Shows complaints as expandable groups, with their replies as the children. Each Contact2 in
 * groups is a header, and replies maps that same object to its reply entries, so getChild and
 * getChildrenCount both go through groups.get(position) and then the map. Headers are forced open
 * as they are drawn and carry a reply-count badge tinted with the primary colour from preferences.
 * A header offers a reply button only when its count is "0"; otherwise the button sits on the
 * group's last reply row. Both buttons launch Reply with the same extras, taken from the group's
 * fields.
 */
package com.alridex.lgic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.activities.Reply;
import com.alridex.lgic.model.Contact2;
import com.alridex.lgic.model.TimetableEntry;
import com.alridex.lgic.network.AppUtils;

import java.util.HashMap;
import java.util.List;

public class ComplaintExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<Contact2> groups;
    /**
     * Every group needs an entry here, looked up by the group object itself. A missing key makes
     * get return null, and the size or child lookup then throws NullPointerException.
     */
    private HashMap<Contact2, List<TimetableEntry>> replies;
    /**
     * Passed unchanged to Reply as the "type" extra.
     */
    private String type;
    private String primaryColor;

    public ComplaintExpandableAdapter(Context context, List<Contact2> groups, HashMap<Contact2, List<TimetableEntry>> replies, String complaintEntity) {
        this.context = context;
        this.groups = groups;
        this.replies = replies;
        this.type = complaintEntity;

        // Read once at construction, so later preference changes are not seen until a new adapter
        // is made.
        primaryColor = PreferenceManager.getDefaultSharedPreferences(this.context).getString("primaryColor", "");
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return replies.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view,
                             ViewGroup parent) {
        final TimetableEntry replyEntry = (TimetableEntry) getChild(groupPosition, childPosition);
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.complaint_child_row, null);
        }

        LinearLayout replyLayout = view.findViewById(R.id.reply_layout);
        TextView name = view.findViewById(R.id.reply_text);
        LinearLayout reply = view.findViewById(R.id.reply);
        TextView addedBy = view.findViewById(R.id.added_by);
        TextView date = view.findViewById(R.id.date);

        name.setText(replyEntry.getReplyMessage());
        addedBy.setText(replyEntry.getReplyBy());
        // A new AppUtils is built on each bind to format the stored added date for display.
        date.setText(new AppUtils(context).formatMonthDayTime(replyEntry.getAddedDate()));

        // Only the last reply of a group shows the reply button.
        if (!isLastChild) {
            replyLayout.setVisibility(LinearLayout.GONE);
        } else {
            replyLayout.setVisibility(LinearLayout.VISIBLE);
        }

        // The listener is replaced on every bind, so a recycled row always opens the group it now
        // shows. groupPosition is final so that the anonymous class can capture it.
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Reply.class);
                // Group fields map to Reply's keys as follows: name to id, email to title, phone
                // to message, city to addedBy, address to date and state to userThumb. The header
                // button below sends the same set.
                intent.putExtra("id", groups.get(groupPosition).getName());
                intent.putExtra("type", type);
                intent.putExtra("title", groups.get(groupPosition).getEmail());
                intent.putExtra("message", groups.get(groupPosition).getPhone());
                intent.putExtra("addedBy", groups.get(groupPosition).getCity());
                intent.putExtra("date", groups.get(groupPosition).getAddress());
                intent.putExtra("userThumb", groups.get(groupPosition).getState());

                context.startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return replies.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.complaint_header_row, null);
        }
        ((ExpandableListView) parent).expandGroup(groupPosition);

        ImageView image = view.findViewById(R.id.profile_image);
        TextView title = view.findViewById(R.id.title);
        TextView date = view.findViewById(R.id.date);
        TextView message = view.findViewById(R.id.message);
        TextView from = view.findViewById(R.id.from);
        TextView replyCount = view.findViewById(R.id.replyCountTV);
        LinearLayout replyLayout = view.findViewById(R.id.replyLayout);
        LinearLayout reply = view.findViewById(R.id.reply);

        Contact2 contact = groups.get(groupPosition);

        // Glide loads the group's state value as the source of the profile image.
        Glide.with(context).load(contact.getState()).into(image);

        title.setText(contact.getEmail());
        date.setText(new AppUtils(context).formatDayMonthYear(contact.getAddress()));
        message.setText(contact.getPhone());
        from.setText(contact.getCity());

        // Resetting the background resource first gives a recycled row the same starting drawable
        // before it is mutated and tinted.
        replyCount.setBackgroundResource(R.drawable.circulr_textview_red);
        // Drawables of one resource share their state, so the background is mutated before each
        // row tints its own.
        GradientDrawable background = (GradientDrawable) replyCount .getBackground().mutate();

        String color = primaryColor;
        // The country value carries the reply count. For "3" the badge shows 3 in white on the
        // primary colour. For "0" or less it shows a blank on a colour with zero alpha, so the
        // circle disappears. A non-numeric value makes parseInt throw.
        if (Integer.parseInt(contact.getCountry()) > 0) {
            replyCount.setText(contact.getCountry());
            replyCount.setTextColor(Color.WHITE);
        } else {
            replyCount.setText(" ");
            color = "#00ffffff";
        }

        background.setColor(Color.parseColor(color));
        replyCount.setBackground(background);


        // The header's reply button appears only for a count of exactly "0". When there are
        // replies, getChildView puts the button on the last reply instead, so each group offers
        // one button.
        if (!contact.getCountry().equals("0")) {
            replyLayout.setVisibility(LinearLayout.GONE);
        } else {
            replyLayout.setVisibility(LinearLayout.VISIBLE);
            reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Reply.class);
                    intent.putExtra("id", groups.get(groupPosition).getName());
                    intent.putExtra("type", type);
                    intent.putExtra("title", groups.get(groupPosition).getEmail());
                    intent.putExtra("message", groups.get(groupPosition).getPhone());
                    intent.putExtra("addedBy", groups.get(groupPosition).getCity());
                    intent.putExtra("date", groups.get(groupPosition).getAddress());
                    intent.putExtra("userThumb", groups.get(groupPosition).getState());

                    context.startActivity(intent);
                }
            });
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions and are not tied to the data, so stable ids are not claimed.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Reply rows are not selectable; their only action is the reply button.
        return false;
    }
}
