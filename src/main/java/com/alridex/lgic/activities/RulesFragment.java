package com.alridex.lgic.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.TextListAdapter;

import java.io.Serializable;
import java.util.List;

public class RulesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_rules, container, false);
        RecyclerView rulesRecyclerView = (RecyclerView) rootView.findViewById(R.id.ruleRecyclerView);
        rulesRecyclerView.setLayoutManager(new LinearLayoutManager(j()));
        rulesRecyclerView.setHasFixedSize(true);

        List<String> htmlList = (List<String>) h().getSerializable("ruleList");
        TextListAdapter rulesAdapter = new TextListAdapter(htmlList);
        rulesRecyclerView.setAdapter(rulesAdapter);

        return rootView;
    }

    public RulesFragment newInstance(List<String> HtmlList) {
        RulesFragment fragment = new RulesFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ruleList", (Serializable) HtmlList);
        fragment.g(bundle);
        return fragment;
    }

}
