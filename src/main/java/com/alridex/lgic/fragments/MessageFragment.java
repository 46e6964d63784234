/*
 * Shows principal messages in a vertical RecyclerView. onCreateView reads the message list and the
 * principal's image URL from the fragment arguments and gives both to a MessageAdapter.
 * newInstance builds a new fragment whose arguments hold these two values.
 */
package com.alridex.lgic.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.MessageAdapter;

import java.io.Serializable;
import java.util.List;

public class MessageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_message, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.messageRecyclerView);

        LinearLayoutManager layoutManager  = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The bundle is used without a null check, so the fragment must be given arguments, as
        // newInstance does, before its view is created.
        Bundle bundle = getArguments();
        List list = (List) bundle.getSerializable("messageList");
        String principalImageUrl = bundle.getString("principalImageUrl");

        MessageAdapter adapter = new MessageAdapter(list, principalImageUrl);
        recyclerView.setAdapter(adapter);

        return view;
    }

    public MessageFragment newInstance(List<String> messageList, String principalImageUrl) {
        MessageFragment fragment = new MessageFragment();

        Bundle bundle = new Bundle();
        // The list must be Serializable, such as an ArrayList, or this cast throws
        // ClassCastException.
        bundle.putSerializable("messageList", (Serializable) messageList);
        bundle.putString("principalImageUrl", principalImageUrl);
        fragment.setArguments(bundle);

        return fragment;
    }
}
