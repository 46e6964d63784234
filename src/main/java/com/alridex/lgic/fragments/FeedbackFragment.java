/*
 * Lists the user's feedback entries, each with its replies, in an expandable list, and opens the
 * Reply screen for a tapped entry. Online, onActivityCreated fetches the list with the stored user
 * id and public key, caches the response under PageKeys.appreciationKey and builds the list from
 * that cache; offline it builds the list from the cache if one exists. loadFeedbacks is the single
 * parser. It puts feedback fields into Contact2 objects and replies into TimetableEntry lists, and
 * keeps the result in complaints. showPendingReply then searches complaints for the entry named by
 * a stored push notification id.
 */
package com.alridex.lgic.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.alridex.lgic.R;
import com.alridex.lgic.activities.Reply;
import com.alridex.lgic.constants.PageKeys;
import com.alridex.lgic.api.UserFeedbackListApi;
import com.alridex.lgic.callback.PairListener;
import com.alridex.lgic.model.Contact2;
import com.alridex.lgic.model.TimetableEntry;
import com.alridex.lgic.network.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own pull-to-refresh and scroll listener; both are registered at the end of
 * onActivityCreated.
 */
public class FeedbackFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private SwipeRefreshLayout swipeRefresh;
    private ExpandableListView expandableList;
    private SharedPreferences preferences;
    private LinearLayout parentLayout, noDataLayout;
    private String primaryColor;
    private View rootView;
    /**
     * Holds the list loadFeedbacks built last; showPendingReply searches it, so a load must come
     * first.
     */
    private List<Contact2> complaints = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_complaint_list, container, false);
        bindViews();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must be a color string Color.parseColor accepts; it is parsed for the refresh spinner
        // and the offline snackbar.
        primaryColor = preferences.getString("primaryColor", "");

        if (new AppUtils(getContext()).isOnline()) {
            String userId = preferences.getString("app_user_id", "");
            String publicKey = preferences.getString("publicKey", "");
            new UserFeedbackListApi().fetchUserFeedbackList(userId, publicKey, new PairListener() {
                @Override
                public void accept(String status, String response) {
                    // Any status other than "true" leaves the list as it was and shows no pending
                    // reply.
                    if (status.equals("true")) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString(PageKeys.appreciationKey, response);
                        editor.apply();
                        editor.commit();

                        // Reading back what was just written gives the same text as response. It keeps
                        // online and offline loading on one path through the cache.
                        String feedbacks = preferences.getString(PageKeys.appreciationKey, "");

                        loadFeedbacks(feedbacks);
                        // Called after loadFeedbacks because it looks the notification id up in
                        // the list that call just stored.
                        showPendingReply();
                    }
                }
            });
        } else {
            // Without a cached response nothing is loaded, and the layout keeps its initial state.
            if (preferences.contains(PageKeys.appreciationKey)) {
                String feedbacks = preferences.getString(PageKeys.appreciationKey, "");
                loadFeedbacks(feedbacks);
            }
        }

        swipeRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
        swipeRefresh.setColorSchemeColors(Color.parseColor(primaryColor));
        swipeRefresh.setOnRefreshListener(FeedbackFragment.this);
        expandableList.setOnScrollListener(FeedbackFragment.this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the tab becomes visible, the spinner shows for 3000 ms and the list is then
        // rebuilt from the cache. This never touches the network. A hint before the view exists
        // is skipped: onActivityCreated loads the list then.
        if (isVisibleToUser && swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        swipeRefresh.setRefreshing(false);
                        // Load all complaints
                        String feedbacks = preferences.getString(PageKeys.appreciationKey, "");
                        loadFeedbacks(feedbacks);
                    }
                }
            }, 3000);
        }
    }

    /**
     * Online, the spinner only runs for 1000 ms and the list isn't reloaded here. Offline, the
     * spinner stops at once and a snackbar in primaryColor reports no connection.
     */
    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);

        if (new AppUtils(getContext()).isOnline()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 1000);
        } else {
            //Show no internet message
            swipeRefresh.setRefreshing(false);
            final Snackbar snackbar = Snackbar.make(parentLayout, getString(R.string.noInternetConnection), Snackbar.LENGTH_SHORT);
            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(Color.parseColor(primaryColor));
            snackbar.show();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Pull-to-refresh is on only while the first row is visible and its top isn't above the list's
     * top, so dragging down inside a scrolled list scrolls instead of refreshing. With no rows the
     * first child is null and refresh stays off. getChildAt takes a child index, which equals the
     * adapter position only when firstVisibleItem is 0, the one case that enables refresh.
     */
    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View firstChild = expandableList.getChildAt(firstVisibleItem);
        swipeRefresh.setEnabled(
                firstChild != null && firstVisibleItem == 0 &&
                        firstChild.getTop() >= 0);
    }

    private void bindViews() {
        parentLayout = rootView.findViewById(R.id.parentLayout);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        expandableList = rootView.findViewById(R.id.complaintExpandableListView);
        noDataLayout = rootView.findViewById(R.id.noDataLayout);
    }


    /**
     * Builds new lists on each call, so a reload replaces the list rather than appending to it. A
     * status other than "true" gives an empty adapter and shows noDataLayout. A JSONException
     * skips the adapter and the visibility switch, but complaints still receives the entries
     * parsed before the error.
     */
    private void loadFeedbacks(String result) {
        final List<Contact2> contacts = new ArrayList<>();
        HashMap<Contact2, List<TimetableEntry>> replies = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");

            if (status.equals("true")) {
                JSONArray result_array = jsonObject.getJSONArray("message");

                // Loop through each array entry (each complaint)
                for (int i = 0; i < result_array.length(); i++) {

                    JSONObject index = result_array.getJSONObject(i);

                    // Contact2 holds feedback data under other names: name is the feedback id,
                    // email the title, phone the message, address the date, city the author, state
                    // the image, zip the section and country the reply count. The group click and
                    // showPendingReply read the fields back using that same mapping.
                    Contact2 complaint = new Contact2();
                    complaint.setName(index.getString("id"));
                    complaint.setEmail(index.getString("feedback_title"));
                    complaint.setPhone(index.getString("feedback_msg"));
                    complaint.setAddress(index.getString("added_date"));
                    complaint.setCity(index.getString("name"));
                    complaint.setState(index.getString("image"));
                    complaint.setZip(index.getString("section"));
                    complaint.setCountry(index.getString("reply_count"));

                    JSONArray reply_array = index.getJSONArray("reply");
                    List<TimetableEntry> replyList = new ArrayList<>();

                    // Loop through each array entry (each reply)
                    for (int j = 0; j < reply_array.length(); j++) {

                        JSONObject reply_object = reply_array.getJSONObject(j);

                        TimetableEntry reply = new TimetableEntry();
                        reply.setAddedDate(reply_object.getString("added_date"));
                        reply.setReplyBy(reply_object.getString("reply_by"));
                        reply.setReplyMessage(reply_object.getString("reply_message"));

                        replyList.add(reply);

                        // Puts the same list under the same key on each pass, so the map ends with
                        // one entry per feedback that holds all of its replies.
                        replies.put(complaint, replyList);
                    }

                    // Loop will not run if reply array has zero length, so we add the
                    // empty array into the HashMap.
                    if (reply_array.length() == 0) {

                        // Set reply count
                        complaint.setCountry(index.getString("reply_count"));

                        replies.put(complaint, replyList);
                    }

                    contacts.add(complaint);
                }
            }

            // Setting the adapter
            com.alridex.lgic.adapter.ComplaintExpandableAdapter adapter =
                    new com.alridex.lgic.adapter.ComplaintExpandableAdapter(getContext(),
                            contacts, replies, "feedback");
            expandableList.setAdapter(adapter);

            // Returning true consumes the click, so tapping a group opens Reply instead of
            // expanding the group.
            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    Intent reply_intent = new Intent(getContext(), Reply.class);
                    reply_intent.putExtra("id", contacts.get(groupPosition).getName());
                    reply_intent.putExtra("type", "feedback");
                    reply_intent.putExtra("title", contacts.get(groupPosition).getEmail());
                    reply_intent.putExtra("message", contacts.get(groupPosition).getPhone());
                    reply_intent.putExtra("addedBy", contacts.get(groupPosition).getCity());
                    reply_intent.putExtra("date", contacts.get(groupPosition).getAddress());
                    reply_intent.putExtra("userThumb", contacts.get(groupPosition).getState());

                    startActivity(reply_intent);
                    return true;
                }
            });

            // Show information if there are no feedbacks to show.
            if (contacts.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                expandableList.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                expandableList.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        complaints = contacts;
    }

    /**
     * Opens Reply for the feedback whose id equals the stored pushNotificationId, 3000 ms later
     * and only if the activity is still running. The value "default" means there is no pending
     * notification, and then it only logs. Each matching entry schedules its own launch.
     */
    private void showPendingReply() {
        String notificationID = preferences.getString("pushNotificationId", "");

        // If a notification came from push, show its content.
        if (!notificationID.equals("default")) {

            for (int i = 0; i < complaints.size(); i++) {
                Contact2 contact = complaints.get(i);

                if (contact.getName().equals(notificationID)) {
                    final String title, message, addedBy, date, userThumb;
                    title = contact.getEmail();
                    message = contact.getPhone();
                    addedBy = contact.getCity();
                    date = contact.getAddress();
                    userThumb = contact.getState();

                    final Intent intent = new Intent(getContext(), Reply.class);
                    intent.putExtra("id", notificationID);
                    intent.putExtra("type", "feedback");
                    intent.putExtra("title", title);
                    intent.putExtra("message", message);
                    intent.putExtra("addedBy", addedBy);
                    intent.putExtra("date", date);
                    intent.putExtra("userThumb", userThumb);

                    new Handler().postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      if (getActivity() != null && !getActivity().isFinishing()) {
                                                          // Stops any spinner that setUserVisibleHint started
                                                          // before leaving for the Reply screen.
                                                          swipeRefresh.setRefreshing(false);

                                                          startActivity(intent);
                                                      }
                                                  }
                                              },
                            3000);
                }
            }
        }
        else {
            Log.e("Appreciation", "stay here");
        }
    }
}
