/*
 * Checks bus tracking on the map against the test school server. `open` stores the settings a
 * login leaves for a student, including the public key, then builds the screen, and `mapOf` gets
 * its GoogleMap from the map fragment. Each test waits for a marker or a snackbar to appear. The
 * tests cover Ram's bus at its last position with the camera at zoom 15, Sita's evening bus on
 * route 2, a refused key, a non-JSON answer from a second test server, and an unreachable address,
 * each of the last three showing the `noBusInfo` message.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.api.LoginApi;
import com.alridex.lgic.server.SchoolServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BusGpsLocationsTest extends ServerTest {
    /**
     * The Robolectric application, used for preferences, intents and string lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens bus tracking from the More menu for a student logged in as a login leaves the settings. */
    private BusGpsLocations open(String userName, String appUserId, String publicKey) {
        // The logged-in flag is stored under "loggedIn" plus the user name, next to the user id
        // and public key the request uses.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("primaryColor", "#1E88E5").putString("userName", userName)
                .putBoolean("loggedIn" + userName, true).putString("app_user_id", appUserId)
                .putString("publicKey", publicKey).commit();
        return Robolectric.buildActivity(BusGpsLocations.class, new Intent(app, BusGpsLocations.class)).setup().get();
    }

    private static GoogleMap mapOf(BusGpsLocations activity) {
        // A one-slot array holds the map, because the callback lambda cannot assign a local
        // variable.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Idling runs the `getMapAsync` callback, so the slot is filled before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    @Test
    public void theStudentsBusIsMarkedWhereTheGpsServerLastSawIt() {
        GoogleMap map = mapOf(open("ram01", "101", "key-ram-101"));
        await(() -> !map.getMarkers().isEmpty());

        // The marker title gives the route and the time of the last GPS fix; the position is the
        // last point the server sent.
        assertEquals("Route 1: 02 Mar 2025 07:42", map.getMarkers().get(0).getTitle());
        assertEquals(new LatLng(27.6887, 85.3350), map.getMarkers().get(0).getPosition());
        // The camera is zoomed to exactly 15, with zero tolerance.
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void aWalkedMorningShowsTheEveningBus() {
        GoogleMap map = mapOf(open("sita02", "102", "key-sita-102"));
        await(() -> !map.getMarkers().isEmpty());

        // Sita walks in the morning, so her marker is on route 2, the evening bus.
        assertTrue(map.getMarkers().get(0).getTitle().startsWith("Route 2: "));
        assertEquals(new LatLng(27.6727, 85.3137), map.getMarkers().get(0).getPosition());
    }

    @Test
    public void aRefusedKeyShowsThatThereIsNoBusInformation() {
        BusGpsLocations activity = open("ram01", "101", "wrong-key");
        // The snackbar's text view only exists once the snackbar is shown, so its appearance ends
        // the wait.
        await(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);

        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(app.getString(R.string.noBusInfo), snackbar.getText().toString());
        // No marker is placed for a refused key.
        assertTrue(mapOf(activity).getMarkers().isEmpty());
    }

    @Test
    public void anAnswerThatIsNotJsonShowsThatThereIsNoBusInformation() throws Exception {
        // A separate server answers this one path with HTML, so the shared server's routes stay as
        // they are; it is stopped in the `finally`.
        SchoolServer broken = SchoolServer.start();
        broken.route("/school/userControlJson/getBusGpsRoute", request -> "<html>Bad gateway</html>");
        // Points the app at the broken server; the `finally` points it back, since the property is
        // read across the whole JVM.
        System.setProperty("lgic.server", broken.url());
        try {
            BusGpsLocations activity = open("ram01", "101", "key-ram-101");
            await(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
            TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
            assertEquals(app.getString(R.string.noBusInfo), snackbar.getText().toString());
        } finally {
            System.setProperty("lgic.server", server.url());
            broken.stop();
        }
    }

    @Test
    public void aFailedRequestShowsThatThereIsNoBusInformation() {
        // Port 1 on the local host has nothing to answer, so the bus request fails.
        System.setProperty("lgic.server", "http://127.0.0.1:1");
        try {
            BusGpsLocations activity = open("ram01", "101", "key-ram-101");
            await(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
            TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
            assertEquals(app.getString(R.string.noBusInfo), snackbar.getText().toString());

            // The GPS server's list, asked for the same way, comes back empty.
            String[] answer = new String[1];
            // The property still points at the closed port, so this request fails as well, and its
            // callback receives a value instead of never being called.
            new LoginApi().login("gps-ram", "gps-key", response -> answer[0] = response);
            await(() -> answer[0] != null);
            assertEquals("", answer[0]);
        } finally {
            System.setProperty("lgic.server", server.url());
        }
    }
}
