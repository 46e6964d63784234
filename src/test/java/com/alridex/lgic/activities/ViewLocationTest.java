/*
 * Starts ViewLocation with latitude, longitude and place name as string extras, and reads the map
 * that its SupportMapFragment delivers. It checks the marker, the camera target and the zoom for a
 * given place. It also checks that blank coordinates fall back to a fixed position and show a
 * snackbar.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewLocationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void theme() {
        // Runs before each test so the activity finds a theme colour.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("primaryColor", "#1E88E5").commit();
    }

    /**
     * The coordinates are passed as strings, so a blank pair can be given just as the app might
     * receive one.
     */
    private ViewLocation open(String latitude, String longitude) {
        Intent intent = new Intent(app, ViewLocation.class)
                .putExtra("latitude", latitude).putExtra("longitude", longitude).putExtra("locationName", "Hill Side School");
        return Robolectric.buildActivity(ViewLocation.class, intent).setup().get();
    }

    private static GoogleMap mapOf(ViewLocation activity) {
        // A one-element array lets the callback lambda hand the map back, since a local variable
        // captured by a lambda must be effectively final.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Idling the main looper delivers the `getMapAsync` callback; if the callback is not
        // delivered, null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    @Test
    public void thePlaceIsMarkedOnTheMap() {
        GoogleMap map = mapOf(open("27.6915", "85.3420"));

        assertEquals(1, map.getMarkers().size());
        assertEquals("Hill Side School", map.getMarkers().get(0).getTitle());
        // The camera is centred on the same point as the marker, at a fixed zoom of 15 checked
        // with no tolerance.
        assertEquals(new LatLng(27.6915, 85.3420), map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(27.6915, 85.3420), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void blankCoordinatesFallBackToTheDefaultPlaceWithAMessage() {
        ViewLocation activity = open("", "");
        GoogleMap map = mapOf(activity);

        // Blank strings give a marker at 27.7000, 85.3333 in place of the given coordinates.
        assertEquals(new LatLng(27.7000, 85.3333), map.getMarkers().get(0).getPosition());
        // The snackbar's text view has an id from the design support library, not from the app.
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(app.getString(R.string.noEnoughInfoForLocation), snackbar.getText().toString());
    }
}
