/*
 * Checks that the Fee screen paints its toolbar in the stored primaryColor and that, with nothing
 * else stored, its list holds only the header row, whose Month cell is bold.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alridex.lgic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeeTest {

    @Test
    public void showsTheToolbarInTheSchoolColourAndOnlyTheHeaderRow() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("primaryColor", "#1E88E5").commit();
        Fee activity = Robolectric.buildActivity(Fee.class,
                new Intent(RuntimeEnvironment.getApplication(), Fee.class)).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.feeToolbar);
        // The background must be a plain ColorDrawable, or the cast throws.
        assertEquals(Color.parseColor("#1E88E5"), ((ColorDrawable) toolbar.getBackground()).getColor());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // One item means the adapter holds the header row alone.
        assertEquals(1, list.getAdapter().getItemCount());
        // The list has no window, so it is measured and laid out by hand at 1080 by 1920. Without
        // this it has no child views to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView month = list.getChildAt(0).findViewById(R.id.month);
        assertEquals("Month", month.getText().toString());
        // The bold style marks the header row apart from data rows.
        assertEquals(Typeface.BOLD, month.getTypeface().getStyle());
    }
}
