/*
 * Opens the three file viewers: the single image shown from a URL, the PDF shown through an online
 * viewer in a web view, and a downloaded PDF shown page by page. The platform PDF renderer is
 * replaced by the two shadows declared here. The renderer shadow counts page objects in the file's
 * raw bytes, and the page shadow gives every page a fixed size and draws nothing. The offline
 * viewer can therefore page through a real file served by the school server without the device's
 * PDF library.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.ConnectivityManager;
import android.os.ParcelFileDescriptor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.helper.FileDownloader;

import es.voghdev.pdfviewpager.library.PDFViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The two shadows apply to every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FileViewersTest.ShadowPdfRenderer.class, FileViewersTest.ShadowPage.class})
public class FileViewersTest extends ServerTest {

    /** The platform's PdfRenderer needs the device's PDF library; on the JVM it counts the file's pages only. */
    @Implements(PdfRenderer.class)
    public static class ShadowPdfRenderer {
        /**
         * The real renderer, needed so that openPage can pass it on to the Page constructor.
         */
        @RealObject PdfRenderer real;
        private int pageCount;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
                // ISO-8859-1 maps each byte to one char, so binary content survives and can be
                // searched as text.
                String pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
                // The /Pages tree node is not counted, and a limit of -1 keeps a trailing empty
                // piece; e.g. text ending in one page marker splits into 2 pieces, giving 1, where
                // the default limit would give 0.
                pageCount = pdf.split("/Type /Page\\b(?!s)", -1).length - 1;
            }
        }

        @Implementation
        protected int getPageCount() {
            return pageCount;
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            // The Page constructor is called reflectively; ShadowPage turns it into a no-op, so no
            // native page is opened.
            return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            // A fixed 300 by 200 size lets the viewer size its bitmaps; render leaves them blank.
            return 300;
        }

        @Implementation
        protected int getHeight() {
            return 200;
        }

        @Implementation
        protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) {
        }

        @Implementation
        protected void close() {
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Only the colour preference is seeded, since these viewers need no logged-in student.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("primaryColor", "#1E88E5").commit();
    }

    @Test
    public void singleImageShowsTheImageAndCaptionAndHidesTheProgress() {
        Intent intent = new Intent(app, FullImage_Single.class)
                .putExtra("imageURL", server.url() + "/files/plant-cells.png").putExtra("imageCaption", "Plant cells");
        FullImage_Single activity = Robolectric.buildActivity(FullImage_Single.class, intent).setup().get();

        assertEquals("Plant cells", ((TextView) activity.findViewById(R.id.imageCaptionTV)).getText().toString());
        // The progress bar turns invisible once the image has loaded, which can only happen after
        // the server's answer.
        await(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.INVISIBLE);
        assertNotNull(((ImageView) activity.findViewById(R.id.fullScreenIV)).getDrawable());
    }

    @Test
    public void onlinePdfOpensInTheDocsViewerAndOfflineShowsTheNotice() {
        String pdf = server.url() + "/files/fractions.pdf";
        Intent intent = new Intent(app, ViewPDF.class).putExtra("pdfPath", pdf);
        ActivityController<ViewPDF> controller = Robolectric.buildActivity(ViewPDF.class, intent).setup();
        WebView webView = (WebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // The viewer URL is the fixed prefix followed by the PDF's URL as it stands, without
        // encoding.
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + pdf, shadowOf(webView).getLastLoadedUrl());
        // leaving while it loads takes the loading dialog down with the screen
        controller.pause().stop().destroy();
        // After the destroy, the loading dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With no active network, the viewer shows a notice text in place of the web view.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        ViewPDF offline = Robolectric.buildActivity(ViewPDF.class, intent).setup().get();
        View notice = ((ViewGroup) offline.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.pdfNeedsInternet), ((TextView) notice).getText().toString());
    }

    @Test
    public void downloadedPdfShowsItsPagesOffline() {
        File pdf = new File(Environment.getExternalStorageDirectory(), "report.pdf");
        // The file is fetched from the server into external storage before the viewer is opened.
        FileDownloader.downloadFile(server.url() + "/files/report.pdf", pdf);
        Intent intent = new Intent(app, ViewPdf_Offline.class).putExtra("pdfPath", pdf.getAbsolutePath()).putExtra("pdfName", "report");
        ViewPdf_Offline activity = Robolectric.buildActivity(ViewPdf_Offline.class, intent).setup().get();

        PDFViewPager pager = activity.findViewById(R.id.pdfViewPager);
        // One page, as counted by the renderer shadow in the served report.
        assertEquals(1, pager.getAdapter().getCount());
        // The pager adds the page view later, so the test waits for it before checking that an
        // image was set.
        await(() -> pager.getChildCount() == 1);
        assertTrue(((ImageView) pager.getChildAt(0)).getDrawable() != null);
    }
}
