/*
 * Shows notification events as cards and opens a detail dialog when a card is tapped. Each bind
 * fills the title, the message, and the year and month-day-time of the event date. It also tints
 * the icon by can_attend and shows the thumbnail when one is present. The click handler captures
 * that row's event and passes its fields to showNotificationDialog. The dialog uses the primary
 * color read in the constructor for its title bar, date text, icon and button, and its image opens
 * FullImage with one-item lists.
 */
package com.alridex.lgic.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.activities.FullImage;
import com.alridex.lgic.constants.PageKeys;
import com.alridex.lgic.model.Event;
import com.alridex.lgic.network.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the notification list.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Event> notifications = new ArrayList<>();
    private Context context;
    /**
     * Read only when a context is given; with a null context it stays null.
     */
    private String primaryColor;

    public NotificationAdapter(Context context, List<Event> notificationList) {
        this.context = context;
        this.notifications = notificationList;

        if (context != null)
            primaryColor = PreferenceManager.getDefaultSharedPreferences(context).getString("primaryColor", "");
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list, parent, false);
        // The holder class comes from the viewholder package and exposes its views through
        // getters; onBindViewHolder casts back to it.
        return new com.alridex.lgic.viewholder.NotificationViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        com.alridex.lgic.viewholder.NotificationViewHolder viewHolder = (com.alridex.lgic.viewholder.NotificationViewHolder) holder;

        // background color for unread notifications
        if (position < PageKeys.selectedIndex){
            // Example: with PageKeys.selectedIndex at 3, rows 0 to 2 get the tinted background and
            // rows from 3 on get white; both branches set a color, so recycled rows never keep the
            // wrong one.
            viewHolder.getBackgroundLayout().setBackgroundColor(Color.parseColor("#e7ebef"));
        } else {
            viewHolder.getBackgroundLayout().setBackgroundColor(Color.parseColor("#ffffff"));
        }

        final Event event = notifications.get(position);

        viewHolder.getTitleView().setText(event.getTitle());
        viewHolder.getDetailView().setText(event.getMessage());
        // A new AppUtils is built for each call, and both calls format the same event date into
        // different shapes.
        viewHolder.getYearView().setText(new AppUtils(context).getYear(event.getDate()));
        viewHolder.getDateView().setText(new AppUtils(context).formatMonthDayTime(event.getDate()));

        // A can_attend of "1" marks an important notification and also decides whether the parents row
        // appears in the dialog.
        if (event.getCanAttend().equals("1")) { // important notification
            viewHolder.getIconView().setColorFilter(Color.parseColor("#FFC107")); // orange
        } else {
            viewHolder.getIconView().setColorFilter(Color.parseColor("#f7f7f7")); // gray
        }

        String eventImageUrl = event.getImageThumb();

        // The list uses the thumbnail URL, while the dialog loads getImage. With a thumbnail, the
        // message gets three lines beside the picture; without one, it gets two lines and the
        // image view is hidden.
        if (!eventImageUrl.equals("")) {

            viewHolder.getDetailView().setMaxLines(3);
            viewHolder.getImageView().setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(eventImageUrl)
                    .into(viewHolder.getImageView());
        } else {
            viewHolder.getDetailView().setMaxLines(2);
            viewHolder.getImageView().setVisibility(View.GONE);
        }

        // Each bind replaces the listener, and the final event captured here is the row's current
        // one, so a recycled card opens the dialog for its own data.
        viewHolder.getBackgroundLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotificationDialog(event.getTitle(), event.getMessage(), new AppUtils(context).formatDayMonthYear(event.getDate()), event.getCanAttend(), event.getImage());
            }
        });


    }

    /**
     * Builds and shows a new dialog on every call. A status of "1" keeps the parents row and any
     * other value hides it. An empty imageUrl hides the picture view.
     */
    private void showNotificationDialog(final String title, String body, String date, String status, final String imageUrl) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.notification_detail, null);

        final Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_DayNight_Dialog_Alert);


        TextView titleTv = (TextView) dialogView.findViewById(R.id.notificationTitle);
        TextView detailTv = (TextView) dialogView.findViewById(R.id.notificationDetail);
        TextView dateTv = (TextView) dialogView.findViewById(R.id.dateTV);
        Button doneButton = (Button) dialogView.findViewById(R.id.doneBtn);
        ImageView dateIcon = (ImageView) dialogView.findViewById(R.id.notificationIcon);
        ImageView notificationImage = (ImageView) dialogView.findViewById(R.id.notificationImageView);
        View titleView = dialogView.findViewById(R.id.title_view);
        TextView parentsAvatar = (TextView) dialogView.findViewById(R.id.parentAvaTV);
        LinearLayout parentsLL = (LinearLayout) dialogView.findViewById(R.id.parentsRequirement);

        final LinearLayout detailContainerLL = (LinearLayout) dialogView.findViewById(R.id.detailContainer);
        final ScrollView scrollView = (ScrollView) dialogView.findViewById(R.id.scrollView);

        // Runs after every layout pass of the detail container. Example: if the scroll view lays
        // out at 900, its height is set to 700 and a new layout is requested; on the next pass the
        // height is 700, the check fails, and nothing more changes.
        detailContainerLL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int viewHeight = scrollView.getHeight();
                if (viewHeight > 700) {
                    scrollView.getLayoutParams().height = 700;
                    scrollView.requestLayout();
                }
            }
        });

        dialog.setContentView(dialogView);

        titleTv.setText(title);
        detailTv.setText(body);
        dateTv.setText(date);
        dateTv.setTextColor(Color.parseColor(primaryColor));

        parentsAvatar.setText(context.getResources().getString(R.string.parentsPresence) + ": ");

        tintButton(doneButton);
        dateIcon.setImageResource(R.mipmap.ic_calendar_day);
        titleView.setBackgroundColor(Color.parseColor(primaryColor));
        dateIcon.setColorFilter(Color.parseColor(primaryColor));

        if (!status.equals("1"))
            parentsLL.setVisibility(View.GONE);

        if (!imageUrl.equals("")) {
            notificationImage.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(imageUrl)
                    .into(notificationImage);
        } else
            notificationImage.setVisibility(View.GONE);

        // The listeners below are attached after show(); they take effect for any tap that arrives
        // afterwards.
        dialog.show();

        notificationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> imagePathList = new ArrayList<>();
                List<String> imageCaptionList = new ArrayList<>();

                imagePathList.add(imageUrl);
                imageCaptionList.add(title);

                // The full-image screen gets one-entry lists, so position 0 is the only valid
                // start; albumId is passed as 0.
                openFullImage(imagePathList, imageCaptionList, 0, 0);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }


    /**
     * Only Buttons are tinted, and their background is cast to GradientDrawable, so a button with
     * any other background type throws ClassCastException.
     */
    private void tintButton(View view) {

        if (view instanceof Button) {
            GradientDrawable background = (GradientDrawable) view.getBackground();
            background.setColor(Color.parseColor(primaryColor));
        }
    }

    /**
     * Packs both lists and the two ints into a Bundle under fixed string keys for FullImage. The
     * casts to Serializable hold for the ArrayLists built in the dialog's image click.
     */
    private void openFullImage(List<String> imagePathList, List<String> imageCaptionList, int position, int albumId) {
        Intent i = new Intent(context, FullImage.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("imagePathList", (Serializable) imagePathList);
        bundle.putSerializable("imageCaptionList", (Serializable) imageCaptionList);
        bundle.putInt("position", position);
        bundle.putInt("albumId", albumId);
        i.putExtras(bundle);

        context.startActivity(i);
    }
}
