package com.alridex.lgic.calendar;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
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

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.HintSpinnerAdapterFactory;
import com.alridex.lgic.api.CalendarApi;
import com.alridex.lgic.helper.CalendarHelper;
import com.alridex.lgic.model.Address;
import com.alridex.lgic.model.CalendarDate;
import com.alridex.lgic.model.Tally;
import com.alridex.lgic.network.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NepaliCalendarFragment extends Fragment implements View.OnClickListener {
    private ViewPager viewPager;

    private RecyclerView recyclerView;
    private TextView monthNameView;

    private TextView adBanner;
    private TextView bsLabel;

    private List<Address> events = new ArrayList<>();
    private List<Address> convertedEvents = new ArrayList<>();

    private  CalendarHelper calendarHelper;

    private boolean firstLoad = true;

    private boolean resetPager = true;

    private String primaryColor;

    private SharedPreferences prefs;

    private RelativeLayout toolbar;

    private PopupMenu categoryMenu;

    private ImageView overflowMenu;

    private String selectedCategory = "";

    private CalendarAdapter calendarAdapter;

    private Set<Tally> selectedDays = new HashSet<>();

    private Map<String, List<String>> categoryEvents;

    @SuppressLint("ApplySharedPref")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflating layout
        View rootView = inflater.inflate(R.layout.fragment_nepali_calendar, container, false);

        //binding views
        bindViews(rootView);

        //binding click listener
        bindClickListeners();

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        selectedCategory = prefs.getString("default_calendar_l", "");

        applyPrimaryColor();

        overflowMenu.setOnClickListener(overflowClickListener);


        //creating adapter and setting it as the recycler views adapter
        calendarAdapter = new CalendarAdapter();
        recyclerView.setAdapter(calendarAdapter);

        // When online, fresh data is fetched and cached first. When offline, only a cached
        // response can be shown.
        if (new AppUtils(getContext()).isOnline()) {
            new CalendarApi().fetchCalendarEvents((key, value) -> {
                // The callback reports success as the string "true". On failure the category
                // adapter and events are still rebuilt from any earlier cached response.
                if (key.equals("true")) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("calendarResponse", value);
                    // commit is synchronous, so the response is written before the readers below
                    // parse it again.
                    editor.commit();

                    setupCategoryMenu();
                }

                fillCategoryAdapter();

                refreshEvents();
            });
        } else {
            loadCalendarData();
        }
        return rootView;
    }

    private void loadCalendarData() {
        if (prefs.contains("calendarResponse")) {
            setupCategoryMenu();

            fillCategoryAdapter();

            refreshEvents();
        } else {
            Toast.makeText(getContext(), "No Data found for Calender", Toast.LENGTH_LONG).show();
        }
    }

    private void applyPrimaryColor() {
        primaryColor = prefs.getString("primaryColor", "");

        // Color.parseColor throws when the stored colour is empty or cannot be parsed, so a
        // primary colour has to be saved before this screen opens.
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));

        Drawable bannerBackground = adBanner.getBackground();
        // This assumes the banner background is a layer list that holds a gradient layer with this
        // id, and any other drawable causes a cast failure.
        GradientDrawable shape =  (GradientDrawable) ((LayerDrawable) bannerBackground).findDrawableByLayerId(R.id.backgroundColorLayout);
        shape.setColor(Color.parseColor(primaryColor));

        bsLabel.setTextColor(Color.parseColor(primaryColor));
    }

    private void setupCategoryMenu() {
        // The fragment can be detached when the network callback arrives, and a menu cannot be
        // built without a context.
        if (getActivity() == null)
            return;

        categoryMenu = new PopupMenu(getActivity(), overflowMenu);

        try {
            String calendarResponse = prefs.getString("calendarResponse", "[]");

            JSONArray mainArray = new JSONArray(calendarResponse);

            // With fewer than two categories there is nothing to switch between, so the menu
            // button is hidden.
            if (mainArray.length() < 2) {
                overflowMenu.setVisibility(View.GONE);
            }

            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject eventJson = mainArray.getJSONObject(i);

                String category = eventJson.getString("category");

                categoryMenu.getMenu().add(category);
            }

            categoryMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    selectedCategory = item.getTitle().toString();

                    loadEventsForCategory();

                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillCategoryAdapter() {
        try {
            String calendarResponse = prefs.getString("calendarResponse", "[]");

            JSONArray mainArray = new JSONArray(calendarResponse);

            HintSpinnerAdapterFactory adapterFactory = new HintSpinnerAdapterFactory(getActivity());

            ArrayAdapter<String> adapter = adapterFactory.createHintAdapter();

            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject eventJson = mainArray.getJSONObject(i);

                String category = eventJson.getString("category");

                adapter.add(category);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshEvents() {
        loadEventsForCategory();
    }

    private void loadEventsForCategory() {
        events.clear();

        calendarAdapter.clearEvents();

        convertedEvents.clear();

        String calendarResponse = prefs.getString("calendarResponse", "[]");

        try {
            JSONArray mainArray = new JSONArray(calendarResponse);

            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject eventJson = mainArray.getJSONObject(i);

                String detail = eventJson.getString("detail");

                String category = eventJson.getString("category");

                // Only events whose category equals the saved default or the menu choice are kept.
                // With an empty selection nothing matches, and the calendar stays blank.
                if (category.equals(selectedCategory)) {
                    JSONArray calendarEventList = new JSONArray(detail);

                    for (int z = 0; z < calendarEventList.length(); z++) {
                        JSONObject calendarEvent = calendarEventList.getJSONObject(z);

                        String date = calendarEvent.getString("start_date");
                        String message = calendarEvent.getString("message");
                        String type = calendarEvent.getString("color");

                        Address address = new Address();
                        address.setDate(date);
                        address.setMessage(message);
                        address.setColor(type);

                        String dayOfWeek = new AppUtils(getActivity()).getDayOfWeek(date);

                        address.setDayOfWeek(dayOfWeek);

                        events.add(address);
                    }
                }
            }

            //converting AD events to BS ones in a background thread.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    convertEventDates();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    //after converting the dates we can show them on the calendar
                    updateCalendar();
                }
            }.execute((Void) null, (Void) null, (Void) null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void convertEventDates() {
        // If the fragment is detached, no dates are converted, so convertedEvents stays empty.
        if (getActivity() == null)
            return;

        calendarHelper = new CalendarHelper(getActivity());

        // now we iterate thru the events and get the converted version.
        for (int i = 0; i < events.size(); i++) {
            Address adEvent = events.get(i);

            String[] adEventDate = adEvent.getDate().split("-");

            // Each stored date is split on "-" and read as year, month, day, so a date not in that
            // three-part numeric form throws here on the background thread. The converter's month
            // is zero based, which is why 1 is added when the date is rebuilt.
            CalendarDate bsEventDate = calendarHelper.convertToNepali(Integer.parseInt(adEventDate[0]), Integer.parseInt(adEventDate[1]), Integer.parseInt(adEventDate[2]));

            // This overwrites the AD date in place with the BS date, for example "2019-4-14"
            // becoming year, month + 1 and day of the converted date. The same Address objects are
            // in both lists, so events holds BS dates after this runs.
            adEvent.setDate(bsEventDate.getYear() + "-" + (bsEventDate.getMonth() + 1) + "-" + bsEventDate.getDay());

            convertedEvents.add(adEvent);
        }

    }

    // when the month gets changed
    //here we iterate thru the events and check if the current month contains the date of the event
    //if it contains it, then we put the day and its colors to the marking related thing
    private void updateCalendar() {
        calendarAdapter.clearEvents();

        // New sets are created on every pass, so callers that kept an older reference still see
        // the previous month.
        selectedDays = new HashSet<>();

        categoryEvents = new LinkedHashMap<>();

        // we have to categorize the events

        for (int i = 0; i < convertedEvents.size(); i++) {
            Address bsEvent = convertedEvents.get(i);

            String currentDate = monthNameView.getText().toString();

            String year = calendarHelper.formatYear(Integer.parseInt(bsEvent.getDate().split("-")[0]));
            String monthName = calendarHelper.formatMonth(Integer.parseInt(bsEvent.getDate().split("-")[1]));

            // A month matches by text: the localized year and month name must both appear in the
            // pager's current title. No numeric comparison is made, so the title text must be set
            // before this runs.
            if (currentDate.contains(year) && currentDate.contains(monthName)) {
                calendarAdapter.addEvent(bsEvent);

                Tally tally = new Tally();

                String day = new CalendarHelper().formatDay(Integer.parseInt(bsEvent.getDate().split("-")[2]));
                tally.setLabel(day);

                // The count is how many events in the shown month fall on this day.
                // collectEventDays rebuilds the whole list for every event, so the work grows with
                // the square of the event count.
                int frequency = Collections.frequency(collectEventDays(), day);

                tally.setCount(frequency);
                tally.setKey(bsEvent.getColor());


                // Every tally gets the same shared map, and each call adds this day's colour list
                // to it.
                tally.setValues(addCategoryDays(day));

                selectedDays.add(tally);
            }
        }

        // Moving back one page and forward again makes the pager fire its page-selected callback,
        // so the month pages redraw with the new markings. This happens only once, after the first
        // load.
        if (resetPager && viewPager != null) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

            resetPager = false;
        }

        // notifyDataSetChanged() is the adapter's refresh call. It is used here after all events for the month have
        // been added.
        calendarAdapter.notifyDataSetChanged();

        // The page-change callback calls updateCalendar only after this becomes false, so the
        // first pass is not run twice.
        firstLoad = false;
    }

    private List<String> collectEventDays() {
        List<String> days = new ArrayList<>();

        for (int i = 0; i < convertedEvents.size(); i++) {
            Address bsEvent = convertedEvents.get(i);

            String currentDate = monthNameView.getText().toString();

            String year = calendarHelper.formatYear(Integer.parseInt(bsEvent.getDate().split("-")[0]));
            String monthName = calendarHelper.formatMonth(Integer.parseInt(bsEvent.getDate().split("-")[1]));

            if (currentDate.contains(year) && currentDate.contains(monthName)) {
                String day = new CalendarHelper().formatDay(Integer.parseInt(bsEvent.getDate().split("-")[2]));
                days.add(day);
            }
        }

        return days;
    }

    private Map<String, List<String>> addCategoryDays(String day) {
        List<String> colors = new ArrayList<>();

        for (int i = 0; i < convertedEvents.size(); i++) {
            Address bsEvent = convertedEvents.get(i);

            String currentDate = monthNameView.getText().toString();

            String year = calendarHelper.formatYear(Integer.parseInt(bsEvent.getDate().split("-")[0]));
            String monthName = calendarHelper.formatMonth(Integer.parseInt(bsEvent.getDate().split("-")[1]));

            if (currentDate.contains(year) && currentDate.contains(monthName)) {
                String dayDetail = new CalendarHelper().formatDay(Integer.parseInt(bsEvent.getDate().split("-")[2]));

                if (dayDetail.equals(day)) {
                    String color = bsEvent.getColor();
                    colors.add(color);
                }
            }
        }

        // The key is the formatted day, so duplicate days overwrite the entry with an identical
        // list.
        categoryEvents.put(day, colors);

        return categoryEvents;
    }

    private View.OnClickListener overflowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (categoryMenu != null)
                categoryMenu.show();
        }
    };

    public TextView getMonthNameView() {
        return monthNameView;
    }

    public Set<Tally> getSelectedDays() {
        return selectedDays;
    }

    /*
     * In this method we bind click listeners to the views for the needed action.
     * */
    public void bindClickListeners() {
        adBanner.setOnClickListener(this);

        bsLabel.setOnClickListener(this);
    }

    public void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.calendar_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        overflowMenu = (ImageView) view.findViewById(R.id.overflow_menu);

        adBanner = (TextView) view.findViewById(R.id.ad);

        bsLabel = (TextView) view.findViewById(R.id.bs);

        toolbar = (RelativeLayout) view.findViewById(R.id.toolbar);
    }

    /*
     * Recycler view adapter. The first item shows the calendar with a pager,
     * the following items show the events.
     * */
    private class CalendarAdapter extends RecyclerView.Adapter {

        private MonthPagerAdapter monthPagerAdapter;

        // lastPosition will help us in determining if the user has moved forward or back
        // we can use that to determine which month the pager is showing
        private int lastPosition = 0;
        private int currentMonth = -1;

        // values shown beside the english month name for every page, and the english month names
        private Map<Integer, Integer> englishYears;
        private String[] englishMonthNames;

        //list of all the events which occurs in the month that the pager is showing
        private List<Address> events = new ArrayList<>();

        //helper object for calculations and stuff
        private CalendarHelper calendarHelper;

        private boolean isHeaderPosition(int position) {
            return position == 0;
        }

        @Override
        public int getItemCount() {
            // as our list doesn't include the header we need to add 1 to the total size
            return events.size() + 1;
        }

        // get the type of model displayed at the given position: 0 for the header, 1 for an event.
        @Override
        public int getItemViewType(int position) {
            if (isHeaderPosition(position)) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nepali_calendar_header, parent, false);
                return new HeaderViewHolder(headerView);
            }
            // Only types 0 and 1 come from the view-type method, so anything else is treated as a
            // programming error.
            if (viewType != 1) {
                throw new RuntimeException("there is no type that matches the type " +
                        viewType + " + make sure your using types correctly");
            }
            View eventView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.calendar_footer, parent, false);
            return new EventViewHolder(eventView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof EventViewHolder) {
                EventViewHolder viewHolder = (EventViewHolder) holder;
                // The subtraction of 1 skips the header row.
                Address address = events.get(position - 1);

                CalendarHelper calendarHelper = new CalendarHelper();

                String day = calendarHelper.formatDay(Integer.parseInt(address.getDate().trim().split("-")[2]));

                viewHolder.dateText.setText(day);
                viewHolder.dateText.setTag(address.getColor());

                viewHolder.eventTitle.setText(address.getMessage());

                viewHolder.dayText.setText(calendarHelper.localizeWeekday(address.getDayOfWeek()));

                // The event's colour string comes straight from the server, and parseColor throws
                // if its format is invalid.
                viewHolder.colorView.setBackgroundColor(Color.parseColor(address.getColor()));
            }
        }

        // adds an event to the list shown below the header
        void addEvent(Address address) {
            events.add(address);
        }

        // we use this method to clear our events list and refresh the view
        void clearEvents() {
            // This empties the list and refreshes right away, so the header stays visible while
            // events are rebuilt.
            events.clear();
            notifyDataSetChanged();
        }

        // class used to hold the event layout
        private class EventViewHolder extends RecyclerView.ViewHolder {

            TextView eventTitle;
            TextView dateText;
            TextView dayText;
            View colorView;

            private EventViewHolder(View itemView) {
                super(itemView);

                //getting views only for the first time as android recycles view
                eventTitle = (TextView) itemView.findViewById(R.id.eventTitleTv);
                dateText = (TextView) itemView.findViewById(R.id.dateTv);
                dayText = (TextView) itemView.findViewById(R.id.dayTv);
                colorView = itemView.findViewById(R.id.event_color);
            }
        }

        // Pager adapter class used to hold the fragments passed.
        private class MonthPagerAdapter extends FragmentStatePagerAdapter {

            private final List<Fragment> fragments = new ArrayList<>();

            private MonthPagerAdapter(FragmentManager supportFragmentManager) {
                super(supportFragmentManager);
            }

            private void addFragment(Fragment fragment) {
                fragments.add(fragment);
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE forces the pager to recreate its pages whenever the data
                // set changes.
                return POSITION_NONE;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

        }


        // class used to hold the header Data
        private class HeaderViewHolder extends RecyclerView.ViewHolder implements ViewPager.OnPageChangeListener, View.OnClickListener {

            private ImageView prevMonthButton;
            private ImageView nextMonthButton;
            private TextView englishMonthName;

            HeaderViewHolder(View itemView) {
                super(itemView);

                //setting up pager
                viewPager = (ViewPager) itemView.findViewById(R.id.viewPager);
                viewPager.addOnPageChangeListener(this);

                //setting up next/prev buttons
                prevMonthButton = (ImageView) itemView.findViewById(R.id.previous_month);
                nextMonthButton = (ImageView) itemView.findViewById(R.id.next_month);

                prevMonthButton.setColorFilter(Color.parseColor(primaryColor));
                nextMonthButton.setColorFilter(Color.parseColor(primaryColor));

                //setting up listeners on the buttons
                prevMonthButton.setOnClickListener(this);
                nextMonthButton.setOnClickListener(this);

                //setting up month name and english month name views.
                monthNameView = (TextView) itemView.findViewById(R.id.month_name);
                englishMonthName = (TextView) itemView.findViewById(R.id.english_month_name);


                setupMonths();
                selectCurrentMonth();
            }

            private void setupMonths() {
                calendarHelper = new CalendarHelper(getActivity());

                monthPagerAdapter = new MonthPagerAdapter(getChildFragmentManager());

                // set the first month's title before the pager gets filled
                englishYears = calendarHelper.getEnglishYears();
                englishMonthNames = calendarHelper.getEnglishMonthNames();
                // The title of page 0 is set before the pager has any pages, so the month check
                // below has text to read.
                monthNameView.setText(calendarHelper.getMonthTitle(0));

                viewPager.setAdapter(monthPagerAdapter);

                // creating a fragment for every month with its number of days
                // and the index of the weekday it starts on
                for (int i = 0; i < calendarHelper.getPageCount(); i++) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("no_of_days", calendarHelper.getDaysInMonth(i));
                    bundle.putInt("week_start_index", calendarHelper.getWeekStartIndex(i));
                    MonthCalendarFragment calendarFragment = new MonthCalendarFragment();
                    calendarFragment.setArguments(bundle);
                    monthPagerAdapter.addFragment(calendarFragment);
                }

                // Observers are notified only once, after every month fragment is added.
                monthPagerAdapter.notifyDataSetChanged();
            }

            private void selectCurrentMonth() {
                // As we already have all the months created in the pager we just need set
                // particular current month. For that we need to get the current year and using that
                // year we get its corresponding page in the pager.
                Calendar mCal = Calendar.getInstance();
                int currentYear = mCal.get(Calendar.YEAR);
                int yearPage = calendarHelper.getPageForYear(currentYear);
                viewPager.setCurrentItem(yearPage);

                // now that we have set the page in the current year we need to set the current month,
                // taken from the current BS date. Its month is zero based, so we add 1 before formatting it.
                CalendarDate bsCurrent = calendarHelper.getCurrentDate();

                // the pager is in the current year now but it might not be in the current month
                // so using a loop we check if the current date's month is in front even if it is in
                // the current year. If not, we next page until its in front.
                while (true) {
                    String currentDate = monthNameView.getText().toString();

                    // as the dates are localized we need to localize them
                    // before checking if the string contains it.
                    String year = calendarHelper.formatYear(bsCurrent.getYear());
                    String month = calendarHelper.formatMonth(bsCurrent.getMonth() + 1);

                    if (currentDate.contains(year) && currentDate.contains(month)) {
                        break;
                    } else {
                        // setCurrentItem fires onPageSelected(position), which updates the title, so each pass
                        // reads the new page title.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                monthNameView.setText(calendarHelper.getMonthTitle(position));

                if (!firstLoad)
                    updateCalendar();

                MonthCalendarFragment calendarFragment = (MonthCalendarFragment) monthPagerAdapter.getItem(position);
                calendarFragment.loadCalendar();

                //set this to determine the next and previous month
                //movement directions so we can increase or decrease our @currentMonth variable

                if (position > lastPosition) {
                    currentMonth++;
                    // The index wraps from 11 back to 0 and from 0 to 11, which keeps
                    // englishMonthNames in range.
                    if (currentMonth > 11)
                        currentMonth = 0;
                } else {
                    currentMonth--;
                    if (currentMonth < 0)
                        currentMonth = 11;
                }

                englishMonthName.setText(" - " +
                        String.format("%s %s",
                                englishMonthNames[currentMonth],
                                englishYears.get(position)));

                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int p) {
            }

            @Override
            public void onPageScrolled(int p, float p1, int p3) {
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.previous_month:
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                        break;

                    case R.id.next_month:
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        break;

                }
            }
        }

    }

    // this method will show the clicked date events
    public void showEventsForDay(String day) {

        calendarAdapter.clearEvents();

        for (Address bsEvent : convertedEvents) {

            String currentDate = monthNameView.getText().toString();

            String year = calendarHelper.formatYear(Integer.parseInt(bsEvent.getDate().split("-")[0]));
            String monthName = calendarHelper.formatMonth(Integer.parseInt(bsEvent.getDate().split("-")[1]));

            String dayDetail = new CalendarHelper().formatDay(Integer.parseInt(bsEvent.getDate().split("-")[2]));

            // Events are matched on the shown month and on the formatted day string passed in,
            // which must be formatted the same way.
            if (currentDate.contains(year) && currentDate.contains(monthName) && dayDetail.equals(day)) {

                calendarAdapter.addEvent(bsEvent);
            }
        }

        calendarAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad:
                ((CalendarParentFragment) getParentFragment()).switchCalendar("AD");
                break;
        }
    }
}
