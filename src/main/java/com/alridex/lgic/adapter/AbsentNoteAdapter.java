/*
 * Shows a list of Booking records as absence-note rows in a RecyclerView and opens a detail dialog
 * when a row is tapped. onCreateViewHolder inflates a row through createDetailHolder, and
 * onBindViewHolder casts the holder and fills it through bindAbsentNote. bindAbsentNote sets a
 * click listener that passes the booking's raw fields to showDetailDialog. The row divider, the
 * dialog's cause header and its Done button are all coloured from the "primaryColor" preference,
 * which is read once in the constructor.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.model.Booking;
import com.alridex.lgic.network.AppUtils;

import java.util.List;

public class AbsentNoteAdapter extends RecyclerView.Adapter {


    private Context context;
    private String primaryColor;
    private List<Booking> notes;



    public AbsentNoteAdapter(Context context, List<Booking> notes) {
        this.context = context;
        this.notes = notes;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Read only here, so a colour changed later in preferences is not picked up by this
        // adapter. Every later use passes it to Color.parseColor, so it must hold a parseable
        // colour string such as "#3F51B5".
        primaryColor = prefs.getString("primaryColor", "");
    }


    /**
     * Builds a fresh dialog on each tap from the absent_note_description layout. It shows the
     * cause, the detail, and the same date-range text as the row, except that the day count goes
     * on its own line.
     */
    private void showDetailDialog(String title, String content, String start_date, String end_date) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = View.inflate(context, R.layout.absent_note_description, null);

        TextView cause = (TextView) view.findViewById(R.id.cause);
        TextView detail = (TextView) view.findViewById(R.id.detail);
        TextView dateRange = (TextView) view.findViewById(R.id.date_range);
        Button done = (Button) view.findViewById(R.id.done);

        dateRange.setText(AppUtils.formatGmtDateAlt(start_date) + " - " + AppUtils.formatGmtDateAlt(end_date) + "\n (" + AppUtils.daysBetween(AppUtils.parseDate(start_date), AppUtils.parseDate(end_date))  + ")");

        Drawable buttonDrawable = context.getResources().getDrawable(R.drawable.drawable_button);
        // MULTIPLY blends the button drawable's pixels with the primary colour, so a white shape
        // comes out in that colour.
        buttonDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.MULTIPLY));
        done.setBackground(buttonDrawable);


        cause.setText(title);
        detail.setText(content);

        cause.setBackgroundColor(Color.parseColor(primaryColor));

        builder.setView(view);

        // The dialog is held in a final local so the Done listener set below can dismiss it. The
        // listener is attached after show(), which works because the view already exists.
        final AlertDialog dialog = builder.create();
        dialog.show();

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }




    @Override
    public int getItemCount() {
        return notes.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDetailHolder(parent, viewType);
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindAbsentNote((AbsentNoteHolder) holder, position);
    }


    /**
     * The cause gets only its first letter upper-cased, so "sick" becomes "Sick". An empty cause
     * string would make substring(0, 1) throw. When the cause is null, setText is skipped and the
     * view keeps whatever text it held before.
     */
    public void bindAbsentNote(AbsentNoteHolder holder, int position) {
        final Booking booking = notes.get(position);

        if (booking.getCause() != null) {
            String status = booking.getCause().substring(0, 1).toUpperCase() + booking.getCause().substring(1);

            holder.causeText.setText(status);
        }

        holder.detailsText.setText(booking.getDetail());

        // Shows both dates through formatGmtDateAlt, then the daysBetween value of the two parsed
        // dates in brackets after them.
        holder.dateText.setText(AppUtils.formatGmtDateAlt(booking.getStartDate()) + " - " + AppUtils.formatGmtDateAlt(booking.getEndDate()) + " (" + AppUtils.daysBetween(AppUtils.parseDate(booking.getStartDate()), AppUtils.parseDate(booking.getEndDate())) + ")");

        holder.divider.setBackgroundColor(Color.parseColor(primaryColor));
        // The divider takes the primary colour at 70% opacity.
        holder.divider.setAlpha(0.7f);

        // A new listener is set on each bind and captures this position's booking, so a recycled
        // row opens the dialog for its current data. The dialog receives the cause as stored, not
        // the capitalised form.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDetailDialog(booking.getCause(), booking.getDetail(), booking.getStartDate(), booking.getEndDate());
            }
        });


    }


    public AbsentNoteHolder createDetailHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.absent_note_detail, parent, false);
        return new AbsentNoteHolder(v);
    }


    /**
     * Looks up the row's views once when the holder is created, so binding only sets their values.
     */
    class AbsentNoteHolder extends RecyclerView.ViewHolder {
        protected LinearLayout parentLayout;
        protected TextView dateText;
        protected TextView causeText;
        private TextView detailsText;
        private View divider;

        private AbsentNoteHolder(View v) {
            super(v);
            parentLayout = (LinearLayout) v.findViewById(R.id.parent);
            dateText = (TextView) v.findViewById(R.id.date);
            causeText = (TextView) v.findViewById(R.id.cause);
            detailsText = (TextView) v.findViewById(R.id.details);
            divider = v.findViewById(R.id.view);
        }
    }




}
