/*
 * Shows a month calendar with coloured event dots and, below it, a list of that month's events.
 * All data comes from a JSON array of categories cached in default shared preferences under
 * "calendarResponse". onCreateView fetches fresh data when online and caches it, or else reads the
 * cache once the list has laid out; either way, setupCategoryMenu, populateCategories and
 * showCurrentMonth then run. loadEventsForDate refills the four parallel lists the adapter reads,
 * and the calendar's dots, for selectedCategory; a day tap refills the same lists with that day's
 * events only. The calendar view lives in the list's header row, so calendarView is set only once
 * the adapter creates HeaderHolder.
 */
package com.alridex.lgic.calendar;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.alridex.lgic.R;
import com.alridex.lgic.adapter.HintSpinnerAdapterFactory;
import com.alridex.lgic.api.CalendarApi;
import com.alridex.lgic.callback.PairSubscriber;
import com.alridex.lgic.model.Address;
import com.alridex.lgic.network.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarFragment extends Fragment implements View.OnClickListener{


    private RelativeLayout headerLayout;
    private CalendarAdapter adapter;
    private RecyclerView calendarRecycler;
    private TextView adButton;
    private TextView bsButton;
    private ImageView overflowMenu;
    private CompactCalendarView calendarView;
    private PopupMenu categoryMenu;
    /**
     * Parallel lists, where index i of each one describes the same event row. The adapter holds
     * these very list objects, so they are cleared and refilled in place rather than replaced.
     */
    private List<String> eventTitles = new ArrayList<>();
    private List<String> eventDates = new ArrayList<>();
    private List<String> eventDays = new ArrayList<>();
    private List<String> eventColors = new ArrayList<>();
    private SharedPreferences preferences;
    /**
     * Set by applyPrimaryColor in onCreateView. HeaderHolder parses it too, so it must be set
     * before the list creates its header row.
     */
    private String primaryColor;
    /**
     * Category whose events are shown, matched by exact string equality against each entry's
     * "category". onCreateView replaces it with the stored default, and choosing a popup item
     * replaces it with that item's title.
     */
    private String selectedCategory = "";

    /**
     * Formats today as dd/MM/yyyy and passes that text to AppUtils for the month name and the
     * year, shown month first.
     */
    private void updateMonthTitle(TextView titleText){
        Calendar today = Calendar.getInstance();

        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(today.getTime());
        titleText.setText(new AppUtils(getActivity()).getMonthName(date) +" "+ new AppUtils(getActivity()).getYearSlash(date));
    }

    /**
     * Shows the category popup only once setupCategoryMenu has built it; before that, a tap does
     * nothing.
     */
    private View.OnClickListener overflowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (categoryMenu != null){
                    categoryMenu.show();
                }
            } catch (Exception e) {

            }

        }
    };



    public CalendarFragment() {
        // Required empty public constructor
    }


    /**
     * Offline path: uses the cached response only if one was ever stored. With no cache, it shows
     * a toast and the list keeps just its header row.
     */
    private void loadCalendar(){
        if(preferences.contains("calendarResponse")){
            setupCategoryMenu();
            populateCategories();
            showCurrentMonth();
        } else {
            Toast.makeText(getContext(), "No Data found for Calender", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the theme colour from preferences and applies it to the toolbar, the fill layer of the
     * bs view's background and the ad view's text. The casts require the bs background to be a
     * LayerDrawable holding a GradientDrawable under the backgroundColorLayout id; otherwise they
     * throw.
     */
    private void applyPrimaryColor() {
        primaryColor = preferences.getString("primaryColor","");
        headerLayout.setBackgroundColor(Color.parseColor(primaryColor));

        final LayerDrawable background = (LayerDrawable)bsButton.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable)background.findDrawableByLayerId(R.id.backgroundColorLayout);
        gradientDrawable.setColor(Color.parseColor(primaryColor));

        adButton.setTextColor(Color.parseColor(primaryColor));
    }

    /**
     * Builds a new popup on each call, with one item per cached category in JSON order. An item's
     * title is later compared with the JSON "category" text, so the two must stay identical.
     */
    private void setupCategoryMenu(){

        // Without an attached activity no popup can be made, and categoryMenu keeps its previous
        // value.
        if (getActivity() == null) return;
        categoryMenu = new PopupMenu(getActivity(), overflowMenu);
        try {
            String json = preferences.getString("calendarResponse","[]");
            JSONArray categories = new JSONArray(json);
            // With zero or one category there is nothing to switch between, so the overflow icon
            // is hidden.
            if (categories.length() < 2) {
                overflowMenu.setVisibility(View.GONE);
            }
            for (int i = 0; i < categories.length(); i++){
                JSONObject currentObject = categories.getJSONObject(i);
                String category = currentObject.getString("category");
                categoryMenu.getMenu().add(category);
            }
            // Choosing a category moves the calendar back to today and reloads the current month's
            // events for that category.
            categoryMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    calendarView.removeAllEvents();
                    selectedCategory = item.getTitle().toString();
                    Calendar today = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                    String date = simpleDateFormat.format(today.getTime());
                    try {
                        // Formatting today and parsing it back drops the time of day, so
                        // setCurrentDate receives local midnight of today.
                        Date conDate = simpleDateFormat.parse(date);
                        calendarView.setCurrentDate(conDate);

                        String _date = new AppUtils(getActivity()).toIsoDateFromSlash(date);
                        loadEventsForDate(_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Appends each cached category name, in JSON order, to a fresh adapter from
     * HintSpinnerAdapterFactory. Malformed JSON or a missing "category" key is only logged.
     */
    private void populateCategories(){
        try {
            String json = preferences.getString("calendarResponse","[]");
            JSONArray categories = new JSONArray(json);
            ArrayAdapter<String> categoryAdapter = new HintSpinnerAdapterFactory(getActivity()).createHintAdapter();
            for (int i = 0; i < categories.length(); i++) {
                JSONObject currentObject = categories.getJSONObject(i);
                String category = currentObject.getString("category");
                categoryAdapter.add(category);
            }
        } catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Loads the current month's events, then moves the calendar to today. The move is skipped
     * while calendarView is still null, before the header row exists.
     */
    private void showCurrentMonth(){
        Calendar today = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String date = simpleDateFormat.format(today.getTime());
        try {
            Date conDate = simpleDateFormat.parse(date);

            String _date = new AppUtils(getActivity()).toIsoDateFromSlash(date);
            loadEventsForDate(_date);

            if (calendarView != null)
                calendarView.setCurrentDate(conDate);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the events of selectedCategory. Every one becomes a calendar dot, but only those
     * whose start_date falls in the same month and year as date go into the list. Example: with
     * date in March of some year, a March event of that year shows in both places, while an April
     * event shows only as a dot.
     */
    private void loadEventsForDate(String date) {
        String month = new AppUtils(getActivity()).getMonthFullName(date);
        String year = new AppUtils(getActivity()).getYear(date);

        // Cleared in place because the adapter reads these same lists.
        eventTitles.clear();
        eventDates.clear();
        eventDays.clear();
        eventColors.clear();

        if (calendarView != null)
            calendarView.removeAllEvents();
        List<Address> _events = new ArrayList<>();
        String json = preferences.getString("calendarResponse","[]");
        try {
            JSONArray categories = new JSONArray(json);
            for (int i = 0; i < categories.length(); i++){
                JSONObject currentObject = categories.getJSONObject(i);
                // "detail" is read as text and parsed into its own array below.
                String eventsArray = currentObject.getString("detail");
                String category = currentObject.getString("category");
                // If no category matches, the lists stay empty and no dots are drawn.
                if (category.equals(selectedCategory)) {
                    JSONArray eventsJson = new JSONArray(eventsArray);
                    for (int j = 0; j < eventsJson.length(); j++) {
                        JSONObject jsonObject = eventsJson.getJSONObject(j);
                        String startDate = jsonObject.getString("start_date");
                        String message = jsonObject.getString("message");
                        String color = jsonObject.getString("color");


                        Address address = new Address();
                        address.setDate(startDate);
                        address.setMessage(message);
                        address.setColor(color);

                        _events.add(address);

                        String _month = new AppUtils(getActivity()).getMonthFullName(startDate);
                        String _year = new AppUtils(getActivity()).getYear(startDate);
                        // Month and year are compared as the text AppUtils returns for each date,
                        // so both sides go through the same AppUtils calls.
                        if (month.equals(_month) && year.equals(_year)){
                            eventTitles.add(message);
                            eventDates.add(new AppUtils(getActivity()).getDayOfMonth(startDate));
                            eventDays.add(new AppUtils(getActivity()).getDayOfWeek(startDate));
                            eventColors.add(color);
                        }
                    }
                }

            }

            // A colour Color.parseColor rejects raises an IllegalArgumentException, which includes
            // NumberFormatException, or for an empty string a StringIndexOutOfBoundsException; such
            // events are drawn in red instead.
            for (int k = 0; k < _events.size(); k++) {
                Address address = _events.get(k);
                String startDate = address.getDate();
                String message = address.getMessage();
                String color = address.getColor();
                try {
                    // parseDateMillis returns 0 for an unparseable start_date, so that dot is
                    // placed at the epoch rather than dropped.
                    Event event = new Event(Color.parseColor(color),parseDateMillis(startDate), message);
                    calendarView.addEvent(event, true);
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException e){
                    Event event = new Event(Color.parseColor("#ff0000"),parseDateMillis(startDate), message);
                    calendarView.addEvent(event, true);
                }

            }



            adapter.notifyDataSetChanged();


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses yyyy-MM-dd text in the device time zone into epoch milliseconds, i.e. local midnight
     * of that day. Text that does not start with that pattern returns 0, as does null, which
     * String.valueOf turns into the text "null".
     */
    private long parseDateMillis(String date){
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(String.valueOf(date)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_calendar, container,false);
        // Views are found first, because the listeners and colours use them. Preferences must be
        // loaded before applyPrimaryColor reads the theme colour from them.
        initViews(view);
        setClickListeners();
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        applyPrimaryColor();
        // "default_calendar_l" holds the category shown first.
        selectedCategory = preferences.getString("default_calendar_l","");

        // The adapter is given the fragment's own lists, so later in-place changes show up after
        // notifyDataSetChanged.
        adapter = new CalendarAdapter(eventTitles, eventDates, eventDays, eventColors);
        calendarRecycler.setAdapter(adapter);
        overflowMenu.setOnClickListener(overflowClickListener);

        if (new AppUtils(getContext()).isOnline()){
            CalendarApi api = new CalendarApi();
            api.fetchCalendarEvents(new PairSubscriber() {
                @Override
                public void accept(String status, String message) {
                    // On failure the previous cached response is kept and shown.
                    if (status.equals("true")) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("calendarResponse",message);
                        // Written synchronously with commit so that setupCategoryMenu,
                        // populateCategories and showCurrentMonth read the new value straight away.
                        editor.commit();
                    }
                    setupCategoryMenu();
                    populateCategories();
                    showCurrentMonth();
                }
            });
        } else {
            // The calendar view comes with the list's header, so the cached events load once the
            // list has laid it out.
            calendarRecycler.post(new Runnable() {
                @Override
                public void run() {
                    loadCalendar();
                }
            });
        }





        return view;
    }

    /**
     * Finds only the views the fragment itself owns. The calendar view and the month arrows sit in
     * the list's header and are found by HeaderHolder instead.
     */
    public void initViews(View view){

        calendarRecycler = (RecyclerView)view.findViewById(R.id.calendar_recycler_view);
        calendarRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        overflowMenu = (ImageView)view.findViewById(R.id.overflow_menu);

        adButton = (TextView)view.findViewById(R.id.ad);
        bsButton = (TextView)view.findViewById(R.id.bs);

        headerLayout = (RelativeLayout) view.findViewById(R.id.toolbar);



    }
    /**
     * Must run after initViews, since it uses the views that method finds.
     */
    public void setClickListeners(){
        adButton.setOnClickListener(this);
        bsButton.setOnClickListener(this);


    }

    /**
     * Only the bs view acts, asking the parent to replace this fragment with the other calendar.
     * The cast requires this fragment to be hosted as a child of CalendarParentFragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bs:
                CalendarParentFragment parentFragment = (CalendarParentFragment)getParentFragment();
                parentFragment.switchCalendar("BS");
                break;
        }
    }

    /**
     * Row 0 is the header holding the calendar; row p (p >= 1) shows entry p - 1 of the four
     * parallel lists.
     */
    private class CalendarAdapter extends RecyclerView.Adapter {
        private List<String> titles;
        private List<String> dates;
        private List<String> days;
        private List<String> colors;

        CalendarAdapter(List<String> titles, List<String> dates, List<String> days, List<String> colors) {

            this.titles = titles;
            this.dates = dates;
            this.days = days;
            this.colors = colors;
        }

        private boolean isHeaderPosition(int position) {
            return position == 0;
        }

        @Override
        public int getItemCount() {
            // Add one extra to include header
            return titles.size() + 1;
        }

        /**
         * Type 0 marks the header and type 1 an event row; onCreateViewHolder relies on exactly
         * these two values.
         */
        @Override
        public int getItemViewType(int position) {
            if (isHeaderPosition(position)) {
                return 0;
            }
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                final View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.calendar_header, parent, false);
                return new HeaderHolder(view);
            } else if (viewType == 1) {
                final View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.calendar_footer, parent, false);
                return new EventHolder(view);
            } else {
                throw new RuntimeException("there is no type that matches the type " + viewType
                        + " + make sure your using types correctly");
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Subtracts one to skip the header.
            if (holder instanceof EventHolder) {
                ((EventHolder) holder).titleView.setText(titles.get(position - 1));
                ((EventHolder) holder).dateView.setText(dates.get(position - 1));
                ((EventHolder) holder).dayView.setText(days.get(position - 1));

                // A colour Color.parseColor rejects is drawn in red, as on the calendar.
                try {
                    ((EventHolder) holder).colorView.setBackgroundColor(Color.parseColor(colors.get(position -1)));
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                    ((EventHolder) holder).colorView.setBackgroundColor(Color.parseColor("#ff0000"));
                }
            }
        }

        class EventHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            TextView dateView;
            TextView dayView;
            View colorView;

            private EventHolder(View itemView) {
                super(itemView);
                titleView = (TextView)itemView.findViewById(R.id.eventTitleTv);
                dateView = (TextView)itemView.findViewById(R.id.dateTv);
                dayView = (TextView)itemView.findViewById(R.id.dayTv);
                colorView = itemView.findViewById(R.id.event_color);
            }

        }

        /**
         * Creating this holder is what assigns the fragment's calendarView, so any use of it
         * before the list lays out row 0 finds null. The constructor also wires the month arrows
         * and the day-tap and month-scroll listeners.
         */
        private class HeaderHolder extends RecyclerView.ViewHolder {

            private ImageView previousButton;
            private ImageView nextButton;

            private TextView monthTitle;



            HeaderHolder(View itemView) {
                super(itemView);
                calendarView = (CompactCalendarView) itemView.findViewById(R.id.compact_calendar_view);
                previousButton = (ImageView)itemView.findViewById(R.id.previous_month);
                nextButton = (ImageView)itemView.findViewById(R.id.next_month);

                // Relies on primaryColor having been set by applyPrimaryColor.
                previousButton.setColorFilter(Color.parseColor(primaryColor));
                nextButton.setColorFilter(Color.parseColor(primaryColor));

                monthTitle = (TextView)itemView.findViewById(R.id.title);
                updateMonthTitle(monthTitle);
                previousButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calendarView.scrollLeft();

                    }
                });
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calendarView.scrollRight();
                    }
                });

                calendarView.setUseThreeLetterAbbreviation(true);
                calendarView.setCurrentDayBackgroundColor(Color.parseColor("#CDDC39"));
                calendarView.setCurrentSelectedDayBackgroundColor(Color.parseColor("#E040FB"));
                calendarView.setFirstDayOfWeek(Calendar.SUNDAY);
                
                calendarView.invalidate();

                calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
                    @Override
                    public void onDayClick(Date dateClicked) {
                        calendarView.setCurrentSelectedDayBackgroundColor(Color.parseColor("#CDDC39"));
                        List<Event> events = calendarView.getEvents(dateClicked);

                        long date = dateClicked.getTime();
                        Date dateObject = new Date(date);
                        String day = (String) android.text.format.DateFormat.format("dd", dateObject);
                        String name = (String) android.text.format.DateFormat.format("EEE", dateObject);


                        // A null result leaves the previous rows in place, while an empty list
                        // clears them.
                        if (events != null){
                            titles.clear();
                            dates.clear();
                            days.clear();
                            colors.clear();

                            for (Event event : events) {
                                titles.add((String)event.getData());
                                dates.add(day);
                                days.add(name);
                                colors.add(String.format("#%08X", event.getColor()));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onMonthScroll(Date firstDayOfNewMonth) {
                        try {
                            String date = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(firstDayOfNewMonth);
                            monthTitle.setText(new AppUtils(getActivity()).getYearSlash(date) + " " + new AppUtils(getActivity()).getMonthName(date));

                            String _date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(firstDayOfNewMonth);

                            loadEventsForDate(_date);
                            adapter.notifyDataSetChanged();

                            calendarView.setCurrentSelectedDayBackgroundColor(Color.TRANSPARENT);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }

    }
}
