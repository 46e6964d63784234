/*
 * Shows a vertical list of strings, drawn by RulesAdapter2, that arrive as fragment arguments
 * under the key visionList. newInstance packs the list into a Bundle and onCreateView reads it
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
import com.alridex.lgic.adapter.RulesAdapter2;

import java.io.Serializable;
import java.util.List;

public class VisionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_vision, container, false);
        RecyclerView visionRecyclerView = (RecyclerView) rootView.findViewById(R.id.visionRecyclerView);
        visionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        visionRecyclerView.setHasFixedSize(true);

        // Unchecked cast; without arguments getArguments() is null, so the fragment cannot build
        // its view.
        List<String> htmlList = (List<String>) getArguments().getSerializable("visionList");
        RulesAdapter2 visionAdapter = new RulesAdapter2(htmlList);
        visionRecyclerView.setAdapter(visionAdapter);

        return rootView;
    }

    public VisionFragment newInstance(List<String> HtmlList) {
        VisionFragment fragment = new VisionFragment();
        Bundle bundle = new Bundle();
        // The list object itself must be Serializable, such as an ArrayList, or this cast fails.
        bundle.putSerializable("visionList", (Serializable) HtmlList);
        fragment.setArguments(bundle);
        return fragment;
    }

}
