/*
 * Shows the user's complaints, each with its replies, in an expandable list and opens the reply
 * screen for one. Data comes from ComplaintRequest when online, is cached in SharedPreferences
 * under PageKeys.complaintKey, and is read back from that cache when offline or when the page
 * becomes visible. parseComplaints turns the JSON into Contact2 groups with TimetableEntry
 * children, binds the adapter and records the result in complaints. After a network load,
 * openPushedComplaint searches that list for the complaint named by a stored push-notification id,
 * and a scroll listener allows pull-to-refresh only at the top of the list.
 */
package com.alridex.lgic.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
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
import com.alridex.lgic.adapter.ComplaintExpandableAdapter;
import com.alridex.lgic.api.ComplaintRequest;
import com.alridex.lgic.constants.PageKeys;
import com.alridex.lgic.callback.PairAction;
import com.alridex.lgic.model.Contact2;
import com.alridex.lgic.model.TimetableEntry;
import com.alridex.lgic.network.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintFragment extends android.support.v4.app.Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{

    private View rootView;
    private LinearLayout parentLayout;
    private ExpandableListView complaintList;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout noDataLayout;

    private String primaryColor;
    private SharedPreferences prefs;
    /**
     * Complaints from the last parse; openPushedComplaint searches this list, so a parse must come
     * first.
     */
    private List<Contact2> complaints = new ArrayList<>();

    // Opens the reply screen for the complaint referenced by a push notification
    private void openPushedComplaint(){
        // The value "default" skips the search; otherwise each complaint whose id equals the
        // stored value starts a Reply activity.
        String openComplaintPushId = prefs.getString("pushNotificationId", "");
        if (!openComplaintPushId.equals("default")){
            for (int i = 0; i < complaints.size(); i++){
                if (complaints.get(i).getId().equals(openComplaintPushId)){
                    String messageID = complaints.get(i).getId();
                    String title = complaints.get(i).getComplainType();
                    String message = complaints.get(i).getComplainMessage();
                    String addedBy = complaints.get(i).getCity();
                    String addedDate = complaints.get(i).getAddedDate();
                    String userThumb = complaints.get(i).getImage();

                    // Same extras as a group click sends, so Reply receives the same keys either
                    // way.
                    Intent intent = new Intent(getContext(), Reply.class);
                    intent.putExtra("id", messageID);
                    intent.putExtra("type", "complaint");
                    intent.putExtra("title", title);
                    intent.putExtra("message", message);
                    intent.putExtra("addedBy", addedBy);
                    intent.putExtra("date", addedDate);
                    intent.putExtra("userThumb", userThumb);
                    startActivity(intent);
                }
            }
        } else {
            Log.e("Appreciation", "stay here");
        }
    }

    private void findViews(){
        parentLayout = (LinearLayout) rootView.findViewById(R.id.parentLayout);
        complaintList = (ExpandableListView) rootView.findViewById(R.id.complaintExpandableListView);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.noDataLayout);
    }

    /**
     * Expects an object with a "status" string and, when it is "true", a "message" array of
     * complaints each holding a "reply" array. Any other status yields an empty list and the
     * no-data view; a JSONException skips binding and the visibility change.
     */
    private void parseComplaints(String response) {
        List<Contact2> parsedComplaints = new ArrayList<>();
        // Maps each complaint to its reply list, so every group has an entry, an empty list when
        // there are no replies.
        HashMap<Contact2, List<TimetableEntry>> complaintsWithReply = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(response);

            String status = jsonObject.getString("status");

            if (status.equals("true")) {
                JSONArray jsonArray = jsonObject.getJSONArray("message");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    Contact2 contact2 = new Contact2();
                    contact2.setId(jsonObject1.getString("id"));
                    contact2.setComplainType(jsonObject1.getString("complain_type"));
                    contact2.setComplainMessage(jsonObject1.getString("complain_msg"));
                    contact2.setAddedDate(jsonObject1.getString("added_date"));
                    contact2.setAddedBy(jsonObject1.getString("name"));
                    contact2.setImage(jsonObject1.getString("image"));
                    contact2.setSection(jsonObject1.getString("section"));
                    contact2.setReplyCount(jsonObject1.getString("reply_count"));

                    JSONArray replyArray = jsonObject1.getJSONArray("reply");

                    List<TimetableEntry> complaintReplies = new ArrayList<>();

                    for (int j = 0; j < replyArray.length(); j++){
                        JSONObject jsonObject2 = replyArray.getJSONObject(j);
                        TimetableEntry complaintReply = new TimetableEntry();
                        complaintReply.setAddedDate(jsonObject2.getString("added_date"));
                        complaintReply.setReplyBy(jsonObject2.getString("reply_by"));
                        complaintReply.setReplyMessage(jsonObject2.getString("reply_message"));

                        complaintReplies.add(complaintReply);
                        // Puts the same list again for each reply, so the map ends holding the
                        // complete list for this complaint.
                        complaintsWithReply.put(contact2, complaintReplies);

                    }

                    // Complaints without replies still get a mapping, to an empty list.
                    if (replyArray.length() == 0){
                        contact2.setReplyCount(jsonObject1.getString("reply_count"));
                        complaintsWithReply.put(contact2, complaintReplies);
                    }

                    parsedComplaints.add(contact2);
                }
            }

            ComplaintExpandableAdapter adapter = new ComplaintExpandableAdapter(getContext(), parsedComplaints,
                    complaintsWithReply, "complaint");

            complaintList.setAdapter(adapter);

            // Returning true marks the click as handled, so tapping a group opens Reply instead of
            // expanding it.
            complaintList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    Intent intent = new Intent(getContext(), Reply.class);
                    intent.putExtra("id", parsedComplaints.get(groupPosition).getId());
                    intent.putExtra("type", "complaint");
                    intent.putExtra("title", parsedComplaints.get(groupPosition).getComplainType());
                    intent.putExtra("message", parsedComplaints.get(groupPosition).getComplainMessage());
                    intent.putExtra("addedBy", parsedComplaints.get(groupPosition).getCity());
                    intent.putExtra("date", parsedComplaints.get(groupPosition).getAddedDate());
                    intent.putExtra("userThumb", parsedComplaints.get(groupPosition).getImage());
                    startActivity(intent);

                    return true;
                }
            });

            if (parsedComplaints.size() > 0){
                noDataLayout.setVisibility(View.GONE);
                complaintList.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                complaintList.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Assigned even when parsing failed, so complaints then holds only the entries parsed
        // before the error, or none.
        complaints = parsedComplaints;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_complaint_list, container, false);

        findViews();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // prefs and primaryColor are set first because the callback, the colour calls below and
        // setUserVisibleHint all read them.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        primaryColor = prefs.getString("primaryColor", "");

        boolean isOnline = new AppUtils(getContext()).isOnline();
        // Online: fetch, cache and show, then check for a pushed complaint. Offline: show the
        // cache if one exists; with no cache nothing is parsed and the layout stays as inflated.
        if (isOnline){

            String appUserId = prefs.getString("app_user_id", "");
            String publicKey = prefs.getString("publicKey", "");

            ComplaintRequest request = new ComplaintRequest();
            request.getComplaintList(appUserId, publicKey, new PairAction() {
                @Override
                public void accept(String key, String response) {
                    // A failed fetch gives a null response: keep what is shown, as FeedbackFragment does.
                    if (!key.equals("true")) return;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(PageKeys.complaintKey, response);
                    editor.apply();
                    editor.commit();
                    parseComplaints(response);
                    openPushedComplaint();
                }
            });
        }else if (prefs.contains(PageKeys.complaintKey)){
            String complaintsData = prefs.getString(PageKeys.complaintKey, "");
            parseComplaints(complaintsData);
        }

        refreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
        // primaryColor must be a string Color.parseColor accepts, or this throws
        // IllegalArgumentException.
        refreshLayout.setColorSchemeColors(Color.parseColor(primaryColor));
        refreshLayout.setOnRefreshListener(this);
        complaintList.setOnScrollListener(this);
    }

    @Override
    public void onRefresh() {
        // Online, the spinner is shown for one second and then hidden with no request made;
        // offline, it stops at once and a snackbar reports no connection.
        refreshLayout.setRefreshing(true);

        boolean isOnline = new AppUtils(getContext()).isOnline();
        if (isOnline){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 1000);

        } else {
            refreshLayout.setRefreshing(false);

            Snackbar snackbar = Snackbar.make(parentLayout, getString(R.string.noInternetConnection), Snackbar.LENGTH_SHORT);
            snackbar.getView().setBackgroundColor(Color.parseColor(primaryColor));
            snackbar.show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page becomes visible, shows the spinner and after three seconds re-parses the
        // cached complaints, picking up whatever the last fetch stored. The activity check skips
        // the update if the host has gone or is finishing by then.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            refreshLayout.setRefreshing(true);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        refreshLayout.setRefreshing(false);

                        String complaintsData = prefs.getString(PageKeys.complaintKey, "");
                        parseComplaints(complaintsData);
                    }
                }
            }, 3000);

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    // Pull-to-refresh is only enabled while the list is scrolled to the top
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // getChildAt indexes visible children, and refresh is only enabled when firstVisibleItem
        // is 0, where that child is the first row. An empty list gives null and keeps refresh
        // disabled; a first row scrolled partly off has a negative top, so refresh stays disabled
        // until it is fully back.
        View view1 = complaintList.getChildAt(firstVisibleItem);
        if (view1 != null && firstVisibleItem == 0 && view1.getTop() >= 0){
            refreshLayout.setEnabled(true);
        }else {
            refreshLayout.setEnabled(false);
        }
    }
}
