/*
 * Builds the menu tab: a list of feature entries that open activities, gated on a per-user
 * logged-in flag in default shared preferences, plus an account area for switching between saved
 * students and logging one out. onCreateView inflates the layout, reads the theme color and active
 * user, and binds views. onActivityCreated fills the list and wires clicks, and onResume refreshes
 * the login state that the click handlers later read. The account popup rows come from
 * StudentSessionStore and stay aligned with the userNames list. A confirmed logout sends the
 * chosen student's app user id through LogoutRequest, then cancels scheduled reminders, runs
 * UserDataCleaner, activates the first remaining student and returns to Dashboard.
 */
package com.alridex.lgic.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alridex.lgic.R;
import com.alridex.lgic.activities.About;
import com.alridex.lgic.activities.AboutAlridex;
import com.alridex.lgic.activities.AbsentNote;
import com.alridex.lgic.activities.Account;
import com.alridex.lgic.activities.Album;
import com.alridex.lgic.activities.Appreciation;
import com.alridex.lgic.activities.Attendance;
import com.alridex.lgic.activities.Blog;
import com.alridex.lgic.activities.BusGpsLocations;
import com.alridex.lgic.activities.BusRoutes;
import com.alridex.lgic.activities.ChangePassword;
import com.alridex.lgic.activities.ChangePasswordFirstTime;
import com.alridex.lgic.activities.Complain;
import com.alridex.lgic.activities.Dashboard;
import com.alridex.lgic.activities.DownloadableAssignments;
import com.alridex.lgic.activities.Downloads;
import com.alridex.lgic.activities.Events;
import com.alridex.lgic.activities.Homework;
import com.alridex.lgic.activities.Library;
import com.alridex.lgic.activities.LogIn;
import com.alridex.lgic.activities.Profile;
import com.alridex.lgic.activities.Routine;
import com.alridex.lgic.activities.Settings;
import com.alridex.lgic.activities.Videos;
import com.alridex.lgic.activities.WebViewResult;
import com.alridex.lgic.adapter.LoginPopupAdapter;
import com.alridex.lgic.adapter.MoreListAdapter;
import com.alridex.lgic.adapter.StudentListAdapter;
import com.alridex.lgic.api.LogoutRequest;
import com.alridex.lgic.callback.TextObserver;
import com.alridex.lgic.model.SelectionLists;
import com.alridex.lgic.model.LookupItem;
import com.alridex.lgic.util.AlertHelper;
import com.alridex.lgic.helper.AlarmIdStore;
import com.alridex.lgic.helper.CalendarAlarms;
import com.alridex.lgic.helper.LibraryAlarmIdStore;
import com.alridex.lgic.helper.StudentSessionStore;
import com.alridex.lgic.helper.UserDataCleaner;
import com.alridex.lgic.network.AppUtils;
import com.alridex.lgic.school_meridian.MPRC;
import com.alridex.lgic.school_meridian.PATs_Resources;
import com.alridex.lgic.school_meridian.ParentDailyReport;
import com.alridex.lgic.school_meridian.ReportCard;
import com.alridex.lgic.services.BirthdayReminderServices;
import com.alridex.lgic.services.CalendarServices;
import com.alridex.lgic.services.HomeworkReminderServices;
import com.alridex.lgic.services.LibraryBookReminderService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles plain view clicks (footer, login button, account icon, name) through onClick and menu
 * row clicks through onItemClick.
 */
