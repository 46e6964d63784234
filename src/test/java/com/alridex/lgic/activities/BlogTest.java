/*
 * Checks the Blog screen and its detail page against the test school server. `seed` stores a
 * primary colour before each test. `laidOut` measures and lays out the blog list so rows can be
 * read by position, and `text` reads a view's text by id. One test opens an article from the list
 * and checks the detail page's title, author, designation, body, date and hidden image. The other
 * turns the network off and checks that the last fetched list is shown from the "blog" preference,
 * and that the list is empty once that entry is removed.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlogTest extends ServerTest {
    private SharedPreferences prefs;

    @Before
    public void seed() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("primaryColor", "#1E88E5").commit();
    }

    private static RecyclerView laidOut(Blog blog) {
        RecyclerView list = blog.findViewById(R.id.recyclerView);
        // A fixed 1080 by 3000 layout makes both rows get view holders, so they can be read by
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void anArticleOpensWithItsBodyDateAndNoEmptyImage() {
        Blog blog = Robolectric.buildActivity(Blog.class).setup().get();
        // The adapter is set when the list arrives, so the list is only laid out after that.
        await(() -> ((RecyclerView) blog.findViewById(R.id.recyclerView)).getAdapter() != null);
        RecyclerView list = laidOut(blog);
        assertEquals(2, list.getAdapter().getItemCount());
        // The article at position 1 is the one opened below.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Every class read a book a day.", text(row, R.id.description).trim());

        row.performClick();
        // Robolectric records the started activity without running it, so the detail page is built
        // from that recorded intent.
        BlogDetail detail = Robolectric.buildActivity(BlogDetail.class, shadowOf(blog).getNextStartedActivity()).setup().get();
        View page = detail.findViewById(android.R.id.content);
        assertEquals("Reading week", text(page, R.id.title));
        assertEquals("Bikash Karki", text(page, R.id.name));
        assertEquals("Librarian", text(page, R.id.designation));
        assertEquals("Every class read a book a day.", text(page, R.id.description).trim());
        // The article's date is shown as day, short month and year.
        assertEquals("12 Jan, 2025", text(page, R.id.date));
        // The article has no image, so the image view is GONE rather than left empty.
        assertEquals(View.GONE, page.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void offlineTheBlogShowsTheLastListFetched() {
        Blog online = Robolectric.buildActivity(Blog.class).setup().get();
        await(() -> ((RecyclerView) online.findViewById(R.id.recyclerView)).getAdapter() != null);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Turns off the default network through the shadow, so the next Blog instance cannot
        // fetch.
        shadowOf(cm).setDefaultNetworkActive(false);
        Blog offline = Robolectric.buildActivity(Blog.class).setup().get();
        assertEquals(2, laidOut(offline).getAdapter().getItemCount());
        // Offline there is no request to wait for, so the progress bar is hidden.
        assertEquals(View.GONE, offline.findViewById(R.id.progressBar).getVisibility());

        // Offline before any list was fetched: an empty list.
        prefs.edit().remove("blog").commit();
        // With no "blog" entry stored, the offline list has an adapter with zero items.
        assertEquals(0, laidOut(Robolectric.buildActivity(Blog.class).setup().get()).getAdapter().getItemCount());
    }
}
