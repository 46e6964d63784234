/*
 * Hosts one of two calendar fragments in its container. At each onStart it picks
 * NepaliCalendarFragment or CalendarFragment by the boolean "selectedDateFormat" preference, and a
 * child can swap between them through switchCalendar. While it is shown, the activity's toolbar is
 * hidden, and onDetach makes it visible again.
 */
package com.alridex.lgic.calendar;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alridex.lgic.R;

public class CalendarParentFragment extends Fragment {

    private Toolbar toolbar;

    public CalendarParentFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView=  inflater.inflate(R.layout.fragment_calendar_parent, container, false);
        try {
            // The toolbar belongs to the activity, so it is looked up there; any exception is
            // swallowed and the toolbar stays as it was.
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            toolbar.setVisibility(View.GONE);
        } catch (Exception e){

        }
        return rootView;
    }

    /**
     * Only "AD" and "BS" act, each replacing the container's child with a new instance and a fade;
     * any other text does nothing.
     */
    public void switchCalendar(String type){
        FragmentTransaction transaction;
        Fragment fragment;
        switch (type){
            case "AD":
                transaction = getChildFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
                fragment = new CalendarFragment();
                transaction.replace(R.id.container, fragment).commit();
                break;
            case "BS":
                transaction = getChildFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
                fragment = new NepaliCalendarFragment();
                transaction.replace(R.id.container, fragment).commit();
                break;
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Any exception, including one from a toolbar that was never found, is ignored.
            toolbar.setVisibility(View.VISIBLE);
        } catch (Exception e){

        }

    }

    /**
     * Runs on every start, so returning to this fragment rebuilds the child from the preference,
     * discarding a calendar picked through switchCalendar.
     */
    @Override
    public void onStart() {
        FragmentTransaction transaction;
        Fragment fragment;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean isBsDefault = preferences.getBoolean("selectedDateFormat", false);

        if (isBsDefault) {
            transaction = getChildFragmentManager().beginTransaction();
            fragment = new NepaliCalendarFragment();

        } else {
            transaction = getChildFragmentManager().beginTransaction();
            fragment = new CalendarFragment();

        }

        transaction.replace(R.id.container, fragment).commit();
        super.onStart();
    }
}
