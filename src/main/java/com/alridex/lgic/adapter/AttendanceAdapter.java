/*
 * Shows a student's attendance in a RecyclerView: a profile and today-status header at position 0,
 * an overall summary at position 1, and one row per monthly entry from position 2 on. The
 * constructor reads the primary colour, user name and a per-user image URL from default shared
 * preferences once, while the header reads the display name and profile JSON again at each bind.
 * getItemViewType returns 0, 1 or 2, onCreateViewHolder inflates a layout per type, and
 * onBindViewHolder dispatches on the holder class, so those three must stay in step. Counts in the
 * ProfileBundle are strings parsed with Integer.parseInt during binding.
 */
package com.alridex.lgic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.model.ProfileBundle;
import com.alridex.lgic.network.AppUtils;
import com.alridex.lgic.network.ProgressBarAnimation;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceAdapter extends RecyclerView.Adapter {
    private Context context;
    private ProfileBundle attendance;
    /**
     * Reassigned by every summary or month-row bind, so it only refers to the animation started
     * most recently.
     */
    private ProgressBarAnimation animation;
    private  SharedPreferences preferences;
    /**
     * All three are loaded in the constructor; the studentImage key is built from userName, e.g.
     * user "s101" reads the preference "studentImages101".
     */
    private String primaryColor=null, userName, studentImage;

    /**
     * Returns the display width in pixels divided by 1.45 and truncated, e.g. 1080 / 1.45 = 744.8
     * gives 744; the header and summary use it as their card height. It casts the adapter's own
     * context to Activity, so the adapter must be built with an Activity context.
     */
    public int getCardWidth(Context context){
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (int)(metrics.widthPixels/1.45);
    }

    /**
     * userName must be read before studentImage because it forms the image key. Preferences are
     * read only here, so later changes to these three values are not seen by an existing adapter.
     */
    public AttendanceAdapter(Context context, ProfileBundle attendance) {
        this.context = context;
        this.attendance = attendance;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        primaryColor = preferences.getString("primaryColor", "");
        userName = preferences.getString("userName","");
        studentImage = preferences.getString("studentImage"+userName,"");
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    private boolean isSummaryPosition(int position) {
        return position == 1;
    }

    /**
     * An empty monthly list still yields the two fixed rows; month i is shown at adapter position
     * i + 2. getMonthly() must not return null.
     */
    @Override
    public int getItemCount() {
        // header and summary rows come before the monthly rows
        return attendance.getMonthly().size() + 2;
    }
    /**
     * Type 0 is the header, 1 the summary and 2 every month row; onCreateViewHolder matches these
     * same values.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return 0;
        } else if (isSummaryPosition(position)) {
            return 1;
        } else return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance_header, parent, false);
            return new AttendanceHeaderHolder(view);
        }
        else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance_header_two, parent, false);
            return new AttendanceSummaryHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance_list_row, parent, false);
            return new AttendanceRowHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    /**
     * Dispatches on the holder's class rather than on position, so each branch relies on
     * getItemViewType having created the matching holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AttendanceHeaderHolder) {
            AttendanceHeaderHolder headerHolder = (AttendanceHeaderHolder) holder;
            // Full width, with a height derived from the screen width so the card keeps the same
            // proportions across screen sizes.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getCardWidth(context));
            headerHolder.container.setLayoutParams(layoutParams);
            // Loads the stored image URL into the round profile view, showing the placeholder
            // until it arrives; dontAnimate skips Glide's fade-in, dontTransform skips its scaling
            // transforms, and SOURCE caches the original download on disk.
            Glide
                    .with(context)
                    .load(studentImage)
                    .placeholder(R.mipmap.person_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .dontTransform()
                    .into(headerHolder.profilePic);
            // Displays the "name" preference, which is separate from the userName key used for the
            // per-user lookups.
            headerHolder.userNameText.setText(preferences.getString("name",""));
            // The per-user profile JSON must hold "class" and "section"; e.g. {"class":"BSc
            // 3","section":"A"} shows "BSc 3, A". An empty or malformed string, or a missing key,
            // throws JSONException, which leaves the details text unchanged.
            String studentProfileDetailJson = preferences.getString("studentProfileDetail"+userName, "");
            try {
                JSONObject classSectionObject = new JSONObject(studentProfileDetailJson);
                String classNameWithSemester = classSectionObject.getString("class");
                String sectionName = classSectionObject.getString("section");
                headerHolder.userDetailsText.setText(classNameWithSemester + ", " + sectionName);
            } catch (JSONException e) {
                // do nothing
            }
            // Status is decided in order: a zero total means attendance was not taken, otherwise
            // zero present means absent, otherwise present; e.g. total "1" and present "0" shows
            // the absent card. Both values must be numeric strings for Integer.parseInt.
            if (Integer.parseInt(attendance.getToday().getTotal()) == 0){
                headerHolder.statusCard.setCardBackgroundColor(Color.parseColor("#aaaaaa"));
                headerHolder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                headerHolder.statusText.setText("ATTENDANCE NOT TAKEN");
            }
            else {
                if (Integer.parseInt(attendance.getToday().getPresent()) == 0) {
                    headerHolder.statusCard.setCardBackgroundColor(Color.parseColor("#e74c3c"));
                    headerHolder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                    headerHolder.statusText.setText("ABSENT TODAY");
                } else {
                    headerHolder.statusCard.setCardBackgroundColor(Color.parseColor("#27ae60"));
                    headerHolder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                    headerHolder.statusText.setText("PRESENT TODAY");
                }
            }
        } else if (holder instanceof AttendanceSummaryHolder) {
            AttendanceSummaryHolder attendanceSummaryHolder = (AttendanceSummaryHolder) holder;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getCardWidth(context));
            attendanceSummaryHolder.container.setLayoutParams(layoutParams);
            // Max is the total day count and the animation runs from 0 to the present count, so
            // the filled share equals present/total; e.g. 120 of 150 fills 80% of the bar.
            attendanceSummaryHolder.progressBar.setMax(Integer.parseInt(attendance.getTotal().getTotal()));
            animation = new ProgressBarAnimation(attendanceSummaryHolder.progressBar, 0, Integer.parseInt(attendance.getTotal().getPresent()));
            animation.setDuration(800);
            animation.setInterpolator(new AnticipateInterpolator());
            attendanceSummaryHolder.progressBar.startAnimation(animation);
            // SRC_IN recolours the progress drawable with the primary colour while keeping its
            // shape; Color.parseColor needs a colour string such as #RRGGBB.
            attendanceSummaryHolder.progressBar.getProgressDrawable().setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
            // Builds markup such as "120/150" in large bold black over the word "days", turned
            // into styled text by AppUtils.htmlToSpanned.
            String progressBarText = "<font color ='black'><big> <b>" + attendance.getTotal().getPresent() + "/" +
                    attendance.getTotal().getTotal() + "</b> </big></font> <br />days";
            attendanceSummaryHolder.progressText.setText(AppUtils.htmlToSpanned(progressBarText), TextView.BufferType.SPANNABLE);
            try {
                // The ratio is computed in float and truncated by the int cast, e.g. 2 of 3 gives
                // 66.66 and shows 66%. The zero check keeps the division off empty totals, which
                // get a plain text label instead of markup.
                float numberOfClasses = Integer.parseInt(attendance.getTotal().getTotal());
                float numberOfPresentClasses = Integer.parseInt(attendance.getTotal().getPresent());
                if (numberOfClasses > 0) {
                    String stringToShow = "<small>Present Percentage</small> <br /><font color ='black'><b>" +
                            (int) ((numberOfPresentClasses / numberOfClasses) * 100) + "%</b></font>";
                    attendanceSummaryHolder.percentageText.setText(AppUtils.htmlToSpanned(stringToShow), TextView.BufferType.SPANNABLE);
                } else {
                    attendanceSummaryHolder.percentageText.setText("Present Percentage: 0%");
                }
            } catch (ArithmeticException e) {
                //do nothing
            }
        }else if (holder instanceof AttendanceRowHolder) {
            ((AttendanceRowHolder)holder).operatingDaysText.setText(attendance.getMonthly().get(position - 2).getTotal());
            ((AttendanceRowHolder)holder).presentDaysText.setText(attendance.getMonthly().get(position - 2).getPresent());
            ((AttendanceRowHolder)holder).monthNameText.setText(attendance.getMonthly().get(position - 2).getMonth());
            ((AttendanceRowHolder)holder).indicatorView.setBackgroundColor(Color.parseColor(primaryColor));
            ((AttendanceRowHolder)holder).progressBar.getProgressDrawable().setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_IN);
            // The operating and present days parsed here are the same
            // strings shown as text above. For example, 18 of 20 gives 90%, which is also used as
            // the progress value.
            try {
                // position - 2 maps the adapter position back to the monthly list index, skipping
                // the header and summary rows.
                float numberOfClasses = Integer.parseInt(attendance.getMonthly().get(position - 2).getTotal());
                float numberOfPresentClasses = Integer.parseInt(attendance.getMonthly().get(position - 2).getPresent());
                // A zero-day month sets the bar to 0 directly instead of animating, so a recycled
                // bar does not keep the previous month's progress.
                if (numberOfClasses > 0) {
                    int progressText = (int) ((numberOfPresentClasses / numberOfClasses) * 100);
                    ((AttendanceRowHolder)holder).percentageText.setText(String.format("%d", progressText) + "%");
                    try {
                        // Animates the bar from 0 up to the same percentage shown in the text,
                        // which is set before this step runs.
                        animation = new ProgressBarAnimation(((AttendanceRowHolder)holder).progressBar, 0, progressText);
                        animation.setDuration(1200);
                        animation.setInterpolator(new AnticipateInterpolator());
                        ((AttendanceRowHolder)holder).progressBar.startAnimation(animation);
                    } catch (Exception e) {
                        //do nothing
                    }
                } else {
                    ((AttendanceRowHolder)holder).percentageText.setText("0%");
                    ((AttendanceRowHolder)holder).progressBar.setProgress(0);
                }
            } catch (ArithmeticException e) {
                //do nothing
            }
        }
    }

    private class AttendanceHeaderHolder extends RecyclerView.ViewHolder{
        private LinearLayout container;
        private TextView userNameText, userDetailsText, statusText;
        private CircleImageView profilePic;
        private CardView statusCard;

        public AttendanceHeaderHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            userNameText = (TextView)itemView.findViewById(R.id.user_name);
            userDetailsText = (TextView)itemView.findViewById(R.id.user_details);
            profilePic = (CircleImageView)itemView.findViewById(R.id.user_profile_pic);
            statusCard = (CardView)itemView.findViewById(R.id.card_view_status);
            statusText = (TextView)itemView.findViewById(R.id.status_text);
        }
    }

    /**
     * The percentage label is bound from R.id.user_status_text, while progress_bar_text shows the
     * present/total days.
     */
    private class AttendanceSummaryHolder extends RecyclerView.ViewHolder{
        private LinearLayout container;
        private ProgressBar progressBar;
        private TextView progressText, percentageText;
        AttendanceSummaryHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progress_bar);
            progressText = (TextView)itemView.findViewById(R.id.progress_bar_text);
            percentageText = (TextView)itemView.findViewById(R.id.user_status_text);
        }
    }

    /**
     * Here progress_bar_text carries the month's percentage, unlike the summary holder where the
     * same id shows day counts.
     */
    private class AttendanceRowHolder extends RecyclerView.ViewHolder{
        private CardView container;
        private TextView operatingDaysText, presentDaysText, monthNameText, percentageText;
        private View indicatorView;
        private ProgressBar progressBar;

        private AttendanceRowHolder(View itemView) {
            super(itemView);
            container = (CardView) itemView.findViewById(R.id.container);
            operatingDaysText = (TextView)itemView.findViewById(R.id.operating_days);
            presentDaysText = (TextView)itemView.findViewById(R.id.present_days);
            monthNameText = (TextView)itemView.findViewById(R.id.month_name);
            indicatorView = itemView.findViewById(R.id.view_indicator);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progress_bar);
            percentageText = (TextView)itemView.findViewById(R.id.progress_bar_text);
        }
    }

}
