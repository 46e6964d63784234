/*
 * Opens the result page in WebViewResult for a logged-in student and inspects what the shadow web
 * view was told to load: the URL and the Public-key header. Each load is replayed against the test
 * server with `page`, which swaps the URL's scheme and host for the server's own. Links inside the
 * web view are then checked: another student's result link keeps the key header and is refused,
 * and an outside link loads with no key header.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class WebViewResultTest extends ServerTest {

    /** What the school's server answers to the URL and headers the web view was given. */
    private static String page(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replaceFirst("^[a-z]+://[^/]+", server.url())).openConnection();
        headers.forEach(connection::setRequestProperty);
        try (InputStream in = connection.getInputStream()) {
            // The "\A" delimiter makes the whole stream one token, so `next()` returns the full
            // body; an empty body throws NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void loadsTheStudentsResultPageWithThePublicKey() throws Exception {
        Student.logIn(server, "101");
        WebViewResult activity = Robolectric.buildActivity(WebViewResult.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewResult.class)).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);

        // The URL ends with the school id 226 and the logged-in student's id 101.
        assertEquals("https://portal.example/school/resultApi/showResult/226/101", shadow.getLastLoadedUrl());
        assertEquals("key-ram-101", shadow.getLastAdditionalHttpHeaders().get("Public-key"));
        String html = page(shadow.getLastLoadedUrl(), shadow.getLastAdditionalHttpHeaders());
        assertTrue(html, html.contains("Ram Sharma") && html.contains("Second Terminal"));

        // A link to student 102's result is loaded by the app with the same key header, and the
        // server refuses it as an invalid key.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://portal.example/school/resultApi/showResult/226/102");
        assertEquals("key-ram-101", shadow.getLastAdditionalHttpHeaders().get("Public-key"));
        assertTrue(page(shadow.getLastLoadedUrl(), shadow.getLastAdditionalHttpHeaders()).contains("Invalid key"));

        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.org/help");
        assertEquals("https://www.example.org/help", shadow.getLastLoadedUrl());
        // For an outside host, the headers are either absent or empty, so the key is not sent
        // there.
        assertTrue(shadow.getLastAdditionalHttpHeaders() == null || shadow.getLastAdditionalHttpHeaders().isEmpty());
    }
}
