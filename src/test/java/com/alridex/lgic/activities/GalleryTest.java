/*
 * Robolectric tests of the album grid, an album's image grid and the full-image pager. seed starts
 * a fresh Glide, fetches albums through HomeContentApi and stores them under galleryResponse.
 * pickSecondImageOfFirstAlbum then walks from Album to Gallery and returns the intent Gallery
 * starts, which each test uses to build FullImage. Grid cells must settle square within two layout
 * passes and keep no layout listener once laid out. FullImage must keep its counter and caption in
 * step with the pager, show a blank caption where none was given, and share the shown image
 * through a chooser.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.api.HomeContentApi;
import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends ServerTest {

    /** The album list as the first-run download stores it, then the image picked in an album's grid. */
    @Before
    public void seed() throws Exception {
        // Glide keeps one engine for the whole run; a load an earlier test left unfinished would
        // never call back here, so each test starts with a new one.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // tearDown is not public, so reflection opens it. It is static, hence invoke(null).
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        final String[] answer = new String[1];
        // A one-element array lets the callback write the answer. The await below waits until it
        // is no longer null.
        new HomeContentApi().fetchAlbums(response -> answer[0] = response);
        await(() -> answer[0] != null);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("primaryColor", "#1E88E5").putString("galleryResponse", answer[0]).commit();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Lays a grid cell out as a frame does, twice: the first makes its image square, the second
     * must ask for no further layout (else the grid is laid out again on every frame).
     */
    private static void assertSettles(View cell) {
        for (int pass = 0; pass < 2; pass++) {
            // A height spec of 0 is UNSPECIFIED with size 0, so the cell picks its own height, and
            // the layout uses whatever height was measured.
            cell.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), 0);
            cell.layout(0, 0, 200, cell.getMeasuredHeight());
            // Runs any global layout listener the cell registered, as a real frame would after
            // layout.
            cell.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        // A 200-wide cell that ends 200 high is square.
        assertEquals(200, cell.getHeight());
        assertFalse(cell.isLayoutRequested());
    }

    /** The global layout listeners that a view's observer still holds. */
    static int layoutListeners(View view) {
        Object listeners = ReflectionHelpers.getField(view.getViewTreeObserver(), "mOnGlobalLayoutListeners");
        // A null listener list counts as no listeners, so zero is returned instead of calling size
        // on null.
        return listeners == null ? 0 : (int) ReflectionHelpers.callInstanceMethod(listeners, "size");
    }

    /** Album → first album → its second image. The grids are not attached to a window. */
    private Intent pickSecondImageOfFirstAlbum() {
        // Driven to resumed with create, start and resume rather than setup(), so the activity is
        // never made visible.
        Album album = Robolectric.buildActivity(Album.class).create().start().resume().get();
        GridView albums = album.findViewById(R.id.albumGridView);
        assertEquals(2, albums.getAdapter().getCount());
        View cell = albums.getAdapter().getView(0, null, albums);
        assertSettles(cell);
        assertEquals("Science Fair", ((TextView) cell.findViewById(R.id.grid_text)).getText().toString());
        assertEquals("03", ((TextView) cell.findViewById(R.id.albumAddedDay)).getText().toString());
        assertEquals("February", ((TextView) cell.findViewById(R.id.albumAddedMonth)).getText().toString());
        // Bound again as the grid recycles it, the cell keeps no layout listener once laid out.
        albums.getAdapter().getView(1, cell, albums);
        albums.getAdapter().getView(0, cell, albums);
        cell.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, layoutListeners(cell));
        // The click records the Gallery intent for the first album, whose title Gallery then
        // shows.
        albums.performItemClick(cell, 0, 0);

        Gallery gallery = Robolectric.buildActivity(Gallery.class, shadowOf(album).getNextStartedActivity()).create().start().resume().get();
        assertEquals("Science Fair", gallery.getTitle().toString());
        GridView images = gallery.findViewById(R.id.galleryImagesgridView);
        assertEquals(2, images.getAdapter().getCount());
        assertSettles(images.getAdapter().getView(0, null, images));
        // Position 1 picks the second image; no view is passed.
        images.performItemClick(null, 1, 1);
        return shadowOf(gallery).getNextStartedActivity();
    }

    @Test
    public void anAlbumsImagesPageWithCounterAndCaption() {
        Intent intent = pickSecondImageOfFirstAlbum();
        // The intent carries the first album's id from the server data.
        assertEquals(12, intent.getIntExtra("albumId", 0));
        FullImage full = Robolectric.buildActivity(FullImage.class, intent).setup().get();
        // Opening on the second image shows 2/2 and that image's caption.
        assertEquals("2/2", text(full, R.id.tv_counter));
        assertEquals("Solar car", text(full, R.id.imageCaption));

        ((ViewPager) full.findViewById(R.id.view_pager)).setCurrentItem(0);
        // Paging back to the first image updates both the counter and the caption.
        assertEquals("1/2", text(full, R.id.tv_counter));
        assertEquals("Volcano model", text(full, R.id.imageCaption));
    }

    @Test
    public void anImageWithoutACaptionShowsABlankOne() {
        // There are two image paths but only one caption, so the second page has no caption to
        // show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullImage.class)
                .putExtra("imagePathList", new ArrayList<>(Arrays.asList(server.url() + "/files/a.png", server.url() + "/files/b.png")))
                .putExtra("imageCaptionList", new ArrayList<>(Arrays.asList("Volcano model")));
        FullImage full = Robolectric.buildActivity(FullImage.class, intent).setup().get();

        ((ViewPager) full.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("2/2", text(full, R.id.tv_counter));
        // A missing caption shows as empty text rather than throwing.
        assertEquals("", text(full, R.id.imageCaption));
    }

    @Test
    public void sharingTheShownImageOffersTheChooser() {
        FullImage full = Robolectric.buildActivity(FullImage.class, pickSecondImageOfFirstAlbum()).setup().get();
        ViewPager pager = full.findViewById(R.id.view_pager);
        // Sharing needs the shown image loaded. The wait holds until the pager has two children
        // and each has a drawable.
        await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
                    return false;
                }
            }
            return pager.getChildCount() == 2;
        });

        full.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(full).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share image via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The image is shared as png, and a stream Uri must be attached.
        assertEquals("image/png", share.getType());
        assertNotNull((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
