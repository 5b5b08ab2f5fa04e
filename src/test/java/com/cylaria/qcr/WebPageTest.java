/*
 * Tests the plain web page activity, opened with a url extra. It checks that this URL loads with
 * JavaScript, no cache and a wide viewport. It checks how the download listener handles blob,
 * outside and server URLs, and that back goes back in page history or else closes the screen. The
 * "android" JavaScript object can close the screen, and links to another host go to a browser
 * while links on the server stay in the view.
 */
package com.cylaria.qcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.sign.ActivityBridge;
import app.sign.WebPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends AppTestBase {

    /**
     * setup() runs the activity through create, start and resume, so the web view and its
     * listeners exist once this returns.
     */
    private static WebPageActivity open(String url) {
        return Robolectric.buildActivity(WebPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class).putExtra("url", url)).setup().get();
    }

    @Test
    public void loadsGivenUrlOpensDownloadsAndClosesByPageOrBack() {
        String url = server.url() + "/mobile/sign/hand";
        WebPageActivity page = open(url);
        WebView view = page.webView;
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        WebSettings settings = view.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        assertTrue(settings.getUseWideViewPort());

        // A blob: download starts no activity at all.
        shadowOf(view).getDownloadListener().onDownloadStart("blob:" + url, "", "", "application/pdf", 1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A download from another host starts an activity whose data is the download URL.
        shadowOf(view).getDownloadListener().onDownloadStart("https://example.org/a.pdf", "", "", "application/pdf", 1);
        assertEquals("https://example.org/a.pdf", waitForStarted().getDataString());
        shadowOf(view).getDownloadListener().onDownloadStart(server.url() + "/a.pdf", "", "", "application/pdf", 1);
        Intent viewer = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(server.url() + "/a.pdf", viewer.getDataString());

        // While the page has history, back only calls goBack once and the activity stays open.
        shadowOf(view).setCanGoBack(true);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(page.isFinishing());
        ((ActivityBridge) shadowOf(view).getJavascriptInterface("android")).finish();
        assertTrue(page.isFinishing());

        // A freshly opened page has no history, so back finishes the activity.
        WebPageActivity other = open(url);
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }

    @Test
    public void linkToOtherSiteOpensInBrowserNotInPage() {
        String url = server.url() + "/mobile/sign/hand";
        WebView view = open(url).webView;
        // Another host is not loaded in the view: the last loaded URL stays the start page, and an
        // ACTION_VIEW intent for it is started instead.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.org/");
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        Intent browser = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/", browser.getDataString());
        // A link on the server's own host is loaded in the view itself.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.url() + "/mobile/agreement/service");
        assertEquals(server.url() + "/mobile/agreement/service", shadowOf(view).getLastLoadedUrl());
    }
}
