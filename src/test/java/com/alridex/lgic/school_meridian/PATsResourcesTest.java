/*
 * Tests the PATs_Resources screen: the grid of PAT papers for the logged-in student's class, the
 * grade picker, downloading a paper to external storage, and the Downloads tab. A download is
 * recorded in the per-user string set "downloadedSet" plus the user name, keyed by PAT id. The
 * file is saved under LGIC/Pats and named after the paper's title. Several tests seed that set or
 * that folder before opening the screen, to start from an "already downloaded" state. Tests that
 * change the server's answers use Login.ownServer or the lgic.server property and restore it in
 * finally, so later tests reach the class server again.
 */
package com.alridex.lgic.school_meridian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.activities.ViewPDF;
import com.alridex.lgic.activities.ViewPdf_Offline;
import com.alridex.lgic.server.SchoolServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PATsResourcesTest extends ServerTest {

    private static PATs_Resources open() {
        // The grade fetch shows a progress dialog during setup; waiting until it hides means the
        // grid has been filled.
        PATs_Resources activity = Robolectric.buildActivity(PATs_Resources.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        return activity;
    }

    private static GridView pats(PATs_Resources activity) {
        return activity.findViewById(R.id.outerGridView);
    }

    private static String title(GridView grid, int position) {
        // The title is read from a fresh view the adapter builds for the position, not from a view
        // on screen.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.patsTitleTV)).getText().toString();
    }

    @Test
    public void thePatsOfTheStudentsGradeOpenOnlineAndAnotherGradeCanBePicked() {
        Login.asRam(server);
        PATs_Resources activity = open();
        GridView grid = pats(activity);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Class 5 - January", title(grid, 0));

        // No view is passed with the click; the grid's listener is expected to use the position
        // alone, and position 1 is Ram's February paper.
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPDF.class.getName(), intent.getComponent().getClassName());
        // The online viewer gets the full server URL of the paper's PDF.
        assertEquals(server.url() + "/files/pat-5-february.pdf", intent.getStringExtra("pdfPath"));

        activity.findViewById(R.id.gradeBtn).performClick();
        PatsFragment fragment = (PatsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ((ListPopupWindow) ReflectionHelpers.getField(fragment, "gradePopup")).performItemClick(9);
        // Picking a grade starts a new fetch with its own progress dialog, so the grid is read
        // only after that dialog closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertEquals(1, pats(activity).getAdapter().getCount());
        assertEquals("Class 7 - January", title(pats(activity), 0));
    }

    @Test
    public void aPatIsDownloadedOnceThePermissionIsGrantedAndIsThenListedUnderDownloads() {
        Login.asRam(server);
        PATs_Resources activity = open();
        GridView grid = pats(activity);
        // Tapping the download icon on a freshly built row view is enough to start the download
        // flow for paper 0.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.patsDownloadIV).performClick();

        // No storage permission has been granted yet, so the tap has to end in a permission
        // request rather than a download.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not deliver a permission result by itself, so the grant is set on the
        // shadow and the callback is invoked by hand with the request's own code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The download runs asynchronously; the success toast marks its end.
        await(() -> activity.getString(R.string.pdfDownloadSuccessful).equals(ShadowToast.getTextOfLatestToast()));

        File pdf = new File(Environment.getExternalStorageDirectory(), "LGIC/Pats/Class 5 - January.pdf");
        assertTrue(pdf.length() > 0);
        // The January paper's id "1" is added to the student's downloaded set.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getStringSet("downloadedSetram01", null).contains("1"));

        ViewPager pager = activity.findViewById(R.id.resourcesViewPager);
        pager.setCurrentItem(1);
        // Idling the main looper lets the pager build the Downloads tab before its grid is looked
        // up.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        GridView downloads = activity.findViewById(R.id.downloadedGridView);
        assertEquals(1, downloads.getAdapter().getCount());
        downloads.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPdf_Offline.class.getName(), intent.getComponent().getClassName());
        // A downloaded paper opens in the offline viewer with the saved file's absolute path and
        // its file name.
        assertEquals(pdf.getAbsolutePath(), intent.getStringExtra("pdfPath"));
        assertEquals("Class 5 - January.pdf", intent.getStringExtra("pdfName"));
    }

    @Test
    public void aPatAlreadyDownloadedAsksBeforeDownloadingAgain() {
        Login.asRam(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putStringSet("downloadedSetram01", java.util.Collections.singleton("2")).commit();
        PATs_Resources activity = open();
        GridView grid = pats(activity);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.patsDownloadIV).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.replaceDownload),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The replace question comes before any permission request, even though the permission is
        // already granted.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    /** The saved file of the student's January PAT, with the given text in it. */
    private static File savedPat(String text) throws IOException {
        // The path matches the one a download of Ram's January paper writes to; mkdirs is needed
        // because fresh storage has no LGIC/Pats folder.
        File pdf = new File(Environment.getExternalStorageDirectory(), "LGIC/Pats/Class 5 - January.pdf");
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), text.getBytes());
        return pdf;
    }

    @Test
    public void downloadingAPatAgainReplacesTheSavedFile() throws IOException {
        Login.asRam(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putStringSet("downloadedSetram01", java.util.Collections.singleton("1")).commit();
        // The old file holds "old", so a content that starts with "%PDF" afterwards shows the file
        // really was rewritten from the server.
        File pdf = savedPat("old");
        PATs_Resources activity = open();
        GridView grid = pats(activity);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.patsDownloadIV).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.pdfDownloadSuccessful), ShadowToast.getTextOfLatestToast());
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
    }

    @Test
    public void aPatThatCannotBeFetchedIsNotShownAsDownloaded() throws IOException {
        Login.asRam(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SchoolServer own = Login.ownServer();
        // The route answers with one PAT whose file URL the test expects to fail to fetch.
        own.route("/school/userControlJson/pats", request -> "{\"status\":\"true\",\"message\":[{\"id\":\"1\",\"class\":\"5\","
                + "\"file_name\":\"http://127.0.0.1:1/pat.pdf\",\"month\":\"1\"}]}");
        try {
            PATs_Resources activity = open();
            GridView grid = pats(activity);
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.patsDownloadIV).performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null);

            assertEquals(activity.getString(R.string.downloadFailed), ShadowToast.getTextOfLatestToast());
            // After a failed download, the downloaded set is never created and the folder holds no
            // file; list() returns null if the folder itself was never made.
            assertEquals(null, PreferenceManager.getDefaultSharedPreferences(activity).getStringSet("downloadedSetram01", null));
            String[] saved = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/Pats").list();
            assertEquals(0, saved == null ? 0 : saved.length);
        } finally {
            Login.back(own, server);
        }
    }

    @Test
    public void aGradeFetchThatFailsClosesItsProgress() throws IOException {
        Login.asRam(server);
        // Every request goes to an address the test expects to fail; the test passes once open()
        // sees the progress dialog close despite the failure.
        System.setProperty("lgic.server", "http://127.0.0.1:1");
        try {
            open();
        } finally {
            System.setProperty("lgic.server", server.url());
        }
    }

    @Test
    public void aGradeAnswerThatDoesNotParseClosesItsProgress() throws IOException {
        Login.asRam(server);
        SchoolServer own = Login.ownServer();
        // A non-JSON body must still close the progress; the grid is then left with no adapter at
        // all.
        own.route("/school/userControlJson/pats", request -> "<html>Server error</html>");
        try {
            assertEquals(null, pats(open()).getAdapter());
        } finally {
            Login.back(own, server);
        }
    }

    @Test
    public void downloadsDeletedFromTheFolderLeaveTheDownloadsTab() throws IOException {
        Login.asRam(server);
        // Only a file is saved, with no downloaded set, so the Downloads tab must build its list
        // from the folder.
        File pdf = savedPat("%PDF");
        PATs_Resources activity = open();
        ViewPager pager = activity.findViewById(R.id.resourcesViewPager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        GridView downloads = activity.findViewById(R.id.downloadedGridView);
        assertEquals(1, downloads.getAdapter().getCount());

        assertTrue(pdf.delete());
        // Switching away and back makes the Downloads tab rescan the folder, so the deleted file
        // drops out and the count falls to 0.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(0, downloads.getAdapter().getCount());
    }

    @Test
    public void theScreenOpenedOnItsDownloadsTabListsTheSavedPats() throws IOException {
        Login.asRam(server);
        savedPat("%PDF");
        // Only create() runs before the pager is moved to page 1, so the Downloads tab is already
        // the current page when the screen starts and resumes.
        org.robolectric.android.controller.ActivityController<PATs_Resources> controller = Robolectric.buildActivity(PATs_Resources.class).create();
        ((ViewPager) controller.get().findViewById(R.id.resourcesViewPager)).setCurrentItem(1);
        controller.start().resume().visible();
        ShadowLooper.idleMainLooper();

        assertEquals(1, ((GridView) controller.get().findViewById(R.id.downloadedGridView)).getAdapter().getCount());
    }
}
