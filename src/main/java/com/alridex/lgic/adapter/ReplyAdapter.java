/*
 * Displays a message thread as one RecyclerView list that mixes Contact2 headers and
 * TimetableEntry replies. getItemViewType picks the view type from the object's class, and
 * onCreateViewHolder inflates reply_header or reply_row for that type. onBindViewHolder then casts
 * the item back according to the holder type and fills the views. Items appear in the order
 * addHeader and addReply are called, and neither call notifies the RecyclerView, so callers
 * refresh it after adding.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.model.Contact2;
import com.alridex.lgic.model.TimetableEntry;
import com.alridex.lgic.network.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * View type 1 marks a header; every other item uses type 2.
     */
    private static int headerViewType = 1;

    /**
     * Must hold only Contact2 and TimetableEntry objects: anything that is not a Contact2 is bound
     * as a TimetableEntry, so any other type would fail the cast in onBindViewHolder.
     */
    public List<Object> items = new ArrayList<>();

    public ReplyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = items.get(position);
        if(object instanceof Contact2) {
            return headerViewType;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets the header layout; type 2 and any other value get the reply row layout.
        if(viewType == headerViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_header, parent, false);
            return new ReplyHeaderHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_row, parent, false);
            return new ReplyRowHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ReplyHeaderHolder) {
            // The cast matches because header holders are only created for positions that hold a
            // Contact2.
            Contact2 header = (Contact2) items.get(position);
            ReplyHeaderHolder replyHeaderHolder = (ReplyHeaderHolder) holder;
            // The Contact2 getters fill the header as they stand: email as title, phone as
            // message, city as sender, address through formatDayMonthYear as date, and state as
            // the image source Glide loads.
            replyHeaderHolder.title.setText(header.getEmail());
            replyHeaderHolder.messageText.setText(header.getPhone());
            replyHeaderHolder.sender.setText(header.getCity());
            AppUtils appUtils = new AppUtils(context);
            replyHeaderHolder.date.setText(appUtils.formatDayMonthYear(header.getAddress()));
            // Glide loads the image asynchronously into the profile view.
            Glide.with(context)
                    .load(header.getState())
                    .into(replyHeaderHolder.profileImage);
        } else {
            TimetableEntry reply = (TimetableEntry) items.get(position);
            ReplyRowHolder replyRowHolder = (ReplyRowHolder) holder;
            replyRowHolder.addedBy.setText(reply.getReplyBy());
            replyRowHolder.message.setText(reply.getReplyMessage());
            AppUtils appUtils = new AppUtils(context);
            // Reply dates go through formatMonthDayTime, a different format from the header's
            // formatDayMonthYear.
            replyRowHolder.date.setText(appUtils.formatMonthDayTime(reply.getAddedDate()));
        }
    }

    public void addReply(TimetableEntry reply) {
        // Appends to the end without notifying the adapter.
        items.add(reply);
    }

    public void addHeader(Contact2 message) {
        items.add(message);
    }

    private class ReplyRowHolder extends RecyclerView.ViewHolder {
        private TextView addedBy;
        private TextView date;
        private TextView message;

        ReplyRowHolder(View itemView) {
            super(itemView);
            addedBy = (TextView) itemView.findViewById(R.id.added_by);
            date = (TextView) itemView.findViewById(R.id.date);
            message = (TextView) itemView.findViewById(R.id.replyMessage);
        }
    }

    private class ReplyHeaderHolder extends RecyclerView.ViewHolder {

        private ImageView profileImage;
        private TextView title;
        private TextView messageText;
        private TextView sender;
        private TextView date;

        ReplyHeaderHolder(View itemView) {
            super(itemView);
            profileImage = (ImageView) itemView.findViewById(R.id.profile_image);
            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
            messageText = (TextView) itemView.findViewById(R.id.message);
            sender = (TextView) itemView.findViewById(R.id.from);
        }
    }
}
