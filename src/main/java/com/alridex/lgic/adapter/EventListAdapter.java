/*
 * Shows events with an HTML-rendered title, venue and description, a Glide-loaded image, a short
 * day-and-month date and a start-to-end time line. Both texts are derived from the event's start
 * and end strings by two parsing helpers. The helpers rely on the same text layout: a date part,
 * then from index 10 a 12-hour time with an AM/PM marker.
 */
package com.alridex.lgic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alridex.lgic.R;
import com.alridex.lgic.helper.HtmlCompat;
import com.alridex.lgic.model.Book;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventListAdapter extends BaseAdapter {

    private Context context;
    private List<Book> events;

    public EventListAdapter(Context context, List<Book> events) {
        this.context = context;
        this.events = events;
    }

    /**
     * Parses only the leading date and clock part, because DateFormat.parse(String) stops where
     * the pattern ends and ignores trailing text such as the AM/PM marker. The result is formatted
     * as a two-digit day and a short month name. Returns null when the text does not parse.
     */
    private String formatDate(String date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.ENGLISH);
        Date d;
        try {
            d = f.parse(date);
            return (String) DateFormat.format("dd MMM", d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String formatTimeRange(String start, String end) {
        StringBuffer str = new StringBuffer();
        // Parsing and output share one pattern. For a start ending "02:15 PM" and an end ending
        // "04:00 PM", the result is "02:15 PM to 04:00 PM".
        SimpleDateFormat f = new SimpleDateFormat("KK:mm aa", Locale.ENGLISH);
        Date dateStart;
        Date dateEnd;
        String dateTimeStart;
        String dateTimeEnd;
        try {
            // Expects "yyyy-MM-dd hh:mm AM" input, as the event list sends: index 10 is the space,
            // and a time without the am/pm marker fails and the text stays empty.
            dateStart = f.parse(start.substring(10));
            dateEnd = f.parse(end.substring(10));
            dateTimeStart = f.format(dateStart);
            dateTimeEnd = f.format(dateEnd);

            str.append(dateTimeStart).append(" to ").append(dateTimeEnd);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return String.valueOf(str);
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.event_list_row, null);
        }

        TextView title = convertView.findViewById(R.id.eventTitle);
        TextView venue = convertView.findViewById(R.id.eventVenue);
        TextView desc = convertView.findViewById(R.id.eventDesc);
        TextView date = convertView.findViewById(R.id.eventDate);
        TextView time = convertView.findViewById(R.id.eventTime);
        ImageView image = convertView.findViewById(R.id.eventImage);

        Book event = events.get(position);

        // HtmlCompat turns the stored HTML markup of each field into styled text.
        title.setText(HtmlCompat.toSpanned(event.getTitle()));
        venue.setText(HtmlCompat.toSpanned(event.getVenue()));
        desc.setText(HtmlCompat.toSpanned(event.getDescription()));
        // Glide loads the image asynchronously into the row's view, from the event's image value.
        Glide.with(context).load(event.getImage()).into(image);

        // The date and the time range both come from the start value; the end value only feeds the
        // time range.
        String dateTxt = formatDate(event.getStartDate());
        String timeTxt = formatTimeRange(event.getStartDate(), event.getEndDate());

        date.setText(dateTxt);
        time.setText(timeTxt);

        return convertView;
    }
}
