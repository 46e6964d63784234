/*
 * Shows a college's address, email, phone and fax in a RecyclerView, taking the values from
 * fragment arguments filled by newInstance.
 */
package com.alridex.lgic.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.ContactDetailAdapter;

public class ContactsFragment extends android.support.v4.app.Fragment {

    /**
     * An instance method that returns a fresh fragment rather than configuring this one; the
     * values go into the arguments Bundle so the system can hand them back when it recreates the
     * fragment.
     */
    public ContactsFragment newInstance(String collegeName, String collegeAddress, String collegeEmail,
                                        String collegePhone, String collegeFax) {
        ContactsFragment contactsFragment = new ContactsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("collegeName", collegeName);
        bundle.putString("collegeAddress", collegeAddress);
        bundle.putString("collegeEmail", collegeEmail);
        bundle.putString("collegePhone", collegePhone);
        bundle.putString("collegeFax", collegeFax);

        contactsFragment.setArguments(bundle);

        return contactsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_contacts, container, false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.contactRecyclerView);

        Bundle args = getArguments();
        // collegeName is stored but not read. If created without newInstance, getArguments() returns null and
        // these reads throw.
        String collegeAddress = args.getString("collegeAddress");
        String collegeEmail = args.getString("collegeEmail");
        String collegePhone = args.getString("collegePhone");
        String collegeFax = args.getString("collegeFax");

        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so it can skip re-measuring itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        // The adapter receives the four values directly and builds the contact rows from them.
        ContactDetailAdapter detailAdapter = new ContactDetailAdapter(collegeAddress, collegeEmail, collegePhone, collegeFax);
        recyclerView.setAdapter(detailAdapter);

        return rootView;
    }
}
