/*
 * Exercises the assignments screen against the school server: the list of the class's assignments,
 * downloading one into external storage, the page of files already downloaded, and the page of the
 * student's submitted work. Each test seeds a logged-in student through the preferences, and tests
 * that download grant the storage permission before opening the screen. A download is written
 * under the app's Files/DownloadedAssignment folder, and its URL is recorded in the string set
 * keyed downloadedAssignments plus the user name. Where a test swaps a server route to fail or
 * hold an answer, it restores the route in a finally block or leaves it to the class's server,
 * which is shared by every test in the class.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.fragments.DownloadedAssignmentFragment;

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
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadableAssignmentsTest extends ServerTest {

    /**
     * The Robolectric application, used for preferences, strings, permissions and the connectivity
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        // Besides the login keys, this seeds the student id, class and section that the screen
        // sends with its requests.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("userName", "ram01").putBoolean("loggedInram01", true).putString("app_user_id", "101")
                .putString("studentId", "5001").putString("publicKey", "key-ram-101").putString("class", "5")
                .putString("section", "A").putString("primaryColor", "#1E88E5").commit();
    }

    private DownloadableAssignments open() {
        // No permission is granted at this point, so tests that need storage grant it before
        // calling this.
        return Robolectric.buildActivity(DownloadableAssignments.class, new Intent(app, DownloadableAssignments.class)).setup().get();
    }

    private ListView assignmentList(DownloadableAssignments activity) {
        ListView list = activity.findViewById(R.id.detailListView);
        // The server's list for this student has two rows, and callers use rows 0 and 1; any other
        // count makes await time out after 10 s.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    private static Intent tap(DownloadableAssignments activity, ListView list, int position) {
        // Builds a fresh row view for the position and passes the position as its id, then returns
        // the intent the tap started, or null if it started none.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String dialogMessage() {
        // Reads the message text of the latest dialog, which is where an AlertDialog places its
        // message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private File assignmentFolder() {
        // This is the same path the screen saves into and lists on its downloaded page.
        return new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/Files/DownloadedAssignment");
    }

    @Test
    public void assignmentsOfTheClassOpenAsImageOrOnlinePdf() {
        DownloadableAssignments activity = open();
        ListView list = assignmentList(activity);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Mathematics", ((TextView) row.findViewById(R.id.assetsTitleTV)).getText().toString());
        // The row shows the deadline from the server, prefixed with "Deadline : ".
        assertEquals("Deadline : 2025-02-11", ((TextView) row.findViewById(R.id.tv_deadLine)).getText().toString());

        // Row 0 is an image, so it opens the single-image viewer with its URL and caption; row 1
        // is a PDF and opens the online viewer.
        Intent image = tap(activity, list, 0);
        assertEquals(FullImage_Single.class.getName(), image.getComponent().getClassName());
        assertEquals(server.url() + "/files/plant-cells.png", image.getStringExtra("imageURL"));
        assertEquals("Plant cells", image.getStringExtra("imageCaption"));
        Intent pdf = tap(activity, list, 1);
        assertEquals(ViewPDF.class.getName(), pdf.getComponent().getClassName());
        assertEquals(server.url() + "/files/fractions.pdf", pdf.getStringExtra("pdfPath"));
    }

    @Test
    public void refusedStoragePermissionClosesTheScreen() {
        DownloadableAssignments activity = open();
        // Without the permission, opening the screen asks for it with request code 123.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);

        // This plays the user's refusal by calling the result callback directly, with the same
        // request code.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.noPerToCreateFile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadSavesTheFileAndAsksBeforeDownloadingAgain() throws IOException {
        // The permission is granted before the screen opens, so the download can write to external
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadableAssignments activity = open();
        ListView list = assignmentList(activity);
        // The download control of row 1, the fractions PDF.
        View download = list.getAdapter().getView(1, null, list).findViewById(R.id.assetsDownloadBgIV);

        download.performClick();
        // The file is fetched and saved in the background and ends with a toast, so the test waits
        // on the toast text.
        await(() -> app.getString(R.string.DownloadSuccessful).equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = assignmentFolder().listFiles();
        assertEquals(1, saved.length);
        // The saved name is a prefix, a dash, then the title and extension; only the suffix is
        // checked.
        assertTrue(saved[0].getName().endsWith("-Fractions worksheet.pdf"));
        // A PDF starts with the %PDF header, so this shows that the served bytes were written to
        // the file.
        assertTrue(new String(Files.readAllBytes(saved[0].toPath())).startsWith("%PDF"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getStringSet("downloadedAssignmentsram01", null)
                .contains(server.url() + "/files/fractions.pdf"));

        // Clearing the toasts keeps the next await from returning at once on the first success
        // toast.
        ShadowToast.reset();
        download.performClick();
        // The URL is already recorded, so a second click asks before downloading again.
        assertEquals(app.getString(R.string.replaceDownload), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> app.getString(R.string.DownloadSuccessful).equals(ShadowToast.getTextOfLatestToast()));
        // After the replacing download, the folder still holds a single file.
        assertEquals(1, assignmentFolder().listFiles().length);

        // With no active network, a download click shows the no-internet dialog straight away,
        // without waiting, and nothing is written.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        list.getAdapter().getView(0, null, list).findViewById(R.id.assetsDownloadBgIV).performClick();
        assertEquals(app.getString(R.string.noInternetConnection), dialogMessage());
        assertEquals(1, assignmentFolder().listFiles().length);
    }

    @Test
    public void aFailedDownloadIsReportedAndNotRecorded() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The real bytes are read first, so the route can be put back once the failing handler is
        // done.
        byte[] file = new URL(server.url() + "/files/fractions.pdf").openStream().readAllBytes();
        // A handler that throws makes the request for the file fail.
        server.route("/files/fractions.pdf", request -> {
            throw new IllegalStateException("the connection drops");
        });
        try {
            ListView list = assignmentList(open());
            list.getAdapter().getView(1, null, list).findViewById(R.id.assetsDownloadBgIV).performClick();
            await(() -> app.getString(R.string.downloadFailed).equals(ShadowToast.getTextOfLatestToast()));
            // The preference key is absent, not just an empty set, so a failed download records
            // nothing at all.
            assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("downloadedAssignmentsram01"));
        } finally {
            // The class's server is shared by every test, so the working route is restored even
            // when an assertion fails.
            server.route("/files/fractions.pdf", request -> file);
        }
    }

    @Test
    public void downloadedAssignmentsOpenOfflineAndDeleteFromTheList() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assignmentFolder().mkdirs();
        // Empty files named prefix, dash, title and extension; the downloaded page lists whatever
        // the folder holds.
        File pdf = new File(assignmentFolder(), "Mon Feb 03 10:00:00 GMT 2025-Fractions worksheet.pdf");
        File png = new File(assignmentFolder(), "Mon Feb 03 10:01:00 GMT 2025-Plant cells.png");
        new FileOutputStream(pdf).close();
        new FileOutputStream(png).close();
        DownloadableAssignments activity = open();
        ((ViewPager) activity.findViewById(R.id.assetsViewPager)).setCurrentItem(1);
        ListView list = activity.findViewById(R.id.downloadedAssignmetGridView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // File listing order is not fixed, so the test finds which row holds the PDF before
        // tapping it.
        int pdfRow = list.getAdapter().getItem(0).equals(pdf.getAbsolutePath()) ? 0 : 1;

        Intent offline = tap(activity, list, pdfRow);
        assertEquals(ViewPdf_Offline.class.getName(), offline.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), offline.getStringExtra("pdfPath"));
        // The name passed on is the title, without the name's prefix or its extension.
        assertEquals("Fractions worksheet", offline.getStringExtra("pdfName"));
        // The other row, whichever one the image is in.
        Intent image = tap(activity, list, 1 - pdfRow);
        assertEquals(FullImage_Single.class.getName(), image.getComponent().getClassName());
        assertEquals(png.getAbsolutePath(), image.getStringExtra("imageURL"));

        list.getAdapter().getView(pdfRow, null, list).findViewById(R.id.deleteFileLayout).performClick();
        assertEquals(app.getString(R.string.deleteMessage), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the confirm button posted, so the toast and the refreshed list can be
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.fileDeleted), ShadowToast.getTextOfLatestToast());
        assertFalse(pdf.exists());
        assertEquals(1, list.getAdapter().getCount());
        // Only the image is left in the list after the delete.
        assertEquals(png.getAbsolutePath(), list.getAdapter().getItem(0));
    }

    @Test
    public void submittedAssignmentsOfTheStudentShowAndOpen() {
        DownloadableAssignments activity = open();
        ((android.support.design.widget.TabLayout) activity.findViewById(R.id.assetsTabLayout)).getTabAt(2).select();
        RecyclerView cards = activity.findViewById(R.id.rv_submittedAssignmentList);
        // The cards are bound after the answer arrives, so the test waits until both exist as
        // children before reading them.
        await(() -> cards.getAdapter().getItemCount() == 2 && cards.getChildCount() == 2);

        View first = cards.getChildAt(0);
        assertEquals("Science", ((TextView) first.findViewById(R.id.tv_subject_name)).getText().toString());
        assertEquals("Assigned To : Class 5 A", ((TextView) first.findViewById(R.id.tv_assigned_to)).getText().toString());
        // The first card shows the server's data: the subject, the class it was assigned to, and
        // its checked state.
        assertEquals("Checked", ((TextView) first.findViewById(R.id.tv_checked_status)).getText().toString());
        // Each card opens its submission by type, an image in the single-image viewer and a PDF in
        // the online viewer.
        first.findViewById(R.id.ll_submited).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullImage_Single.class.getName(), image.getComponent().getClassName());
        assertEquals(server.url() + "/files/water-cycle.png", image.getStringExtra("imageURL"));
        cards.getChildAt(1).findViewById(R.id.ll_submited).performClick();
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPDF.class.getName(), pdf.getComponent().getClassName());
        assertEquals(server.url() + "/files/times-tables.pdf", pdf.getStringExtra("pdfPath"));
    }

    @Test
    public void tabsShownAgainListTheAssignmentsOnceAndTheDownloadedFolderAsItIs() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assignmentFolder().mkdirs();
        File pdf = new File(assignmentFolder(), "Mon Feb 03 10:00:00 GMT 2025-Fractions worksheet.pdf");
        new FileOutputStream(pdf).close();
        DownloadableAssignments activity = open();
        // A pager marks its current page visible before it adds the page.
        DownloadedAssignmentFragment early = new DownloadedAssignmentFragment();
        // The hint is set before the fragment has a view, and commitNow attaches it synchronously,
        // so its list must already show the one file.
        early.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, early).commitNow();
        assertEquals(1, ((ListView) early.getView().findViewById(R.id.downloadedAssignmetGridView)).getCount());

        assignmentList(activity);
        ViewPager pager = activity.findViewById(R.id.assetsViewPager);
        // Jumping to the third page and back, without smooth scrolling, shows the assignment page
        // again.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        // The list is looked up again, since the pager may have rebuilt the page's view.
        ListView assignments = assignmentList(activity);
        // The looper is idled so any extra load would have run; the list must still hold two rows,
        // not the same rows added twice.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, assignments.getAdapter().getCount());

        pager.setCurrentItem(1);
        ListView downloaded = pager.findViewById(R.id.downloadedAssignmetGridView);
        assertEquals(1, downloaded.getCount());
        // The file is deleted outside the app, and the page is left and shown again.
        assertTrue(pdf.delete());
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // No rows are drawn once the folder is empty, so the page read the folder again when it
        // was shown.
        assertEquals(0, downloaded.getChildCount());
    }

    @Test
    public void aDownloadEndingAfterTheScreenIsLeftIsStillSavedAndReported() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] file = new URL(server.url() + "/files/fractions.pdf").openStream().readAllBytes();
        CountDownLatch requested = new CountDownLatch(1);
        CountDownLatch left = new CountDownLatch(1);
        // The server counts down requested when the file is asked for, then holds the bytes until
        // left is counted down.
        server.route("/files/fractions.pdf", heldUntil(requested, left, file));
        ActivityController<DownloadableAssignments> controller = Robolectric.buildActivity(DownloadableAssignments.class,
                new Intent(app, DownloadableAssignments.class)).setup();
        ListView list = assignmentList(controller.get());
        list.getAdapter().getView(1, null, list).findViewById(R.id.assetsDownloadBgIV).performClick();
        // This confirms the request reached the server before the screen is destroyed, so the
        // download is still running when the screen goes.
        assertTrue(requested.await(10, TimeUnit.SECONDS));
        controller.pause().stop().destroy();
        // The answer is released only after the screen is destroyed, so saving and reporting
        // happen with no screen present.
        left.countDown();

        await(() -> app.getString(R.string.DownloadSuccessful).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, assignmentFolder().listFiles().length);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getStringSet("downloadedAssignmentsram01", null)
                .contains(server.url() + "/files/fractions.pdf"));
    }
}
