/*
 * Builds the home screen: a list of timeline, homework and bus-stop cards, plus a collapsing app
 * bar and pull-to-refresh. On start, loadTimeline parses the cached "timelineResponse" JSON from
 * preferences into the TimelineAdapter and attaches the list only if parsing succeeds. For a
 * logged-in user who is online, it then adds a bus-stop section (loadBusRoutes, then loadBusStops)
 * and a homework section (loadTodaysHomework) as network answers arrive. onRefresh fetches a new
 * timeline and caches it, clears the adapter, reruns loadTimeline and then repeats the homework
 * and bus steps. The adapter must exist before any of these run, because every step writes into
 * it.
 */
package com.alridex.lgic.fragments;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.google.android.gms.maps.MapView;
import com.alridex.lgic.R;
import com.alridex.lgic.adapter.TimelineAdapter;
import com.alridex.lgic.api.BusRouteService;
import com.alridex.lgic.api.HomeContentApi;
import com.alridex.lgic.api.LoginApi;
import com.alridex.lgic.api.TodaysHomeworkApi;
import com.alridex.lgic.callback.ChoiceListener;
import com.alridex.lgic.callback.NoticeListener;
import com.alridex.lgic.callback.PairReporter;
import com.alridex.lgic.callback.ResultListener;
import com.alridex.lgic.callback.TextHandler;
import com.alridex.lgic.model.CalendarEvent;
import com.alridex.lgic.model.Contact2;
import com.alridex.lgic.model.EventItem;
import com.alridex.lgic.model.GalleryItem;
import com.alridex.lgic.model.HomeworkResponse;
import com.alridex.lgic.model.Notice;
import com.alridex.lgic.model.NotificationItem;
import com.alridex.lgic.network.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView schoolLogo;
    public AppBarLayout appBar;
    /**
     * Static, so it holds the refresh layout bound by the most recently created view of this
     * fragment, not one per instance.
     */
    public static SwipeRefreshLayout swipeRefresh;

    /**
     * Set only by updateCollapsed and updateToolbarVisibility; each flips only when the scroll
     * fraction crosses that method's threshold.
     */
    private boolean collapsed = false;
    private boolean toolbarVisible = true;
    /**
     * Position of the matched stop in busStops and stopNames, set by loadBusStops; indexOf gives
     * -1 when the name is absent.
     */
    private int selectedIndex = 0;

    private RecyclerView recyclerView;
    private LinearLayout homeLayout;
    private TimelineAdapter adapter;

    private Bundle savedState;
    private SharedPreferences prefs;
    private View rootView;

    private HomeworkResponse homeworkResponse;
    private String morningRoute, eveningRoute;
    private String primaryColor;

    /**
     * Parallel lists filled by loadBusStops: entry i of stopNames is the name of busStops entry i.
     * They are never cleared, so a second route load appends to them.
     */
    private List<Contact2> busStops;
    private List<String> stopNames;

    /**
     * A single object created in bindViews and overwritten by each loadBusStops call before it is
     * passed to the adapter.
     */
    private Contact2 currentStop;
    /**
     * Read per user: for a stored userName "u1" the key is "loggedInu1", and a missing key counts
     * as logged out.
     */
    private Boolean loggedIn = false;
    private String userName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // bindViews needs rootView, and the steps below use the views it finds, so inflation must
        // come first.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        bindViews();
        initPlaceholder();

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String logo = prefs.getString("logo", "");
        // The logo URL comes from preferences; with no stored value Glide is given an empty
        // string.
        Glide.with(getContext()).load(logo).into(schoolLogo);
        primaryColor = prefs.getString("primaryColor", "");
        userName = prefs.getString("userName", "");
        loggedIn = prefs.getBoolean("loggedIn" + userName, false);

        // Created before loadTimeline, which adds every parsed item straight into this adapter.
        adapter = new TimelineAdapter(getContext(), this, savedInstanceState);
        //if callback then only setup timeline
        loadTimeline(new TimelineCallback() {
            @Override
            public void onResult(String result) {
                // The result is "true" only when the whole cached response parsed; on malformed or
                // missing JSON the list is not attached here.
                if (result.equals("true")) {
                    setupRecyclerView();
                }
            }
        });

        // Must exist before loadBusRoutes runs, because its network callbacks append to these
        // lists.
        stopNames = new ArrayList<>();
        busStops = new ArrayList<>();

        if (loggedIn) {
            // An empty per-user settings value is reset first, so the check below depends on
            // resetTimelineSettings having stored something.
            if (prefs.getString("timelineSettings" + userName, "").isEmpty())
                AppUtils.resetTimelineSettings();

            if(!prefs.getString("timelineSettings" + userName, "").isEmpty()) {
                if (new AppUtils(getActivity()).isOnline()) {

                    // Bus and homework sections are requested only when the AppUtils checks allow
                    // them; each one appears later, from its own network callback.
                    if (AppUtils.isBusTimeNow())
                        loadBusRoutes();

                    if (AppUtils.isHomeworkEnabled())
                        loadTodaysHomework();

                }
            }
        }

        //for pulldown action
        swipeRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#FFFFFF"));
        // primaryColor must hold a colour string that Color.parseColor accepts, because it is used
        // here without a check.
        swipeRefresh.setColorSchemeColors(Color.parseColor(primaryColor));
        swipeRefresh.setOnRefreshListener(this);

        //home page showing to enable and disable swipe according to the vertical offset
        appBar.addOnOffsetChangedListener(this);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    /**
     * Calls onCreate and then onResume on the given MapView before initializing the maps library.
     * An exception from the initializer is printed and not rethrown.
     */
    public void initMap(Bundle savedInstanceState, MapView mapView) {
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        // prepares the maps library before use
        try {
            com.google.android.gms.maps.MapsInitializer.initialize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // app bar offset listener
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        // Fraction of the app bar scrolled away: with a total range of 200 and an offset of -60 it
        // is 0.3, which is enough to hide the toolbar.
        float percent = (float)Math.abs(verticalOffset)/(float)maxScroll;

        updateToolbarVisibility(percent);
        updateCollapsed(percent);

        // The offset is 0 only when the bar is fully expanded, so a pull while the bar is partly
        // collapsed cannot start a refresh.
        swipeRefresh.setEnabled(verticalOffset == 0);
    }

    private void updateToolbarVisibility(float percent) {
        // At or above 0.3 the toolbar counts as hidden, below it as shown; the early returns leave
        // the flag alone when it already matches.
        if (percent >= .3f) {
            if (!toolbarVisible)
                return;

            toolbarVisible = false;
        } else {
            if (toolbarVisible)
                return;

            toolbarVisible = true;
        }
    }

    private void updateCollapsed(float percent) {
        // Collapsed at 0.9 or more; for example, an offset of -180 over a range of 200 gives 0.9
        // and sets the flag once.
        if (percent >= .9f) {
            if (collapsed)
                return;

            collapsed = true;
        } else {
            if (!collapsed)
                return;

            collapsed = false;
        }
    }


    /**
     * Callers pass either a bus stop or a homework response, with the other set to null, and a
     * divider with the "now" text.
     */
    public void addSection(Notice divider, Contact2 busStop, HomeworkResponse homework) {
        adapter.addBusAndHomework(divider, busStop, homework);
    }

    public void addEventItem(JSONObject timeline) {

        // A JSONException is caught per item, so a malformed entry is skipped without making
        // loadTimeline report failure. updated_date becomes relative text through
        // AppUtils.timeAgo.
        try {
            EventItem eventItem = new EventItem(timeline.getString("title"),
                    AppUtils.timeAgo(timeline.getString("updated_date")),
                    timeline.getString("start_date"),
                    timeline.getString("end_date"),
                    timeline.getString("image"),
                    timeline.getString("description"));
            adapter.addTimelineEvent(eventItem);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public void addReminderItem(JSONObject calendar) {

        try {
            // Needs start_date and title; a missing key drops only this item.
            CalendarEvent reminderItem = new CalendarEvent(calendar.getString("start_date"),
                    calendar.getString("title"));
            adapter.addCalendarItem(reminderItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addGalleryItem(JSONObject gallery) {

        try {
            String albumName = gallery.getString("album_name");
            String albumId = gallery.getString("id");

            // Thumbnails are collected in array order, one per element of "images"; an empty array
            // gives an album with no thumbnails.
            List<String> image_ids = new ArrayList<>();
            JSONArray images = gallery.getJSONArray("images");
            for (int j = 0; j < images.length(); j++) {
                String id = images.getJSONObject(j).getString("image_thumb");
                image_ids.add(id);
            }
            GalleryItem item = new GalleryItem(albumId, albumName,
                    AppUtils.timeAgo(gallery.getString("updated_date")), image_ids);

            adapter.addGallery(item);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void addNotificationItem(JSONObject notification) {

        try {
            // Unlike events and galleries, updated_date is passed through unchanged rather than
            // through timeAgo.
            NotificationItem notificationItem = new NotificationItem(notification.getString("header"),
                    notification.getString("message"),
                    notification.getString("updated_date"),
                    notification.getString("can_attend"),
                    notification.getString("image"));

            adapter.addNotification(notificationItem);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initPlaceholder() {

    }


    /**
     * Called once an adapter has data: at start if the cached timeline parsed, or during refresh
     * when no adapter is attached yet.
     */
    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Asks BusRouteService for the user's morning and evening routes, then starts loadBusStops for
     * the routes that apply now.
     */
    private void loadBusRoutes() {

        String appUserId = prefs.getString("app_user_id", "");
        String publicKey = prefs.getString("publicKey", "");

        BusRouteService busRouteService = new BusRouteService();
        busRouteService.getBusGpsRoute(appUserId, publicKey, new PairReporter() {

            @Override
            public void accept(String status, String result) {
                // Only a "true" status is parsed, and a missing key in "message" ends the callback
                // through the JSONException handler.
                if (status.equals("true")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result).getJSONObject("message");
                        String busRouteMorning = jsonObject.getString("bus_route_morning");
                        String busRouteEvening = jsonObject.getString("bus_route_evening");
                        String gpsName = jsonObject.getString("gps_id_morning");
                        String eveningGpsName = jsonObject.getString("gps_id_evening");
                        String gpsAccessCode = jsonObject.getString("gps");
                        String userPassword = jsonObject.getString("gps_key");
                        morningRoute = busRouteMorning;
                        eveningRoute = busRouteEvening;
                        // With an empty gps code no stops are loaded, and no bus section appears.
                        if (!gpsAccessCode.isEmpty()) {

                            //walking on a route: load only the routes that are not walked
                            if (morningRoute.contains("Walking") || eveningRoute.contains("Walking")) {
                                // If both routes contain "Walking", neither call runs and nothing
                                // is added; the return also skips the time-of-day choice below.
                                if (!morningRoute.contains("Walking"))
                                    loadBusStops(gpsAccessCode, userPassword, gpsName, busRouteMorning);
                                if (!eveningRoute.contains("Walking"))
                                    loadBusStops(gpsAccessCode, userPassword, eveningGpsName, busRouteEvening);
                                return;
                            }

                            // HOUR_OF_DAY is 0 to 23, so 12:45 gives 12 and loads the morning
                            // route, while 13:05 gives 13 and loads the evening one.
                            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 12) {
                                loadBusStops(gpsAccessCode, userPassword, eveningGpsName, busRouteEvening);
                            } else {
                                loadBusStops(gpsAccessCode, userPassword, gpsName, busRouteMorning);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Fetches the stop list with the gps credentials, records every stop, picks the one named
     * gpsName and shows it, under the route name, in a "now" section.
     */
    private void loadBusStops(String gpsAccessCode, String userPassword, String gpsName, String busRoute) {

        LoginApi loginApi = new LoginApi();
        loginApi.login(gpsAccessCode, userPassword, new TextHandler() {
            @Override
            public void accept(String response) {
                try {

                    // The response must be a JSON array of objects with name, time, latitude and
                    // longitude, or the catch below ends the callback.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Contact2 busStop = new Contact2(jsonObject.getString("name"),
                                jsonObject.getString("time"),
                                jsonObject.getString("latitude"),
                                jsonObject.getString("longitude"));
                        stopNames.add(jsonObject.getString("name"));
                        busStops.add(busStop);
                    }

                    if (stopNames != null) {
                        // indexOf returns the first match. If gpsName is not in the list it
                        // returns -1, get(-1) throws, and the catch ends the callback with no
                        // section.
                        selectedIndex = stopNames.indexOf(gpsName);
                        // The route name replaces the stop name; the address, phone and email
                        // fields are then copied from the matched stop.
                        currentStop.setName(busRoute); //bus route morning or evening
                        currentStop.setAddress(busStops.get(selectedIndex).getAddress());
                        currentStop.setPhone(busStops.get(selectedIndex).getPhone());
                        currentStop.setEmail(busStops.get(selectedIndex).getEmail());

                        addSection(new Notice("divider", getResources().getString(R.string.now)), currentStop, null);
                        // The section is added after the timeline items already in the adapter,
                        // and refresh is called so it is shown.
                        adapter.refresh();
                    }


                } catch (Exception e) {
                    // Any exception, including one from parsing or from the index lookup, ends the
                    // callback quietly without adding a section.
                    return;
                }

            }
        });

    }

    /**
     * Passes "true" or "false" back from loadTimeline, so that callers decide whether to attach or
     * update the list.
     */
    interface TimelineCallback {
        void onResult(String result);
    }

    /**
     * Rebuilds the list from the "timelineResponse" JSON in preferences. Every one of the four
     * arrays must be present, or the callback gets "false". A divider is added only
     * when its section has items, and a data_type that is not listed is ignored.
     */
    private void loadTimeline(TimelineCallback callback) {

        // With no cached response the default is an empty string, the JSONObject constructor
        // throws, and the callback gets "false".
        String timeline = prefs.getString("timelineResponse", "");

        try {
            JSONObject jsonObject = new JSONObject(timeline);

            // Sections are added in a fixed order: todays, parents_availability, upcoming,
            // timeline. A missing array aborts the rest, but items already added stay in the
            // adapter.
            JSONArray todaysArray = jsonObject.getJSONArray("todays");
            if(todaysArray.length() != 0) {
                adapter.addDivider(new Notice("divider", getResources().getString(R.string.today)));
                for (int i = 0; i < todaysArray.length(); i++) {

                    JSONObject item = todaysArray.getJSONObject(i);
                    // An item without a data_type key throws here and ends the whole load with
                    // "false", unlike a bad field inside an item, which only drops that item.
                    String viewType = item.getString("data_type");
                    switch (viewType) {
                        case "notification":
                            addNotificationItem(item);
                            break;
                        case "calendar":
                            addReminderItem(item);
                            break;
                        case "events":
                            addEventItem(item);
                            break;
                        case "gallery":
                            addGalleryItem(item);
                            break;
                    }

                }
            }

            JSONArray parentsAvailability = jsonObject.getJSONArray("parents_availability");
            if(parentsAvailability.length() != 0) {
                adapter.addDivider(new Notice("divider", getResources().getString(R.string.parentsAvailability)));
                for (int i = 0; i < parentsAvailability.length(); i++) {

                    JSONObject item = parentsAvailability.getJSONObject(i);
                    String viewType = item.getString("data_type");
                    switch (viewType) {
                        case "notification":
                            addNotificationItem(item);
                            break;
                        case "calendar":
                            addReminderItem(item);
                            break;
                        case "events":
                            addEventItem(item);
                            break;
                        case "gallery":
                            addGalleryItem(item);
                            break;
                    }

                }
            }

            JSONArray upcomingArray = jsonObject.getJSONArray("upcoming");
            if(upcomingArray.length() != 0) {
                adapter.addDivider(new Notice("divider", getResources().getString(R.string.upcomingEvents)));
                for (int i = 0; i < upcomingArray.length(); i++) {

                    JSONObject item = upcomingArray.getJSONObject(i);
                    String viewType = item.getString("data_type");
                    switch (viewType) {
                        case "notification":
                            addNotificationItem(item);
                            break;
                        case "calendar":
                            addReminderItem(item);
                            break;
                        case "events":
                            addEventItem(item);
                            break;
                        case "gallery":
                            addGalleryItem(item);
                            break;
                    }

                }
            }

            JSONArray timelineArray = jsonObject.getJSONArray("timeline");
            if(timelineArray.length() != 0) {
                adapter.addDivider(new Notice("divider", getResources().getString(R.string.timeline)));
                for (int i = 0; i < timelineArray.length(); i++) {

                    JSONObject item = timelineArray.getJSONObject(i);
                    String viewType = item.getString("data_type");
                    switch (viewType) {
                        case "notification":
                            addNotificationItem(item);
                            break;
                        case "calendar":
                            addReminderItem(item);
                            break;
                        case "events":
                            addEventItem(item);
                            break;
                        case "gallery":
                            addGalleryItem(item);
                            break;
                    }

                }
            }

            // Reached only after all four sections parsed. Callers rely on this to attach the list.
            callback.onResult("true");

        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult("false");
        }

    }


    /**
     * When online, fetches today's homework and shows it if there is any. When offline, it shows
     * the copy saved by AppUtils.saveHomework from an earlier answer.
     */
    private void loadTodaysHomework() {

        // This local userName shadows the field of the same name.
        String userName = prefs.getString("userName", "");
        String appUserId = prefs.getString("app_user_id", "");
        String publicKey = prefs.getString("publicKey", "");

        AppUtils appUtils = new AppUtils(getActivity());

        if (appUtils.isOnline()) {

            TodaysHomeworkApi todaysHomeworkApi = new TodaysHomeworkApi();
            todaysHomeworkApi.fetchTodaysHomework(getActivity(), publicKey, appUserId, new NoticeListener() {
                @Override
                public void accept(String response) {
                    // A fragment that was left before the answer came shows nothing.
                    if (response != null && isAdded()) {
                        // The response is mapped straight onto HomeworkResponse; the status and
                        // message fields are read from that object.
                        homeworkResponse = new GsonBuilder().create().fromJson(response, HomeworkResponse.class);

                        if (homeworkResponse.getStatus().equals("true") && homeworkResponse.getMessage() != null && homeworkResponse.getMessage().size() > 0) {
                            // Saved before it is shown, so a later offline call can take the
                            // offline branch with this data.
                            AppUtils.saveHomework(homeworkResponse);
                            addSection(new Notice("divider", getResources().getString(R.string.now)), null, homeworkResponse);
                            adapter.refresh();
                        }
                    }
                }
            });

        } else {

            // Each call to loadHomework reads the saved copy again; a null result or an empty
            // message list adds nothing.
            if (AppUtils.loadHomework() != null) {
                if (AppUtils.loadHomework().getMessage().size() > 0) {
                    addSection(new Notice("divider", getResources().getString(R.string.now)), null, AppUtils.loadHomework());
                    adapter.refresh();
                }
            }

        }

    }

    /**
     * Looks up the views in rootView and also creates currentStop, which loadBusStops later fills.
     */
    private void bindViews() {
        appBar = (AppBarLayout) rootView.findViewById(R.id.appbar);

        schoolLogo = (ImageView) rootView.findViewById(R.id.schoolLogo);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.timelineSwipeRefresh);
        homeLayout = (LinearLayout) rootView.findViewById(R.id.homeFragment);

        currentStop = new Contact2();
    }

    // pull-to-refresh: reloads the timeline from the server
    @Override
    public void onRefresh() {
        // Cleared before the adapter is rebuilt, so the adapter can add its dividers again.
        adapter.dividerAdded = false;
        swipeRefresh.setRefreshing(true);
        AppUtils appUtils = new AppUtils(getContext());

        if (appUtils.isOnline()) {

            HomeContentApi homeContent = new HomeContentApi();
            homeContent.fetchTimeline(new ResultListener() {
                @Override
                public void accept(String result) {
                    // A tab that was left before the answer came changes nothing.
                    if (!isAdded()) return;

                    // A single editor is shared by both writes below: the timeline is written now
                    // and the album list when its answer arrives.
                    SharedPreferences.Editor editorTimeline = prefs.edit();

                    if (!result.equals("no-data")) {

                        HomeContentApi homeContent = new HomeContentApi();
                        // The album request runs on its own; when it answers, its result is stored
                        // with apply and nothing here waits for it.
                        homeContent.fetchAlbums(new ChoiceListener() {
                            @Override
                            public void accept(String result) {
                                editorTimeline.putString("galleryResponse", result);
                                editorTimeline.apply();
                            }
                        });

                        // commit writes the new response before loadTimeline reads
                        // "timelineResponse" back from preferences.
                        editorTimeline.putString("timelineResponse", result);
                        editorTimeline.commit();

                        // Cleared first so the reparsed items replace the old ones instead of
                        // adding duplicates.
                        adapter.clear();
                        loadTimeline(new TimelineCallback() {
                            @Override
                            public void onResult(String result) {
                                if (result.equals("true")) {
                                    // With no cached timeline at start the list has no adapter yet.
                                    if (recyclerView.getAdapter() == null)
                                        setupRecyclerView();
                                    adapter.notifyDataSetChanged();

                                    // Homework and bus sections come back only for a logged-in
                                    // user, and only after the timeline has parsed.
                                    if (loggedIn) {
                                        if (AppUtils.isHomeworkEnabled()) {
                                            loadTodaysHomework();
                                        }

                                        if (AppUtils.isBusTimeNow()) {
                                            loadBusRoutes();
                                        }
                                    }
                                }
                                // Stopped on either result, so a timeline that fails to parse does
                                // not leave the spinner on.
                                swipeRefresh.setRefreshing(false);
                            }
                        });
                    } else {
                        // The "no-data" answer shows a limited-connection message; centering the
                        // snackbar text uses APIs from API 17 on.
                        Snackbar snackbar = Snackbar
                                .make(rootView.findViewById(R.id.homeFragment), getResources().getString(R.string.limitedInternet), Snackbar.LENGTH_LONG);
                        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                            textView.setGravity(Gravity.CENTER);
                        }
                        snackbar.show();
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });

        }

        else {
            // Offline: no request is made, the message is shown on homeLayout, and the spinner is
            // stopped at once.
            Snackbar snack = Snackbar
                    .make(homeLayout, getResources().getString(R.string.noInternetConnection), Snackbar.LENGTH_LONG);
            TextView textView = (TextView) snack.getView().findViewById(R.id.snackbar_text);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                textView.setGravity(Gravity.CENTER);
            }
            snack.show();
            swipeRefresh.setRefreshing(false);
        }
    }

    // scrolls the list back to the top when the page is hidden
    @Override
    public void setUserVisibleHint( boolean isVisibleToUser )
    {
        super.setUserVisibleHint( isVisibleToUser );

        // recyclerView is still null if the hint arrives before onCreateView has run, hence the
        // check.
        if( ! isVisibleToUser )
        {
            if(recyclerView != null)
                recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
