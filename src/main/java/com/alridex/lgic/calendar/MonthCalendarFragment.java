/*
 * Shows one month as a seven-column grid: a row of weekday headers, then 42 day cells numbered
 * from two arguments, the month length and the 1-based column of day one. After the first layout
 * pass, and on each loadCalendar call, an AsyncTask reads the event tallies and month label from
 * the parent NepaliCalendarFragment. It then draws up to three coloured dots under matching days,
 * and circles today in orange when the label shows the current month and year. Cells are matched
 * to tallies and to today by their displayed text, so all day text must come from the same
 * getDayText. Tapping a day circles it and asks the parent to show that day's events.
 */
package com.alridex.lgic.calendar;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.helper.CalendarHelper;
import com.alridex.lgic.model.CalendarDate;
import com.alridex.lgic.model.Tally;

import java.util.Set;

public class MonthCalendarFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

    private LinearLayout parentLayout;
    private RecyclerView recyclerView;

    private CalendarHelper calendarHelper;

    /**
     * Both are read once in onCreate and default to -1 when the argument is absent. weekStartIndex
     * is the 1-based grid column of day one, and noOfDays is how many cells get a day number.
     */
    private int noOfDays, weekStartIndex;

    private void initRecyclerView() {
        // Seven columns put each week on one row, so adapter position 7 + 7*w + c is week w,
        // column c. The adapter always reports 49 items, which is why a fixed size is declared.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 7);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        CalendarAdapter adapter = new CalendarAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(4);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_calendar_content_view, container, false);

        // Views must be bound first, because the layout listener and the adapter setup both use
        // the fields set here.
        bindViews(view);

        registerLayoutListener();

        initRecyclerView();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set before the fragment is created. If both keys are missing, no cell
        // gets a day number, because position - 7 < -1 + (-1 - 1) = -3 never holds.
        noOfDays = getArguments().getInt("no_of_days", -1);
        weekStartIndex = getArguments().getInt("week_start_index", -1);
        calendarHelper = new CalendarHelper();
    }

    protected void registerLayoutListener() {
        ViewTreeObserver viewTreeObserver = parentLayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(this);
    }

    /**
     * Re-runs the dot and today decoration against whatever tallies and month label the parent
     * holds when it is called.
     */
    public void loadCalendar() {
        new CalendarLoadTask().execute();
    }

    protected void bindViews(View view) {
        parentLayout = view.findViewById(R.id.parent);
        recyclerView = view.findViewById(R.id.recycler_view);
    }

    @Override
    public void onGlobalLayout() {
        // Loading here rather than in onCreateView means the grid's children exist when
        // onPostExecute walks them. Removing the listener afterwards stops later layout passes
        // from each starting another task.
        new CalendarLoadTask().execute();
        parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Non-static so it can reach the fragment's recyclerView and calendarHelper. onPreExecute,
     * doInBackground and onPostExecute run in that order, the first and last on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class CalendarLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Filled by doInBackground. They stay empty if no activity is attached at that time.
         */
        private String dayOfMonth = "";
        private String monthName = "";
        private String yearText = "";


        /**
         * Snapshot of the parent's selected days, taken in onPreExecute. Each Tally's label is
         * compared with a cell's day text.
         */
        private Set<Tally> events;

        private TextView monthLabel;

        @Override
        protected Void doInBackground(Void... voids) {


            if (getActivity() != null) {
                // Month and year text come from this context-aware helper. The day text uses the
                // fragment's own helper, the one the adapter uses to label cells, so the later
                // equals check compares text made the same way.
                CalendarHelper calendarHelper = new CalendarHelper(getActivity());
                CalendarDate currentDate = calendarHelper.getCurrentDate();

                int year = currentDate.getYear();
                int month = currentDate.getMonth() + 1;
                int day = currentDate.getDay();

                monthName = calendarHelper.getMonthName(month);
                yearText = calendarHelper.getYearText(year);
                dayOfMonth = MonthCalendarFragment.this.calendarHelper.getDayText(day);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            /*reset the tags and backgrounds of all the day textviews which were modified
                       earlier for representing dots in those days and current day*/

            if (recyclerView != null) {
                // Starts at child 7 to skip the header row, treating each child index as the grid
                // position.
                for (int i = 7; i < recyclerView.getChildCount(); i++) {
                    LinearLayout layout = (LinearLayout) recyclerView.getChildAt(i);
                    TextView textView = layout.findViewById(R.id.day);
                    LinearLayout viewContainer = layout.findViewById(R.id.view_parent);
                    View viewOne = viewContainer.findViewById(R.id.view);
                    View viewTwo = viewContainer.findViewById(R.id.view1);
                    View viewThree = viewContainer.findViewById(R.id.view2);

                    if (textView != null) {
                        // Clearing every tag, background and dot first removes the previous run's
                        // marks and any tap selection, so a rerun starts from bare cells. It also
                        // replaces the day-text tag the adapter set with an empty one.
                        textView.setTag("");
                        textView.setBackground(null);

                        viewOne.setVisibility(View.GONE);
                        viewTwo.setVisibility(View.GONE);
                        viewThree.setVisibility(View.GONE);

                        if (events != null) {
                            for (Tally tally : events) {
                                // A tally applies to a cell when its label equals the cell's text,
                                // and its colour list is looked up under that same label.
                                if (textView.getText().toString().equals(tally.getLabel())) {

                                    // The count picks the dots: 1 shows the first dot view, 2 the
                                    // first and third, and 3 to 6 all three; any other count
                                    // leaves them hidden. Colours come from the first one, two or
                                    // three list entries. For example, count 2 colours the first
                                    // dot with entry 0 and the third with entry 1.
                                    switch (tally.getCount()) {

                                        case 1:
                                            viewOne.setVisibility(View.VISIBLE);
                                            // mutate() gives this view its own drawable state, so
                                            // recolouring it does not recolour other views that
                                            // share the same background resource.
                                            GradientDrawable backgroundOne = (GradientDrawable) viewOne.getBackground().mutate();
                                            backgroundOne.setColor(Color.parseColor(tally.getValues().get(tally.getLabel()).get(0)));
                                            break;

                                        case 2:


                                            viewOne.setVisibility(View.VISIBLE);
                                            viewThree.setVisibility(View.VISIBLE);

                                            GradientDrawable backOne = (GradientDrawable) viewOne.getBackground().mutate();
                                            GradientDrawable backThree = (GradientDrawable) viewThree.getBackground().mutate();

                                            backOne.setColor(Color.parseColor(tally.getValues().get(tally.getLabel()).get(0)));
                                            backThree.setColor(Color.parseColor(tally.getValues().get(tally.getLabel()).get(1)));
                                            break;

                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:
                                            viewOne.setVisibility(View.VISIBLE);
                                            viewTwo.setVisibility(View.VISIBLE);
                                            viewThree.setVisibility(View.VISIBLE);

                                            GradientDrawable backgroundOne1 = (GradientDrawable) viewOne.getBackground().mutate();
                                            GradientDrawable backgroundTwo1 = (GradientDrawable) viewTwo.getBackground().mutate();
                                            GradientDrawable backgroundThree1 = (GradientDrawable) viewThree.getBackground().mutate();

                                            backgroundOne1.setColor(Color.parseColor(tally.getValues().get(tally.getLabel()).get(0)));
                                            backgroundTwo1.setColor(Color.parseColor(tally.getValues().get(tally.getLabel()).get(1)));
                                            backgroundThree1.setColor(Color.parseColor(tally.getValues().get(tally.getLabel()).get(2)));
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (getActivity() != null) {

                // Today is circled only when the parent's month label contains both the current
                // month name and the year text, meaning the grid shows the current month. When
                // there is no label, this check is skipped and highlighting goes ahead.
                if (monthLabel != null && (!monthLabel.getText().toString().contains(monthName) || !monthLabel.getText().toString().contains(yearText))) {
                    return;
                }

                /*highlight current day with background*/

                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    LinearLayout llChild = (LinearLayout) recyclerView.getChildAt(i);
                    TextView textView = llChild.findViewById(R.id.day);
                    if (textView == null || TextUtils.isEmpty(textView.getText().toString())) {
                        continue;
                    }

                    if (textView.getText().toString().equals(dayOfMonth)) {
                        // This tag marks today's cell, so a later tap keeps its circle instead of
                        // clearing it.
                        textView.setTag("current_day_tag");
                        textView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.circle));
                        GradientDrawable background = (GradientDrawable) textView.getBackground().mutate();
                        background.setColor(Color.parseColor("#ffa500"));
                    }
                }
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (getActivity() != null) {
                // Both reads cast the parent to NepaliCalendarFragment and run on the UI thread
                // before the background step.
                monthLabel = ((NepaliCalendarFragment) getParentFragment()).getMonthNameView();
                events = ((NepaliCalendarFragment) getParentFragment()).getSelectedDays();
            }
        }

    }


    private class CalendarAdapter extends RecyclerView.Adapter {

        /**
         * Loaded when the adapter is built. Entries 0 to 6 label the header cells by position.
         */
        private final String[] weekNames = getResources().getStringArray(R.array.week_name);

        private boolean isWeekHeader(int position) {
            return position < 7;

        }

        @Override
        public int getItemCount() {
            // Seven header cells plus 42 day cells, enough for six weeks.
            return 49;
        }

        @Override
        public int getItemViewType(int position) {
            if (isWeekHeader(position)) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;

            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_content_header, parent, false);
                return new HeaderHolder(view);
            } else if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_content, parent, false);
                return new DayHolder(view);
            }
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof HeaderHolder) {
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.weekLabel.setText(weekNames[position]);

                // Among positions 0 to 6 only 6 passes this test, so only the last column's header
                // turns red.
                if (position != 0 && position % 6 == 0) {
                    headerHolder.weekLabel.setTextColor(Color.RED);
                }
            } else if (holder instanceof DayHolder) {
                DayHolder dayHolder = (DayHolder) holder;
                // These are the last column of each day row (position % 7 == 6), matching the red
                // header above.
                if (position == 13 || position == 20 || position == 27 || position == 34 || position == 41 || position == 48) {
                    dayHolder.dayText.setTextColor(Color.RED);
                }

                // With weekStartIndex 3 and noOfDays 30, position 9 gives day 9 - 5 - 3 = 1 and
                // position 38 gives day 30. Positions 39 and above fail the test and keep their
                // layout text. Positions 7 and 8 also pass and send -1 and 0 to getDayText.
                if (position - 7 < noOfDays + (weekStartIndex - 1)) {
                    int day = position - 5 - weekStartIndex;
                    dayHolder.dayText.setText(calendarHelper.getDayText(day));
                    // The tag starts as the day text. The load task later resets it to empty or to
                    // today's marker.
                    dayHolder.dayText.setTag(dayHolder.dayText.getText().toString());
                }
            }
        }

        class DayHolder extends RecyclerView.ViewHolder {

            private TextView dayText;

            DayHolder(View itemView) {
                super(itemView);

                dayText = itemView.findViewById(R.id.day);
                dayText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DayHolder.this.onDayClicked();

                    }
                });
            }

            /**
             * Circles the tapped cell, today's cell and any untagged cell, and clears every other
             * non-empty cell, then passes the tapped text to the parent. An empty cell skips the
             * redraw but still reaches the parent with an empty string.
             */
            private void onDayClicked() {
                if (!TextUtils.isEmpty(dayText.getText().toString())) {
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        LinearLayout llChild = (LinearLayout) recyclerView.getChildAt(i);
                        TextView textView = llChild.findViewById(R.id.day);
                        if (textView == null || TextUtils.isEmpty(textView.getText().toString()))
                            continue;

                        // Compares the child index with the adapter position, relying on the same
                        // grid-position assumption as the load task.
                        if (i == getAdapterPosition() || textView.getTag() == null || textView.getTag().toString().equals("current_day_tag")) {
                            textView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.circle));
                        } else {
                            textView.setBackground(null);
                        }
                    }
                }

                // Any exception here, such as a failed cast when the parent is another fragment
                // type, is printed and not rethrown.
                try {
                    Fragment fragment = getParentFragment();
                    if (fragment != null) {
                        NepaliCalendarFragment calendarFragment = (NepaliCalendarFragment) fragment;
                        calendarFragment.showEventsForDay(dayText.getText().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        class HeaderHolder extends RecyclerView.ViewHolder {

            private TextView weekLabel;

            HeaderHolder(View itemView) {
                super(itemView);

                weekLabel = itemView.findViewById(R.id.week);
            }
        }

    }
}