public class MoreFragment extends android.support.v4.app.Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Parallel static arrays: the icon at index i pairs with the title at index i in
     * MoreListAdapter, and list position i is the case number handled by openVedaScreen or
     * openMeridianScreen. Being static, they are shared by every instance and replaced by
     * loadMenuResources.
     */
    public static int[] menuIcons = {};
    public static String[] menuTitles = {};
    private ProgressDialog progressDialog;
    /**
     * Row titles and icons for the account popup, kept parallel and rebuilt by buildAccountMenu on
     * each open.
     */
    private List<String> popupTitles = new ArrayList<String>();
    private List<Integer> popupIcons = new ArrayList<Integer>();
    /**
     * Students last loaded from the studentList preference; the student picker's click handler
     * indexes it by row position.
     */
    private List<LookupItem> students = new ArrayList<LookupItem>();
    /**
     * Student ids in the same order as the student rows of the account popup; the popup listener
     * maps a row position back to an id through this list.
     */
    private List<String> userNames = new ArrayList<String>();
    private SharedPreferences prefs;
    private String primaryColor;
    /**
     * Cached login state for the active user, refreshed in onResume and read by buildAccountMenu;
     * the screen-opening methods read the preference afresh instead.
     */
    private Boolean loggedIn = false;
    private ListPopupWindow accountPopup;
    private Button loginButton;
    private ListView moreOptionList;
    private ImageView loginOptionView;
    private LinearLayout anchorView;
    /**
     * Id of the student in focus; reloaded from preferences in onResume and overwritten by the
     * account popup with the student chosen for logout, which performLogout then hands to
     * UserDataCleaner.
     */
    private String userName;
    private TextView userNameView;
    private Toolbar toolbar;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_more, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // primaryColor must hold a string Color.parseColor accepts, such as "#3F51B5"; the empty
        // default makes parseColor throw IllegalArgumentException when the button and toolbar are
        // tinted.
        primaryColor       = prefs.getString("primaryColor", "");
        userName           = prefs.getString("userName","");
        progressDialog     = new ProgressDialog(getContext());

        // Views must be bound before setupToolbar and the button tint below use them.
        bindViews();
        setupToolbar();
        setHasOptionsMenu(true);
        loginButton.setBackgroundColor(Color.parseColor(primaryColor));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Menu arrays are loaded here, once the fragment is attached and getResources works; the
        // adapter created next reads them.
        loadMenuResources();
        // set adapter for moreOptionList list
        moreOptionList.setAdapter(new MoreListAdapter(getContext(),menuTitles, menuIcons));

        // add footer of the list
        View view = LayoutInflater.from(getContext()).inflate(R.layout.menu_footer_layout, moreOptionList, false);
        // The footer gets its own click listener, so onClick opens AboutAlridex when the clicked
        // view's id is R.id.footerView.
        moreOptionList.addFooterView(view);
        view.setOnClickListener(this);
        // Listeners are set last, once the adapter and footer are in place.
        setClickListeners();
    }

    /**
     * All lookups go through rootView, so this must run after inflation in onCreateView.
     */
    private void bindViews(){
        toolbar            = (Toolbar) rootView.findViewById(R.id.toolbar);
        moreOptionList     = (ListView) rootView.findViewById(R.id.moreOptionList);
        loginButton        = (Button) rootView.findViewById(R.id.menu_loginBtn);
        loginOptionView    = (ImageView) rootView.findViewById(R.id.loginOptionIV);
        anchorView         = (LinearLayout) rootView.findViewById(R.id.anchorView);
        userNameView       = (TextView) rootView.findViewById(R.id.userNameTV);
    }

    private void setClickListeners(){
        loginButton.setOnClickListener(this);
        loginOptionView.setOnClickListener(this);
        moreOptionList.setOnItemClickListener(this);
        userNameView.setOnClickListener(this);
    }

    /**
     * Installs the bound toolbar as the host activity's action bar; the cast requires the host to
     * be an AppCompatActivity, otherwise a ClassCastException is thrown.
     */
    private void setupToolbar(){
        toolbar.setVisibility(View.VISIBLE);
        ((android.support.v7.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.menu));
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));
    }

    /**
     * Chooses one icon set and the matching title string array. Each icon array is positional: the
     * Veda set lists 20 icons for positions 0 to 19 of openVedaScreen, so position 3 shows
     * ic_chart and opens the result screen.
     */
    private void loadMenuResources(){
        int[] menuIconsVeda = {
                R.mipmap.ic_more_routine,
                R.mipmap.ic_more_homework,
                R.mipmap.ic_attendance,
                R.mipmap.ic_chart,
                R.mipmap.ic_account,
                R.mipmap.ic_more_event,
                R.drawable.ic_blog,
                R.mipmap.ic_more_gallery,
                R.mipmap.ic_library,
                R.mipmap.ic_leave_note,
                R.mipmap.ic_more_feedback,
                R.mipmap.ic_like,
                R.mipmap.ic_download_arrow,
                R.mipmap.ic_downloadable_assignment,
                R.mipmap.ic_video,
                R.mipmap.ic_mark,
                R.mipmap.ic_bus_tracking,
                R.mipmap.ic_user_profile,
                R.mipmap.ic_more_about,
                R.mipmap.ic_gear_setting

        };

        int[] menuIconsMeridian = {
                R.mipmap.ic_more_routine,
                R.mipmap.ic_download_arrow,
                R.mipmap.ic_more_homework,
                R.mipmap.ic_chart,
                R.mipmap.ic_chart,
                R.mipmap.ic_more_event,
                R.drawable.ic_blog,
                R.mipmap.ic_more_gallery,
                R.mipmap.ic_leave_note,
                R.mipmap.ic_more_feedback,
                R.mipmap.ic_like,
                R.mipmap.ic_download_arrow,
                R.mipmap.ic_download_arrow,
                R.mipmap.ic_video,
                R.mipmap.ic_mark,
                R.mipmap.ic_bus_tracking,
                R.mipmap.ic_user_profile,
                R.mipmap.ic_more_about,
                R.mipmap.ic_gear_setting
        };

        // Comparison of two fixed literals picks the Meridian set when they are equal and the Veda
        // set otherwise; onItemClick repeats the same test, so the titles shown and the screens
        // opened come from the same set.
        if("226".equals("116")){
            menuIcons = menuIconsMeridian;
            menuTitles = getResources().getStringArray(R.array.meridianMenu);
        }else{
            menuIcons = menuIconsVeda;
            menuTitles = getResources().getStringArray(R.array.vedaMenu);
        }

    }

    @Override
    public void onClick(View v) {
        // The checks are independent ifs rather than else-ifs; each id matches at most one of
        // them.
        int id = v.getId();
        // open about alridex when footer of the menu is clicked
        if (id == R.id.footerView)
            startActivity(new Intent(getContext(), AboutAlridex.class));
        // open popup at anchor view
        if (id == R.id.loginOptionIV) {
            // The popup is rebuilt from the current student list on every tap, so added or removed
            // students show up without recreating the fragment.
            SelectionLists selectionLists = buildAccountMenu();
            showAccountPopup(selectionLists);
            accountPopup.show();
        }
        if(id == R.id.menu_loginBtn){
            startActivity(new Intent(getContext(), LogIn.class));
        }
        if (id == R.id.userNameTV) {
            showStudentPicker();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's title view, passed on as the shared element for scene transitions.
        TextView textView = (TextView) view.findViewById(R.id.listText);
        // Same literal test as loadMenuResources, keeping click handling in step with the titles
        // that were loaded.
        if("226".equals("116")){
            openMeridianScreen(position, textView);
        }else{
            openVedaScreen(position, textView);
        }
    }

    /**
     * Maps a Meridian list position to an activity. Entries that need an account check the
     * per-user flag "loggedIn"+userName, e.g. userName "S7" reads "loggedInS7", and send a
     * logged-out user to LogIn instead; Events, Blog, Album, Complain, Appreciation, Videos,
     * BusRoutes, About and Settings open regardless. Positions with no case do nothing.
     */
    private void openMeridianScreen(int position, TextView textView) {
        Boolean loggedIn = prefs.getBoolean("loggedIn"+userName, false);
        Intent intent;
        android.support.v4.app.ActivityOptionsCompat options;
        switch (position) {
            case 0:
                if(loggedIn){
                    intent = new Intent(getContext(), Routine.class);
                    // The scene transition shares the tapped title under the name "transition";
                    // the target activity must use the same transition name for the animation to
                    // connect.
                    options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), textView, "transition");
                    startActivity(intent, options.toBundle());
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;

            case 1:
                if(loggedIn){
                    startActivity(new Intent(getContext(), PATs_Resources.class));
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;

            case 2:
                if(loggedIn){
                    startActivity(new Intent(getContext(), ParentDailyReport.class));
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;
            case 3:
                if(loggedIn){
                    startActivity(new Intent(getContext(), MPRC.class));
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;
            case 4:
                if(loggedIn){
                    startActivity(new Intent(getContext(), ReportCard.class));
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;
            case 5:
                intent = new Intent(getContext(), Events.class);
                options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), textView, "transition");
                startActivity(intent, options.toBundle());
                break;

            case 6:
                intent = new Intent(getContext(), Blog.class);
                startActivity(intent);
                break;

            case 7:
                intent = new Intent(getContext(), Album.class);
                startActivity(intent);
                break;

            case 8:
                if(loggedIn){
                    intent = new Intent(getContext(), AbsentNote.class);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;

            case 9:
                intent = new Intent(getContext(), Complain.class);
                startActivity(intent);
                break;

            case 10:
                intent = new Intent(getContext(), Appreciation.class);
                startActivity(intent);
                break;
            case 11:
                if(loggedIn){
                    startActivity(new Intent(getContext(), Downloads.class));
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;

            case 12:
                intent = new Intent(getContext(), Videos.class);
                startActivity(intent);
                break;

            case 13:
                intent = new Intent(getContext(), BusRoutes.class);
                startActivity(intent);
                break;

            case 14:
                if(loggedIn){
                    intent = new Intent(getContext(), Profile.class);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;

            case 15:
                intent = new Intent(getContext(), About.class);
                startActivity(intent);
                break;

            case 16:
                intent = new Intent(getContext(), Settings.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Maps a Veda list position to an activity with the same login gate as openMeridianScreen.
     * Here Library, Complain, Appreciation, Account and BusGpsLocations also require login, while
     * Events, Blog, Album, Videos, BusRoutes, About and Settings open regardless.
     */
    private void openVedaScreen(int position, TextView textView) {
        Boolean loggedIn = prefs.getBoolean("loggedIn"+userName, false);
        Intent intent;
        android.support.v4.app.ActivityOptionsCompat options;
        switch (position) {

            case 0:
                if(loggedIn){
                    intent = new Intent(getContext(), Routine.class);
                    options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), textView, "transition");
                    startActivity(intent, options.toBundle());
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;

            case 1:
                if(loggedIn){
                    startActivity(new Intent(getContext(), Homework.class));
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;

            case 2:
                if(loggedIn){
                    startActivity(new Intent(getContext(), Attendance.class));
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;

            case 3:
                // Position 3 checks connectivity before the login flag, so an offline user only
                // sees a toast and is not sent to LogIn either.
                if (!new AppUtils(getActivity()).isOnline()) {
                    Toast toast = Toast.makeText(getActivity(), "Please connect to internet", Toast.LENGTH_SHORT);
                    toast.show();
                }else {
                    if(loggedIn){
                        intent = new Intent(getActivity(), WebViewResult.class);
                    }else{
                        intent = new Intent(getContext(), LogIn.class);
                    }
                    startActivity(intent);
                }
                break;

            case 4:
                if(loggedIn){
                    intent = new Intent(getContext(), Account.class);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;

            case 5:
                intent = new Intent(getContext(), Events.class);
                startActivity(intent);
                break;

            case 6:
                intent = new Intent(getContext(), Blog.class);
                startActivity(intent);
                break;

            case 7:
                intent = new Intent(getContext(), Album.class);
                startActivity(intent);
                break;

            case 8:
                if(loggedIn){
                    intent = new Intent(getContext(), Library.class);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;

            case 9:
                if(loggedIn){
                    intent = new Intent(getContext(), AbsentNote.class);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;

            case 10:
                if(loggedIn){
                    intent = new Intent(getContext(), Complain.class);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;

            case 11:
                if(loggedIn){
                    intent = new Intent(getContext(), Appreciation.class);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;
            case 12:
                if(loggedIn){
                    startActivity(new Intent(getContext(), Downloads.class));
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;
            case 13:
                if(loggedIn){
                    startActivity(new Intent(getContext(), DownloadableAssignments.class));
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;
            case 14:
                intent = new Intent(getContext(), Videos.class);
                startActivity(intent);
                break;

            case 15:
                intent = new Intent(getContext(), BusRoutes.class);
                startActivity(intent);
                break;

            case 16:
                if(loggedIn){
                    intent = new Intent(getContext(), BusGpsLocations.class);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;

            case 17:
                if(loggedIn){
                    startActivity(new Intent(getContext(), Profile.class));
                }else{
                    startActivity(new Intent(getContext(),LogIn.class));
                }
                break;

            case 18:
                intent = new Intent(getContext(), About.class);
                startActivity(intent);
                break;

            case 19:
                intent = new Intent(getContext(), Settings.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Creates a fresh ListPopupWindow over the given rows, anchored to anchorView, and installs
     * the row handler. It must run before accountPopup.show(), since the field is replaced on
     * every call.
     */
    private void showAccountPopup(SelectionLists selectionList) {
        accountPopup = new ListPopupWindow(getContext());
        LoginPopupAdapter adapter = new LoginPopupAdapter(getContext(),selectionList);
        accountPopup.setAdapter(adapter);
        accountPopup.setAnchorView(anchorView);
        // vertical offset distance measures distance from anchor view, if negative then popup will
        // appear overlap with anchor view
        accountPopup.setVerticalOffset(5);
        accountPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Modal, so the popup takes focus and an outside touch dismisses it instead of reaching
        // the views below.
        accountPopup.setModal(true);
        accountPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        AdapterView.OnItemClickListener listener;
        // Same condition that adds the Change password row in buildAccountMenu: when true, row 0
        // is Change password and student rows start at 1.
        if(!"226".equals("138")){
            listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                    if(position == 0){
                        userName = prefs.getString("userName","");
                        // numLogin equal to "1" opens ChangePassword; any other value, including
                        // the empty default when the key is missing, opens
                        // ChangePasswordFirstTime.
                        String numLogin = prefs.getString("numLogin"+userName, "");
                        Intent intent;
                        if(numLogin.equals("1")){
                            intent = new Intent(getContext(), ChangePassword.class);
                        }else{
                            intent = new Intent(getContext(), ChangePasswordFirstTime.class);
                        }
                        startActivity(intent);
                    }else if (position > 0) {
                        // Rows are shifted by one for the Change password entry: row 1 maps to
                        // userNames.get(0), row 2 to userNames.get(1).
                        userName = userNames.get(position-1);
                        // custom title and button text
                        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
                        alertDialogBuilder.setTitle(getResources().getString(R.string.sureLogout));
                        alertDialogBuilder.setMessage(getResources().getString(R.string.someFeatures));
                        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                progressDialog.setIndeterminateDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.custom_progress_dialog));
                                progressDialog.setMessage(getResources().getString(R.string.loggingOut));
                                progressDialog.show();
                                AppUtils appUtils = new AppUtils(getContext());
                                if(appUtils.isOnline()){
                                    // The app user id is found by matching userName against each
                                    // session student's id; if none matches, an empty id is sent,
                                    // and if several match, the last one wins.
                                    List<LookupItem> students = new StudentSessionStore(getContext()).getStudents();
                                    String appUserID = "";
                                    for (int i = 0; i < students.size(); i++) {
                                        LookupItem student = students.get(i);
                                        if (userName.equals(student.getId())) {
                                            appUserID = parseAppUserId(student.getValue());
                                        }
                                    }
                                    performLogout(appUserID);
                                }else{
                                    new AlertHelper().show(getContext(),getResources().getString(R.string.noInternetConnection));
                                }
                            }
                        });
                        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        alertDialogBuilder.create().show();
                    }
                    // The popup closes after any row, before the user answers the logout dialog.
                    accountPopup.dismiss();
                }
            };
        }else{
            // Without the Change password row, positions map straight onto userNames: row 0 is
            // userNames.get(0).
            listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                    userName = userNames.get(position);
                    // custom title and button text
                    android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
                    alertDialogBuilder.setTitle(getResources().getString(R.string.sureLogout));
                    alertDialogBuilder.setMessage(getResources().getString(R.string.someFeatures));
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            progressDialog.setIndeterminateDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(), R.drawable.custom_progress_dialog));
                            progressDialog.setMessage(getResources().getString(R.string.loggingOut));
                            progressDialog.show();
                            AppUtils appUtils = new AppUtils(getContext());
                            if(appUtils.isOnline()){
                                List<LookupItem> students = new StudentSessionStore(getContext()).getStudents();
                                String appUserID = "";
                                for (int i = 0; i < students.size(); i++) {
                                    LookupItem student = students.get(i);
                                    if (userName.equals(student.getId())) {
                                        appUserID = parseAppUserId(student.getValue());
                                    }
                                }
                                performLogout(appUserID);
                            }else{
                                new AlertHelper().show(getContext(),getResources().getString(R.string.noInternetConnection));
                            }
                        }
                    });
                    alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    alertDialogBuilder.create().show();
                    accountPopup.dismiss();
                }
            };
        }

        accountPopup.setOnItemClickListener(listener);
    }

    /**
     * Shows a drop-down of saved students under the name, with a footer that opens LogIn to add
     * another. Selecting a row makes that student active: its id is stored as userName,
     * checkForStudentUpdate is set, and the matching session entry's login details are saved.
     */
    private void showStudentPicker(){
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.activity_student_list, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // A non-null background together with focusable and outside-touchable lets a touch outside
        // the window dismiss it, including on older platform versions.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(userNameView);
        ListView studentList = (ListView) popupView.findViewById(R.id.studentList);
        students = loadStudentList();
        StudentListAdapter adapter = new StudentListAdapter(getContext(), students);
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.add_new_student, studentList, false);
        // The footer is added before setAdapter, which older ListView versions require.
        studentList.addFooterView(footerView);
        studentList.setAdapter(adapter);
        TextView addNewStudentTV = (TextView) footerView.findViewById(R.id.addNewStudentTV);
        addNewStudentTV.setText(getResources().getString(R.string.addNewStudent));
        addNewStudentTV.setTextColor(Color.parseColor(primaryColor));

        studentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row as selected; the window is dismissed at the end of this
                // handler.
                view.findViewById(R.id.selectedStudentIV).setVisibility(View.VISIBLE);
                // Position indexes both the preference list and StudentSessionStore's list, so
                // both must hold the same students in the same order.
                LookupItem student = students.get(position);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("userName", student.getId());
                editor.putString("checkForStudentUpdate", "true");
                editor.apply();
                // The student picked from the preference list and the session entry taken at the
                // same position must be the same student, or the saved login details belong to
                // someone else.
                LookupItem loginLookup = new StudentSessionStore(getContext()).getStudents().get(position);
                new StudentSessionStore(getContext()).saveLoginDetails(loginLookup.getValue());
                userNameView.setText(student.getName());
                popupWindow.dismiss();
            }
        });
        // Footer taps go to this listener, not the row handler, so the footer's position never
        // indexes students.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),LogIn.class));
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(userNameView, 50, -48);
    }

    /**
     * Returns popup rows only when logged in; otherwise the SelectionLists comes back with no
     * labels or codes set. When logged in, the optional Change password row comes first, then one
     * row per student, and userNames is refilled in step so positions stay aligned with the popup
     * listener. Example: students A and B give rows [Change password, A, B] and userNames [idA,
     * idB].
     */
    private SelectionLists buildAccountMenu(){
        SelectionLists selectionList = new SelectionLists();
        if(loggedIn){
            popupTitles.clear();
            popupIcons.clear();
            if(!"226".equals("138")){
                popupTitles.add(getResources().getString(R.string.changePassword));
                popupIcons.add(R.mipmap.ic_open_lock);
            }
            List<LookupItem> students = new StudentSessionStore(getContext()).getStudents();
            userNames.clear();
            for (int i = 0; i < students.size(); i++) {
                LookupItem student = students.get(i);
                userNames.add(student.getId());
                popupTitles.add(student.getName());
                popupIcons.add(R.mipmap.ic_log_in);
            }
            selectionList.setCodes(popupIcons);
            selectionList.setLabels(popupTitles);
        }
        return selectionList;
    }

    @Override
    public void onResume(){
        super.onResume();
        userName = prefs.getString("userName","");
        loggedIn = prefs.getBoolean("loggedIn"+userName, false);
        if(loggedIn){
            loginButton.setText(getResources().getString(R.string.logOut));
            loginOptionView.setVisibility(View.VISIBLE);
            userNameView.setText(prefs.getString("name",""));
            userNameView.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
        }else{
            loginButton.setText(getResources().getString(R.string.log_in));
            loginOptionView.setVisibility(View.GONE);
            userNameView.setText("");
            userNameView.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Deserializes the JSON array stored under studentList with Gson; without the key, an empty
     * list is returned. Copying into a new ArrayList gives a list that can change size, unlike the
     * fixed-size view from Arrays.asList.
     */
    private List<LookupItem> loadStudentList(){
        ArrayList<LookupItem> students = new ArrayList<>();
        if(prefs.contains("studentList")){
            String studentListString = prefs.getString("studentList","");
            com.google.gson.Gson serializer = new com.google.gson.Gson();
            LookupItem[] lookupResponseItems = serializer.fromJson(studentListString, LookupItem[].class);
            List<LookupItem> lookupItems = Arrays.asList(lookupResponseItems);
            students = new ArrayList<>(lookupItems);
            return students;
        }else{
            return students;
        }
    }

    /**
     * Makes the first student the active session after a logout: only when the stored student list
     * is non-empty, the first StudentSessionStore entry's value is saved as the login details.
     */
    private void activateFirstStudent(){
        students = loadStudentList();
        if(students.size() > 0){
            LookupItem loginLookup = new StudentSessionStore(getContext()).getStudents().get(0);
            new StudentSessionStore(getContext()).saveLoginDetails(loginLookup.getValue());
        }
    }

    /**
     * Cancels the reminders scheduled for the current student, in order: calendar alarms,
     * per-category calendar alarms, library alarms, the birthday alarm and homework alarms.
     * Failures are caught per step, so one bad entry does not stop the rest.
     */
    private void cancelReminders(){
        // cancels calendar notification alarms
        Intent intent = new Intent(getActivity(), CalendarServices.class);
        AlarmIdStore.cancelAllAlarms(getActivity(), intent);
        // cancel alarms by category id
        try {
            // calender_response_setting holds a JSON array of category values; a missing key
            // parses as the empty array "[]" and cancels nothing, and any failure here skips only
            // the category step.
            JSONArray jsonArray = new JSONArray(prefs.getString("calender_response_setting", "[]"));
            for (int i = 0; i < jsonArray.length(); i++) {
                CalendarAlarms.cancelAlarmsByCategory(getContext(), jsonArray.getString(i));
            }
        } catch (Exception e) {}

        //  cancels library notification alarms
        intent = new Intent(getActivity(), LibraryBookReminderService.class);
        LibraryAlarmIdStore.cancelAllAlarms(getActivity(), intent);

        // cancels birthday notification alarm
        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // The birthday alarm's request code is stored as a string under "birthday"+studentId, e.g.
        // studentId "42" reads key "birthday42". A missing key yields "", so parseInt throws and
        // the failure is logged; a PendingIntent only matches the scheduled one when its request
        // code and target component match.
        String key = "birthday" + prefs.getString("studentId","");
        String pendingIntentId = prefs.getString(key,"");
        Intent alarmIntent = new Intent(getActivity(), BirthdayReminderServices.class);
        try {
            PendingIntent pi = PendingIntent.getBroadcast(getActivity(), Integer.parseInt(pendingIntentId), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(pi);
        } catch (Exception e) {
            Log.e("GifHeaderParser", "AlarmManager update was not canceled. " + e.toString());
        }

        // cancels homework notification alarms
        alarmIntent = new Intent(getActivity(), HomeworkReminderServices.class);
        key = "homework"+ prefs.getString("studentId","");
        // Homework alarm request codes are a string set under "homework"+studentId; an empty set
        // cancels nothing, and an unparsable id is logged and skipped while the loop goes on.
        Set<String> idList = prefs.getStringSet(key, new HashSet<String>());
        for(String id : idList){
            try {
                PendingIntent pi = PendingIntent.getBroadcast(getActivity(), Integer.parseInt(id), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                am.cancel(pi);
            }
            catch (Exception e) {
                Log.e("Error", "Error cancelling alarm");
            }
        }

    }

    /**
     * Sends the logout request with the app user id and the stored registration_id; the callback
     * dismisses the progress dialog and, on success, tears down the student's local state.
     */
    private void performLogout(final String appUserID){

        String regId = prefs.getString("registration_id", "");
        LogoutRequest logoutRequest = new LogoutRequest();
        logoutRequest.logOut(appUserID, regId, new TextObserver() {
            @Override
            public void accept(String response) {
                progressDialog.dismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Only a status string exactly "true" triggers cleanup; any other status
                    // leaves local state as it is, and a response that is not JSON or lacks status
                    // only prints the stack trace.
                    if(status.equals("true")){
                        // cancelReminders reads studentId and alarm keys from preferences, so it
                        // runs before UserDataCleaner and activateFirstStudent.
                        cancelReminders();
                        new UserDataCleaner(getContext(), userName);
                        activateFirstStudent();
                        Intent intent = new Intent(getContext(), Dashboard.class);
                        // CLEAR_TOP finishes any activities above an existing Dashboard in the
                        // task, so back navigation does not return to screens of the logged-out
                        // student.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads app_user_id from a student's stored JSON value; invalid JSON or a missing key returns
     * the empty string.
     */
    private String parseAppUserId(String value){
        String appUserId = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(value);
            appUserId = jsonObject.getString("app_user_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appUserId;
    }

}
