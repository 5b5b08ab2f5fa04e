/*
 * Drives the secure-module web activity through Robolectric. It checks the toast for an empty url
 * extra and the permission request made before the page loads. It checks the page URL carrying
 * URL-encoded app data, and how JSON messages the page sends through call(...) change the title,
 * the back key and the left button, or start the accepting screen. openWeb, call, waitForStarted
 * and ACCEPT come from BridgeTestBase.
 */
package com.cylaria.qcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.phcx.businessmodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import ph.eltadex.webActivity;

/**
 * The secure-module web screen: its extras, the permissions it asks for, the page it loads and the
 * business messages the page sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest extends BridgeTestBase {

    private static String title(webActivity web) {
        return ((TextView) web.findViewById(R.id.textView_title)).getText().toString();
    }

    @Test
    public void asksPermissionsThenLoadsThePageWithTheAppData() {
        // An empty url extra must only raise the toast; that activity is not used further.
        Robolectric.buildActivity(webActivity.class, webIntent().putExtra("url", "")).setup();
        assertEquals("URL为空", ShadowToast.getTextOfLatestToast());

        Application app = RuntimeEnvironment.getApplication();
        // Denying the camera makes the activity ask for it. The next started intent is the system
        // permission request, and no web view exists until the answer arrives.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        webActivity web = openWeb();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", waitForStarted().getAction());
        assertNull(web.webView);
        // Answers with the activity's own requestCode; a different code would not be matched to
        // its request.
        web.onRequestPermissionsResult(web.requestCode, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The appData query value is the URL-encoded JSON object {"mobile":"13800138000"}.
        assertEquals(server.url() + "/mobile/agreement/service?appData=%7B%22mobile%22%3A%2213800138000%22%7D",
                lastLoaded(web));
        assertEquals("安全模块", title(web));
    }

    @Test
    public void pageMessagesSetTheTitleAndBackRuleOrOpenTheAcceptingScreen() throws Exception {
        webActivity web = openWeb();
        call(web, "scan", "{\"businesstype\":\"201\",\"rank\":\"0\",\"title\":\"合同签署\"}");
        assertEquals("合同签署", title(web));
        // getView() returns the Android WebView inside the activity's web view, whose shadow can
        // fake history and count goBack calls.
        ShadowWebView page = shadowOf((android.webkit.WebView) web.webView.getView());
        page.setCanGoBack(true);
        // A key other than back is not consumed, so dispatchKeyEvent returns false and the page
        // does not go back.
        assertFalse(web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(0, page.getGoBackInvocations());
        // After a message with rank "0" and a page history, back steps back in the page and leaves
        // the activity open.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());

        String message = "{\"businesstype\":\"301\",\"orderNo\":\"A1\"}";
        // Businesstype 301 starts the accepting screen and passes the message text unchanged as
        // the acceptData extra.
        call(web, "readFace", message);
        Intent accept = waitForStarted();
        assertEquals(ACCEPT, accept.getComponent().getClassName());
        assertEquals(message, accept.getStringExtra("acceptData"));

        // A businesstype 201 message with rank "1" still sets the title. After it, the left title
        // button finishes the activity.
        call(web, "readFace", "{\"businesstype\":\"201\",\"rank\":\"1\",\"title\":\"T\"}");
        assertEquals("T", title(web));
        click(web.findViewById(R.id.btn_left));
        assertTrue(web.isFinishing());
    }
}
