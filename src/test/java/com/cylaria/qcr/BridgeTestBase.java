package com.cylaria.qcr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ph.eltadex.webActivity;

/**
 * Opens the secure-module web screen as its opener does and plays the page's part of the bridge:
 * calls go in through the bridge's URL interception, answers are read from what it loads.
 */
public abstract class BridgeTestBase extends AppTestBase {
    static final String ACCEPT = "com.cylaria.qcr.login.LoginActivity";
    static final String TO_PAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";
    private int calls;

    protected static Intent webIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), webActivity.class)
                .putExtra("appData", "{\"mobile\":\"13800138000\"}")
                .putExtra("url", server.url() + "/mobile/agreement/service")
                .putExtra("acceptActivity", ACCEPT).putExtra("title", "安全模块");
    }

    protected static webActivity openWeb() {
        return Robolectric.buildActivity(webActivity.class, webIntent()).setup().get();
    }

    protected static String lastLoaded(webActivity web) {
        return shadowOf((android.webkit.WebView) web.webView.getView()).getLastLoadedUrl();
    }

    /** The message the bridge last handed to the page (empty when there is none yet). */
    private static JSONObject lastToPage(webActivity web) {
        String url = lastLoaded(web);
        try {
            return url == null || !url.startsWith(TO_PAGE) ? new JSONObject()
                    : new JSONObject(url.substring(TO_PAGE.length(), url.length() - 2));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page calls a handler; returns the call's id. */
    protected String post(webActivity web, String handler, String data) throws Exception {
        String id = "cb" + (++calls);
        web.webView.getWebViewClient().shouldOverrideUrlLoading(web.webView, "jsbridge://call?handlerName="
                + handler + "&callbackId=" + id + "&data=" + URLEncoder.encode(data, "UTF-8"));
        return id;
    }

    /** The page calls a handler and gets its answer (the responseData, "" when there is none). */
    protected String call(webActivity web, String handler, String data) throws Exception {
        String id = post(web, handler, data);
        waitFor(() -> id.equals(lastToPage(web).optString("responseId")));
        return lastToPage(web).optString("responseData");
    }

    protected JSONObject json(webActivity web, String handler, String data) throws Exception {
        return new JSONObject(call(web, handler, data));
    }

    /** A message the app sent to the page on its own (sendToWeb). */
    protected static JSONObject sent(webActivity web) throws JSONException {
        waitFor(() -> lastToPage(web).has("data"));
        return new JSONObject(lastToPage(web).getString("data"));
    }
}
