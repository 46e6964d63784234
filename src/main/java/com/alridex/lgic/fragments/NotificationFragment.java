/*
 * Lists notifications parsed from a JSON array cached in the default preferences under
 * "notificationResponse" plus the user name. Each fetch through HomeContentApi hands back a
 * key/value pair, which is committed to the preferences before the list is rebuilt from them.
 * onCreateView loads the colour and user name and sets up the toolbar. onActivityCreated shows the
 * cached list, and onResume re-reads the user name and fetches again. A swipe fetches again with
 * the refresh spinner. A tap on the name header opens a student picker that switches the stored
 * user and reloads with a progress dialog.
 */
package com.alridex.lgic.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.activities.LogIn;
import com.alridex.lgic.adapter.NotificationAdapter;
import com.alridex.lgic.adapter.StudentListAdapter;
import com.alridex.lgic.util.AlertHelper;
import com.alridex.lgic.api.HomeContentApi;
import com.alridex.lgic.constants.PageKeys;
import com.alridex.lgic.callback.PairConsumer;
import com.alridex.lgic.helper.StudentSessionStore;
import com.alridex.lgic.model.Event;
import com.alridex.lgic.model.LookupItem;
import com.alridex.lgic.network.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends android.support.v4.app.Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private TextView userNameView;


    /**
     * The suffix of the "loggedIn" and "notificationResponse" keys. It is set in onCreateView,
     * replaced by the student picker and re-read in onResume.
     */
    private String userName;

    private String primaryColor;

    private SharedPreferences prefs;

    /**
     * One editor created in onCreateView and shared by the fetch callbacks and the picker. Each
     * commit writes synchronously.
     */
    private SharedPreferences.Editor prefsEditor;

    // View
    private View rootView;
    private ProgressDialog progressDialog;
    /**
     * Counts how often the page became visible. The reset in setUserVisibleHint runs only after at
     * least one visit.
     */
    private int refreshCount = 0;

    private void setupToolbar(){
        ((android.support.v7.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.notifications));
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));
    }

    /**
     * Builds a drop-down list of the stored students with an "add new student" footer, anchored
     * under the name header. Outside touches and focus let the popup close on a tap elsewhere.
     */
    private void showStudentPicker()
    {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.activity_student_list, null);
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        popup.showAsDropDown(userNameView);

        ListView listView = (ListView) popupView.findViewById(R.id.studentList);
        List<LookupItem> studentLists = new StudentSessionStore(getContext()).getStudents();
        final StudentListAdapter adapter = new StudentListAdapter(getContext(), studentLists);

        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.add_new_student, listView, false);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        TextView tv = (TextView) footerView.findViewById(R.id.addNewStudentTV);
        tv.setText(getResources().getString(R.string.addNewStudent));
        tv.setTextColor(Color.parseColor(primaryColor));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView iv = (ImageView) view.findViewById(R.id.selectedStudentIV);
                iv.setVisibility(View.VISIBLE);
                // Item positions match the store's list indices because the footer comes after
                // every student. The store is read again rather than taken from the adapter's
                // list.
                LookupItem item = new StudentSessionStore(getContext()).getStudents().get(position);
                new StudentSessionStore(getContext()).saveLoginDetails(item.getValue());

                // The header shows the chosen name, and its id becomes the new userName. The
                // commit lands before loadNotifications, so later reads see it.
                userNameView.setText(item.getName());
                userName = item.getId();
                prefsEditor.putString("userName", userName);
                prefsEditor.putString("checkForStudentUpdate", "true");
                prefsEditor.commit();

                // "studentProfileChanged" makes loadNotifications show its progress dialog during
                // the refetch.
                loadNotifications("studentProfileChanged");
                adapter.notifyDataSetChanged();
                popup.dismiss();
            }
        });

        // The footer opens the login screen so another student can be added.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), LogIn.class);
                startActivity(intent);
                popup.dismiss();
            }
        });
        popup.showAsDropDown(userNameView, 50, -100);
    }

    /**
     * These guards make repeated show or hide calls harmless. Both expect loadNotifications to
     * have created progressDialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * When offline, nothing is fetched and no message is shown. The cached list stays as it was.
     */
    private void loadNotifications(String from) {
        if (new AppUtils(getContext()).isOnline()) {

            // A new dialog is made on each call, before the request, so hideProgress in the
            // callback always finds a non-null dialog.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getResources().getString(R.string.loadingNotification));
            progressDialog.setIndeterminateDrawable(android.support.v4.content.ContextCompat.getDrawable(getContext(),
                    R.drawable.custom_progress_dialog));

            // Only a student switch shows the dialog. The fetch from onResume runs silently.
            if (from.equals("studentProfileChanged")) {
                showProgress();
            }

            requestNotifications(new ResponseCallback() {
                @Override
                public void onResult(String result) {
                    if (result.equals("true")) {
                        hideProgress();
                        displayNotifications();
                    } else {
                        hideProgress();
                    }
                }
            });
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        prefsEditor = prefs.edit();

        primaryColor = prefs.getString("primaryColor", "");
        userName = prefs.getString("userName", "");
        bindViews();
        setupToolbar();
        return rootView;
    }

    /**
     * Commits whatever pair the API supplies and then reports "true". The list shows it only if
     * the key is "notificationResponse" plus the current userName.
     */
    public void requestNotifications(final ResponseCallback callback) {

        new HomeContentApi().fetchNotifications(getContext(), new PairConsumer() {
            @Override
            public void accept(String key, String value) {
                prefsEditor.putString(key, value);
                prefsEditor.commit();
                callback.onResult("true");
            }
        });
    }

    /**
     * A missing or empty cached value makes the JSONArray constructor throw, which is caught, so
     * an empty list is shown.
     */
    public void displayNotifications() {

        // Get response
        String notificationResponse = prefs.getString("notificationResponse" + userName, "");
        List<Event> eventList = new ArrayList<>();
        try {
            JSONArray notificationArray = new JSONArray(notificationResponse);
            // If element 3 lacks a key such as "image_thumb", getString throws, and only elements
            // 0 to 2 are shown.
            for (int i = 0; i < notificationArray.length(); i++) {

                JSONObject jsonObject = notificationArray.getJSONObject(i);
                Event event = new Event();

                event.setId(jsonObject.getString("id"));
                event.setTitle(jsonObject.getString("header"));
                event.setMessage(jsonObject.getString("message"));
                event.setImage(jsonObject.getString("image"));
                event.setImageThumb(jsonObject.getString("image_thumb"));
                event.setCanAttend(jsonObject.getString("can_attend"));
                event.setDate(jsonObject.getString("date"));
                eventList.add(event);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new layout manager and adapter are installed on each call, so no state from an earlier
        // list carries over.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        NotificationAdapter notificationAdapter = new NotificationAdapter(getContext(), eventList);
        recyclerView.setAdapter(notificationAdapter);
        notificationAdapter.notifyDataSetChanged();
    }

    public void bindViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbarNotitif);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.notificationRecyclerView);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.notificationSwipeRefresh);
        userNameView = (TextView) rootView.findViewById(R.id.userNameTV);
    }

    /**
     * Shows the cached list at once, before the network fetch in onResume. At this point userName
     * still holds the value read in onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Boolean loggedIn = prefs.getBoolean("loggedIn" + userName, false);
        if(loggedIn)
        {
            userNameView.setText(prefs.getString("name", ""));
            userNameView.setVisibility(View.VISIBLE);
        }else{
            userNameView.setText("");
            userNameView.setVisibility(View.GONE);

        }
        displayNotifications();
        refreshLayout.setColorSchemeColors(Color.parseColor(primaryColor));
        refreshLayout.setOnRefreshListener(this);
        userNameView.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {

        if (new AppUtils(getContext()).isOnline()) {
            refreshLayout.setRefreshing(true);
            new HomeContentApi().fetchNotifications(getContext(), new PairConsumer() {
                @Override
                public void accept(String key, String value) {
                    prefsEditor.putString(key, value);
                    prefsEditor.commit();
                    refreshLayout.setRefreshing(false);
                    displayNotifications();
                }
            });

        } else {
            refreshLayout.setRefreshing(false);
            AlertHelper alertHelper = new AlertHelper();
            alertHelper.show(getContext(), getResources().getString(R.string.noInternetConnection));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            refreshCount++;
        } else {
            if (recyclerView != null && recyclerView.getAdapter() != null && refreshCount > 0) {
                PageKeys.selectedIndex = 0;
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    interface ResponseCallback {
        void onResult(String result);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.userNameTV:
                showStudentPicker();
                break;

            default:
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Retrieve all the preferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userName = preferences.getString("userName", "");
        Boolean loggedIn = preferences.getBoolean("loggedIn" + userName, false);
        if(loggedIn)
        {
            userNameView.setText(preferences.getString("name", ""));
            userNameView.setVisibility(View.VISIBLE);
        }else{
            userNameView.setText("");
            userNameView.setVisibility(View.GONE);

        }
        loadNotifications("fragment");
    }
}
