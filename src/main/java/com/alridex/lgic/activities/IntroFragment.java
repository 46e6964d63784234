/*
 * Shows a vertical list of strings, drawn by RulesAdapter, that arrive as fragment arguments under
 * the key introductionList. newInstance packs the list into a Bundle and onCreateView reads it
 * back when the view is built, so the arguments must be set this way before the fragment is shown.
 */
package com.alridex.lgic.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.RulesAdapter;

import java.io.Serializable;
import java.util.List;

public class IntroFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_introduction, container, false);
        RecyclerView introRecyclerView = (RecyclerView) rootView.findViewById(R.id.introductionRecyclerView);
        introRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        introRecyclerView.setHasFixedSize(true);

        // Unchecked cast; without arguments getArguments() is null, so the fragment cannot build
        // its view.
        List<String> htmlList = (List<String>) getArguments().getSerializable("introductionList");
        RulesAdapter rulesAdapter = new RulesAdapter(htmlList);
        introRecyclerView.setAdapter(rulesAdapter);

        return rootView;
    }

    public IntroFragment newInstance(List<String> HtmlList) {
        IntroFragment fragment = new IntroFragment();
        Bundle bundle = new Bundle();
        // The list object itself must be Serializable, such as an ArrayList, or this cast fails.
        bundle.putSerializable("introductionList", (Serializable) HtmlList);
        fragment.setArguments(bundle);
        return fragment;
    }

}
