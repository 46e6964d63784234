/*
 * Robolectric tests for the bus routes screen and the map it opens. Each test keeps a routes
 * response in the default preferences, builds BusRoutes, lays out and taps its expandable list,
 * then follows the started intent into BusLocationMap to check the markers, camera and polyline of
 * its GoogleMap. Setup fetches the routes once through HomeContentApi and saves the answer under
 * busRoutesResponse. Some tests overwrite that answer with their own JSON before opening the
 * screen. The steps run in a fixed order: open the screen, expand a group, lay out so rows exist,
 * click, then read the next started activity.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.api.HomeContentApi;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusRoutesTest extends ServerTest {
    /**
     * The Robolectric application, used as the context for preferences, intents and shadowOf
     * lookups of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The bus routes as the first run stores them. */
    @Before
    public void firstRun() {
        // A one-element array lets the callback lambda store the message, since a captured local
        // must be effectively final.
        final String[] routes = new String[1];
        new HomeContentApi().fetchBusRoutes((status, message) -> routes[0] = message);
        // Waits through the inherited await until the callback has stored a message, so the
        // preference below is never written as null.
        await(() -> routes[0] != null);
        // commit writes synchronously, so the stored response is in place before any test builds
        // the activity.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("primaryColor", "#1E88E5").putString("busRoutesResponse", routes[0]).commit();
    }

    private BusRoutes open() {
        // setup takes the activity through create, start and resume, so the list is populated when
        // this returns.
        return Robolectric.buildActivity(BusRoutes.class, new Intent(app, BusRoutes.class)).setup().get();
    }

    /** The rows the list shows now, laid out. */
    private static ViewGroup laidOut(ExpandableListView list) {
        // Measuring and laying out at a fixed 480 by 2000 pixels makes the list create its row
        // views. getChildAt then indexes the rows on screen, with group headers and stops counted
        // together.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** Taps "View in map" of the open route. */
    private static void viewInMap(ExpandableListView list) {
        // Clicks the map button of the first row whose viewMapLayout is visible. If no row shows
        // one it throws, so the test fails here rather than later on a missing intent.
        ViewGroup rows = laidOut(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            View layout = row.findViewById(R.id.viewMapLayout);
            if (layout != null && layout.getVisibility() == View.VISIBLE) {
                row.findViewById(R.id.busRouteViewMapBtn).performClick();
                return;
            }
        }
        throw new AssertionError("no View in map button");
    }

    private static GoogleMap mapOf(BusLocationMap activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Idles the main looper so the getMapAsync callback has run before the array is read.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private BusLocationMap mapOfRoute(BusRoutes routes, int group) {
        ExpandableListView list = routes.findViewById(R.id.busRouteExpandalbeList);
        list.expandGroup(group);
        viewInMap(list);
        // The next activity the list started must be BusLocationMap. Building it from that same
        // intent hands the map screen whatever extras the list put in.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BusLocationMap.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BusLocationMap.class, started).setup().get();
    }

    @Test
    public void routesListTheirStopsWithOneRouteOpenAtATime() {
        ExpandableListView list = open().findViewById(R.id.busRouteExpandalbeList);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        list.expandGroup(0);
        // With group 0 open, child 0 is the Route 1 header and its stops follow from child 1.
        // Child 3 is therefore the third and last stop, the only one that shows the View in map
        // layout; the first stop keeps it GONE.
        ViewGroup rows = laidOut(list);
        assertEquals("Route 1", ((TextView) rows.getChildAt(0).findViewById(R.id.busRouteTitle)).getText().toString());
        View school = rows.getChildAt(1);
        assertEquals("School", ((TextView) school.findViewById(R.id.busStopTitle)).getText().toString());
        assertEquals("Pickup Time: 06:50", ((TextView) school.findViewById(R.id.pickupTime)).getText().toString());
        assertEquals("Drop Time: 15:30", ((TextView) school.findViewById(R.id.dropTime)).getText().toString());
        assertEquals(View.GONE, school.findViewById(R.id.viewMapLayout).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(3).findViewById(R.id.viewMapLayout).getVisibility());

        // Opening group 1 must collapse group 0.
        list.expandGroup(1);
        assertTrue(!list.isGroupExpanded(0) && list.isGroupExpanded(1));
    }

    @Test
    public void aReopenedRouteShowsItsTimesAfterARouteWithout() {
        // Route 1 keeps its times, while the only stop of Route 4 has empty pickup and drop times.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("busRoutesResponse",
                "[{\"route_name\":\"Route 1\",\"detail\":[{\"location\":\"School\",\"latitude\":\"27.69\",\"longitude\":\"85.34\",\"pickup_time\":\"06:50\",\"drop_time\":\"15:30\"}]},"
                        + "{\"route_name\":\"Route 4\",\"detail\":[{\"location\":\"Gate\",\"latitude\":\"27.7\",\"longitude\":\"85.3\",\"pickup_time\":\"\",\"drop_time\":\"\"}]}]").commit();
        ExpandableListView list = open().findViewById(R.id.busRouteExpandalbeList);
        // With group 1 open, children 0 and 1 are the two headers and child 2 is Gate, whose empty
        // times are hidden.
        list.expandGroup(1);
        assertEquals(View.GONE, laidOut(list).getChildAt(2).findViewById(R.id.pickupTime).getVisibility());
        // Opening group 0 closes group 1 and child 1 becomes School. Its times must be visible
        // again even if the row that showed Gate is reused for it.
        list.expandGroup(0);
        View school = laidOut(list).getChildAt(1);
        assertEquals(View.VISIBLE, school.findViewById(R.id.pickupTime).getVisibility());
        assertEquals(View.VISIBLE, school.findViewById(R.id.dropTime).getVisibility());
    }

    @Test
    public void theMapShowsEveryStopAndTheRoadBetweenThem() {
        BusLocationMap activity = mapOfRoute(open(), 0);
        GoogleMap map = mapOf(activity);
        // Waits until a polyline is on the map before checking markers, camera and line together.
        await(() -> !map.getPolylines().isEmpty());

        String[] names = {"School", "Baneshwor", "Koteshwor"};
        double[][] stops = {{27.6915, 85.3420}, {27.6887, 85.3350}, {27.6789, 85.3497}};
        // Markers come in stop order, each titled with its location and placed at its latitude and
        // longitude.
        assertEquals(3, map.getMarkers().size());
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], map.getMarkers().get(i).getTitle());
            assertEquals(new LatLng(stops[i][0], stops[i][1]), map.getMarkers().get(i).getPosition());
        }
        // With three stops, the camera centres on the middle one, Baneshwor, at zoom 14.
        assertEquals(new LatLng(27.6887, 85.3350), map.getCameraPosition().target);
        assertEquals(14f, map.getCameraPosition().zoom, 0f);

        // One polyline passes through the three stops in order, compared within 1e-6 degrees, and
        // is drawn in the opaque colour 0xff05b1fb.
        assertEquals(1, map.getPolylines().size());
        List<LatLng> path = map.getPolylines().get(0).getPoints();
        assertEquals(3, path.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(stops[i][0], path.get(i).latitude, 1e-6);
            assertEquals(stops[i][1], path.get(i).longitude, 1e-6);
        }
        assertEquals(0xff05b1fb, map.getPolylines().get(0).getColor());
    }

    @Test
    public void aSingleStopGetsOneMarkerAndNoRoute() {
        // Group 1 is a route with a single stop, Jawalakhel.
        BusLocationMap activity = mapOfRoute(open(), 1);
        GoogleMap map = mapOf(activity);

        assertEquals(1, map.getMarkers().size());
        assertEquals("Jawalakhel", map.getMarkers().get(0).getTitle());
        // A single stop centres the camera on it at zoom 15 and draws no polyline.
        assertEquals(27.6727, map.getCameraPosition().target.latitude, 1e-5);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void aStopWithoutCoordinatesShowsNotEnoughInformation() {
        // Route 3 has two stops, and Temple has an empty latitude.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("busRoutesResponse",
                "[{\"route_name\":\"Route 3\",\"detail\":[{\"location\":\"Gate\",\"latitude\":\"27.7\",\"longitude\":\"85.3\"},"
                        + "{\"location\":\"Temple\",\"latitude\":\"\",\"longitude\":\"85.31\"}]}]").commit();
        BusRoutes routes = open();
        ExpandableListView list = routes.findViewById(R.id.busRouteExpandalbeList);
        list.expandGroup(0);
        viewInMap(list);
        // Idles the main looper so the snackbar shown on the click is in the view tree before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // No activity is started. Instead, the snackbar_text view of the design library shows the
        // noEnoughInfo string.
        assertNull(shadowOf(app).getNextStartedActivity());
        TextView snackbar = routes.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(app.getString(R.string.noEnoughInfo), snackbar.getText().toString());
    }
}
