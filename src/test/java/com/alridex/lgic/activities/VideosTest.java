/*
 * Opens the Videos screen against the test server, waits for its list, and checks that it shows
 * the school's two videos. It then checks that tapping the second video starts an ACTION_VIEW
 * intent for that video's YouTube watch URL.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideosTest extends ServerTest {

    @Test
    public void theSchoolsVideosAreListedAndATappedOneOpensOnYouTube() {
        // The theme colour is stored first because the activity expects it to be present, as after
        // a first run.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("primaryColor", "#1E88E5").commit();
        Videos videos = Robolectric.buildActivity(Videos.class).setup().get();
        ListView list = videos.findViewById(R.id.videoList);
        // The adapter is set only after the video list arrives, so the test waits for it.
        await(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.videoTextView);
        assertEquals("Sports Day highlights", title.getText().toString());

        // Position 1 is the same row whose title was just checked.
        list.performItemClick(title, 1, 1);
        Intent watch = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        // The intent carries the full watch URL, so the system picks the app that opens it.
        assertEquals("https://www.youtube.com/watch?v=sportsday25", watch.getDataString());
    }
}
