/*
 * Exercises the downloads screen against the school server: the grid of categories, the file list
 * of a category, saving a file into external storage, and the page of saved files. Tapping a
 * category starts the category details screen with the category id, and the details screen saves
 * files under the app's Files/Assets folder. Each saved URL is recorded in the string set keyed
 * downloadedSet plus the user name. The other tests cover a refused permission, a page made
 * visible before its view exists, and a configuration change while the category request is still
 * held on the server.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.fragments.DownloadedAssetsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends ServerTest {

    /**
     * The Robolectric application, used for preferences, strings, permissions and files.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("userName", "ram01").putBoolean("loggedInram01", true).putString("app_user_id", "101")
                .putString("publicKey", "key-ram-101").putString("primaryColor", "#1E88E5").commit();
    }

    private Downloads open() {
        return Robolectric.buildActivity(Downloads.class, new Intent(app, Downloads.class)).setup().get();
    }

    private File assetsFolder() {
        // This is the same folder the screen saves into and lists on its downloaded page.
        return new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/Files/Assets");
    }

    @Test
    public void categoryOpensItsFilesAndADownloadIsSavedAndMarked() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Downloads downloads = open();
        GridView categories = downloads.findViewById(R.id.assetsGridView);
        // The server has two categories; the grid fills in once their answer has been handled.
        await(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);
        // Bound again as the grid recycles it, the cell keeps no layout listener once laid out.
        View cell = categories.getAdapter().getView(1, null, categories);
        // Binding position 0 into the cell built for position 1 repeats what a recycling grid
        // does.
        View image = categories.getAdapter().getView(0, cell, categories).findViewById(R.id.assetsIV);
        // Dispatching a layout runs any listener that was added; afterwards none may be left on
        // the image.
        image.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, GalleryTest.layoutListeners(image));
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        Intent intent = shadowOf(downloads).getNextStartedActivity();
        assertEquals(AssetsDetails.class.getName(), intent.getComponent().getClassName());
        // The category id comes from the server data; the default of 0 means a missing extra fails
        // the check.
        assertEquals(3, intent.getIntExtra("catId", 0));

        // The details screen is built from the intent the tap started, so it gets the same extras.
        AssetsDetails details = Robolectric.buildActivity(AssetsDetails.class, intent).setup().get();
        assertEquals("Syllabus", details.getTitle().toString());
        GridView files = details.findViewById(R.id.assetsDetailGridView);
        // Checked without waiting, so the file list is already filled when setup returns.
        assertEquals(2, files.getAdapter().getCount());
        assertEquals("Grade 5 syllabus", ((TextView) files.getAdapter().getView(0, null, files).findViewById(R.id.assetsTitleTV)).getText().toString());

        files.getAdapter().getView(0, null, files).findViewById(R.id.assetsDownloadBgIV).performClick();
        await(() -> app.getString(R.string.DownloadSuccessful).equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = assetsFolder().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("-Grade 5 syllabus.pdf"));
        // The download's URL is recorded under the user's key.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getStringSet("downloadedSetram01", null)
                .contains(server.url() + "/files/grade5-syllabus.pdf"));

        // A second click on a recorded file asks before downloading again.
        files.getAdapter().getView(0, null, files).findViewById(R.id.assetsDownloadBgIV).performClick();
        assertEquals(app.getString(R.string.replaceDownload),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void refusedStoragePermissionClosesTheScreen() {
        Downloads downloads = open();
        // Without the permission, opening the screen asks for it with request code 123.
        assertEquals(123, shadowOf(downloads).getLastRequestedPermission().requestCode);

        // This plays the user's refusal by calling the result callback with that request code.
        downloads.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(downloads.isFinishing());
        assertEquals(app.getString(R.string.noPerToCreateFile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadedFilesOpenOfflineAndDeleteFromTheList() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assetsFolder().mkdirs();
        // The file name is a prefix, a dash, then the title; the row shows only the title.
        File pdf = new File(assetsFolder(), "1738577000000-Leave form.pdf");
        new FileOutputStream(pdf).close();
        Downloads downloads = open();
        ((ViewPager) downloads.findViewById(R.id.assetsViewPager)).setCurrentItem(1);
        ListView list = downloads.findViewById(R.id.downloadedAssetsGridView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Leave form", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.assetsNameTV)).getText().toString());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent offline = shadowOf(downloads).getNextStartedActivity();
        assertEquals(ViewPdf_Offline.class.getName(), offline.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), offline.getStringExtra("pdfPath"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.deleteFileLayout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the confirm button posted, so the toast and the emptied list can be
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.fileDeleted), ShadowToast.getTextOfLatestToast());
        assertFalse(pdf.exists());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theDownloadedPageListsItsFolderWhenShownBeforeItsViewAndAgainOnceTheFolderEmpties() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assetsFolder().mkdirs();
        File pdf = new File(assetsFolder(), "1738577000000-Leave form.pdf");
        new FileOutputStream(pdf).close();
        Downloads downloads = open();
        // A pager marks its current page visible before it adds the page.
        DownloadedAssetsFragment early = new DownloadedAssetsFragment();
        // The hint is set before the view exists, and commitNow attaches the fragment
        // synchronously, so it must already list the one file.
        early.setUserVisibleHint(true);
        downloads.getSupportFragmentManager().beginTransaction().add(android.R.id.content, early).commitNow();
        assertEquals(1, ((ListView) early.getView().findViewById(R.id.downloadedAssetsGridView)).getCount());

        ViewPager pager = downloads.findViewById(R.id.assetsViewPager);
        pager.setCurrentItem(1);
        ListView list = pager.findViewById(R.id.downloadedAssetsGridView);
        await(() -> list.getCount() == 1);
        // The file is deleted outside the app, and the page is left and shown again.
        assertTrue(pdf.delete());
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // No rows are drawn once the folder is empty, so showing the page again re-reads the
        // folder.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aRotationWhileTheCategoriesLoadShowsThemOnTheNewScreen() throws IOException {
        // The categories answer is read once through a plain connection, so the held route can
        // return the same JSON.
        String categories = new String(new URL(server.url() + "/school/json/downloads/YOUR_APP_ID").openStream().readAllBytes(), "UTF-8");
        CountDownLatch rotated = new CountDownLatch(1);
        // Only the release latch matters here; the one counted on request is never awaited.
        server.route("/school/json/downloads", heldUntil(new CountDownLatch(1), rotated, categories));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<Downloads> controller = Robolectric.buildActivity(Downloads.class, new Intent(app, Downloads.class)).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        // While the answer is held, the loading dialog is showing.
        assertTrue(loading.isShowing());
        // recreate replaces the activity as a configuration change does, and the old screen's
        // loading dialog must be dismissed.
        controller.recreate();
        assertFalse(loading.isShowing());
        // The answer is released only after the new screen exists, so it has to reach that
        // screen's grid.
        rotated.countDown();

        GridView grid = controller.get().findViewById(R.id.assetsGridView);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
    }
}
