/*
 * Fetches the user's submitted assignments through AssignmentApi and turns each entry of the
 * response's "message" array into a ContactDetails. The complete list is then handed to
 * AssignmentAdapter. onCreateView builds the list and loads at once only if the fragment is
 * already marked visible to the user.
 */
package com.alridex.lgic.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.AssignmentAdapter;
import com.alridex.lgic.api.AssignmentApi;
import com.alridex.lgic.callback.NoticeListener;
import com.alridex.lgic.model.ContactDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists submitted assignments, reloading them from the server each time setUserVisibleHint reports that the
 * fragment became visible to the user.
 */
public class SubmittedAssignmentFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private AssignmentAdapter adapter;
    /**
     * Replaced by a new list on each load, and given to the adapter only after every entry has
     * parsed.
     */
    private List<ContactDetails> assignments;

    public SubmittedAssignmentFragment() {
        // Required empty public constructor
    }

    private void loadAssignments() {
        // A new list on each call, so a later load never appends to rows from an earlier one.
        assignments = new ArrayList<>();
        AssignmentApi api = new AssignmentApi();
        api.fetchSubmittedAssignments(getContext(), new NoticeListener() {
            @Override
            public void accept(String response) {


                Log.e("submited response",response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // A false status leaves the rows from the previous load on screen.
                    if (jsonObject.getBoolean("status")){


                        JSONArray array = jsonObject.getJSONArray("message");

                        // Every key read below must be present, because getString throws on a
                        // missing one. The catch below swallows that exception, so no entry from
                        // this response reaches the adapter.
                        for (int i = 0; i < array.length(); i++){

                            JSONObject currentObject = array.getJSONObject(i);
                            ContactDetails details = new ContactDetails();

                            details.setId(currentObject.getString("id"));
                            details.setSubjectName(currentObject.getString("subject"));
                            details.setTitle(currentObject.getString("title"));
                            details.setType(currentObject.getString("type"));
                            details.setDeadline(currentObject.getString("deadline"));
                            details.setFilePath(currentObject.getString("file"));
                            details.setSubmittedDate(currentObject.getString("submitted_date"));
                            details.setSubmittedStatus(currentObject.getString("submitted_status"));
                            details.setSubmittedStatusId(currentObject.getString("submitted_status_id"));
                            details.setAssignedTo(currentObject.getString("assigned_to"));
                            details.setCheckedStatusText(currentObject.getString("checked_status"));
                            details.setCheckedStatus(currentObject.getString("checked_status_id"));
                            details.setRemarks(currentObject.getString("remarks"));

                            assignments.add(details);

                        }


                        adapter.setAssignments(assignments);
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e){

                }


            }
        });

    }

    /**
     * Must run before any load, since the response callback uses adapter.
     */
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_submittedAssignmentList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AssignmentAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_submitted_assignment, container, false);
        setupRecyclerView();
        // Covers a fragment that is already visible when its view is made; setUserVisibleHint
        // handles later changes in visibility.
        if (getUserVisibleHint())
            loadAssignments();
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The load needs the fragment attached and its adapter, made in onCreateView; a visibility
        // call that comes before that (the tab chosen straight from the first one) leaves the
        // load to onCreateView.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded()){
            loadAssignments();
        }
    }

}
