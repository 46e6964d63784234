/*
 * Shows homework entries as cards in a RecyclerView and opens a detail dialog when a card is
 * tapped. The constructor reads a saved primary color once. Binding and the dialog both parse that
 * color to tint the subject bar, the deadline text, the dialog header, the icon and the dismiss
 * button. Each card is sized in bindItem: a lone entry fills its parent, while several entries get
 * a fixed width of two thirds of the screen. A click on a card's container goes to the holder's
 * onClick, which fetches the entry at the holder's current position and builds the dialog from it.
 */
package com.alridex.lgic.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.model.HomeworkResponse;

import java.util.List;

/**
 * The list is kept by reference, so callers that change it must notify the adapter for the cards
 * to match.
 */
public class HomeworkAdapter extends RecyclerView.Adapter<HomeworkAdapter.HomeworkViewHolder> {
    private Context context;
    private List<HomeworkResponse.HomeworkEntry> items;
    private SharedPreferences prefs;
    /**
     * This is parsed with Color.parseColor on every bind and dialog, so the stored value must be a
     * form it accepts, such as "#RRGGBB".
     */
    private String primaryColor;
    public HomeworkAdapter(Context context, List<HomeworkResponse.HomeworkEntry> homeworkEntries) {
        this.context = context;
        this.items = homeworkEntries;
        prefs= PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.apply();
        // The color is read only here, so a later change to the preference reaches only adapters
        // created after it.
        primaryColor = prefs.getString("primaryColor","");
    }

    @Override
    public HomeworkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HomeworkViewHolder holder, int pos) {
        bindItem(holder, pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the card's views so binding avoids repeated findViewById calls.
     */
    class HomeworkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView subjectView;
        private TextView detailsView;
        private TextView deadlineView;
        private View subjectBar;
        private LinearLayout container;


        private HomeworkViewHolder(View itemView) {
            super(itemView);
            subjectView = (TextView) itemView.findViewById(R.id.homework_subject);
            detailsView = (TextView) itemView.findViewById(R.id.homework_details);
            deadlineView = (TextView) itemView.findViewById(R.id.homework_deadline);
            subjectBar = itemView.findViewById(R.id.homework_subject_view);
            container = (LinearLayout) itemView.findViewById(R.id.main_container);
            // The listener is set on the container, which is why onClick matches
            // R.id.main_container.
            container.setOnClickListener(this);
        }
        /**
         * Only Buttons are tinted, and their background is cast to GradientDrawable, so the
         * button's layout background must be a shape drawable.
         */
        private void tintButton(View view) {
            if (view instanceof Button) {
                GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
                gradientDrawable.setColor(Color.parseColor(primaryColor));
            }
        }

        private void showDetailDialog(HomeworkResponse.HomeworkEntry data) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = layoutInflater.inflate(R.layout.notification_detail, null);
            final Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            TextView titleTV = (TextView) dialogView.findViewById(R.id.notificationTitle);
            TextView detailTV = (TextView) dialogView.findViewById(R.id.notificationDetail);
            TextView dateTV = (TextView) dialogView.findViewById(R.id.dateTV);
            Button btnDismiss = (Button) dialogView.findViewById(R.id.doneBtn);
            ImageView imageView = (ImageView) dialogView.findViewById(R.id.notificationIcon);
            ImageView notificationImg= (ImageView) dialogView.findViewById(R.id.notificationImageView);
            View titleView = dialogView.findViewById(R.id.title_view);
            TextView parentAvaTV= (TextView) dialogView.findViewById(R.id.parentAvaTV);
            LinearLayout parentRequirement= (LinearLayout) dialogView.findViewById(R.id.parentsRequirement);
            LinearLayout container = (LinearLayout) dialogView.findViewById(R.id.detailContainer);
            ScrollView scrollView= (ScrollView) dialogView.findViewById(R.id.scrollView);
            // The shared detail layout has image and parent-requirement sections that a homework
            // entry does not use, so they are hidden.
            notificationImg.setVisibility(View.GONE);
            parentRequirement.setVisibility(View.GONE);
            // Caps the scrollable detail area at 700px
            container.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // The listener is never removed and runs on every layout pass. Once
                            // the height is set to 700 the test fails, so requestLayout is not
                            // called again.
                            if (scrollView.getHeight() > 700) {
                                ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                                params.height = 700;
                                scrollView.requestLayout();
                            }
                        }
                    });
            dialog.setContentView(dialogView);
            titleTV.setText(data.getSubject());
            detailTV.setText(data.getHomework());
            // getDays returns a string that is parsed here, so a non-numeric value throws
            // NumberFormatException. For example, "1" gives "Deadline: 1 day" and "3" gives
            // "Deadline: 3 days".
            if (Integer.parseInt(data.getDays()) == 1) {
                dateTV.setText("Deadline: "+data.getDays()+" day");
            } else {
                dateTV.setText("Deadline: "+data.getDays()+" days");
            }
            dateTV.setTextColor(Color.parseColor(primaryColor));
            tintButton(btnDismiss);
            titleView.setBackgroundColor(Color.parseColor(primaryColor));
            imageView.setImageResource(R.mipmap.ic_more_homework);
            imageView.setColorFilter(Color.parseColor(primaryColor));
            // The dismiss listener is attached after show(), which still works because a click can
            // only come once the dialog is visible.
            dialog.show();

            btnDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.main_container:
                    // getAdapterPosition reads the holder's current place in the list, so the
                    // entry stays correct after items have shifted since binding.
                    HomeworkResponse.HomeworkEntry homework = items.get(getAdapterPosition());
                    showDetailDialog(homework);
                    break;
            }
        }
    }


    public void bindItem(HomeworkViewHolder holder, int i) {
        // A single entry (size 1, i 0) fills the parent. Otherwise each card gets getItemWidth(),
        // so several cards fit partly on screen.
        LinearLayout.LayoutParams params = items.size()==1 && i==0?new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT ):new LinearLayout.LayoutParams(getItemWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
        holder.container.setLayoutParams(params);
        HomeworkResponse.HomeworkEntry entry = items.get(i);

        holder.subjectView.setText(entry.getSubject());
        holder.detailsView.setText(entry.getHomework());
        // This uses the same singular/plural rule as the dialog but without the "Deadline:"
        // prefix.
        if(Integer.parseInt(entry.getDays())==1) {
            holder.deadlineView.setText(entry.getDays() + " day");
        }else {
            holder.deadlineView.setText(entry.getDays() + " days");
        }
        holder.subjectBar.setBackgroundColor(Color.parseColor(primaryColor));
    }

    public HomeworkViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the view itself. Passing parent
        // still lets the layout params from the XML apply.
        View view = inflater.inflate(R.layout.item_timeline_homework_details, parent, false);
        return new HomeworkViewHolder(view);
    }

    public int getItemWidth(){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // On a 1080-pixel-wide screen this gives 1080 / 1.5 = 720. The int cast drops any
        // fraction.
        int width = (int) (displayMetrics.widthPixels / 1.5);
        return width;
    }
}
