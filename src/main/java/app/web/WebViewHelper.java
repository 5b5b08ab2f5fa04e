package app.web;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.bridge.AppDataHandler;

import cntrust.com.github.lzyzsd.jsbridge.BridgeWebView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import common.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ph.eltadex.SecureCoreBridge;
import web.js.JsHelper;

/**
 * Sets up a bridge web view for the secure-module pages and loads pages into it.
 */
public class WebViewHelper {

    private static final String TAG = "WebViewHelper";

    public Activity activity;
    public BridgeWebView webView;
    public AppDataHandler handler;

    /**
     * Sets up the web view: the page's settings, the given chrome client, the secure-module
     * handlers on the bridge, and a JsHelper bound to the view whose business messages go to the
     * handler on the main thread. flag "1" turns on the bridge's detailed log. Returns false when
     * something is missing or the setup fails.
     */
    public boolean init(final Activity activity, WebChromeClient chromeClient, String flag,
                        final AppDataHandler handler, BridgeWebView webView) {
        if (activity == null || handler == null || webView == null) {
            Log.e(TAG, "init without activity, handler or web view");
            return false;
        }
        try {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            if (chromeClient != null) {
                webView.setWebChromeClient(chromeClient);
            }
            LogUtil.enabled = "1".equals(flag);
            SecureCoreBridge.register(activity, webView, new JsHelper() {
                @Override
                public void onMessage(final String message) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.onPageMessage(message);
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "init failed", e);
            return false;
        }
        this.activity = activity;
        this.handler = handler;
        this.webView = webView;
        return true;
    }

    /**
     * Loads the page with the app's data as its query parameter appData.
     */
    public void loadUrlWithAppData(String url, String appData) {
        if (webView == null || TextUtils.isEmpty(url)) {
            Log.e(TAG, "nothing to load: " + url);
            return;
        }
        String separator = url.contains("?") ? "&" : "?";
        webView.loadUrl(url + separator + "appData=" + encode(appData == null ? "" : appData));
    }

    /**
     * Posts form data ("name=value&name=value", values as plain text) to the url in the web view,
     * once it is set up and the url is given. Each value is URL-encoded on the way.
     */
    public void checkAndPost(String url, String data) {
        if (webView == null || TextUtils.isEmpty(url)) {
            Log.e(TAG, "cannot post to " + url + (webView == null ? ": not set up" : ""));
            return;
        }
        StringBuilder body = new StringBuilder();
        if (data != null && data.length() > 0) {
            for (String pair : data.split("&")) {
                if (body.length() > 0) {
                    body.append('&');
                }
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    body.append(encode(pair));
                } else {
                    body.append(pair, 0, eq + 1).append(encode(pair.substring(eq + 1)));
                }
            }
        }
        try {
            webView.postUrl(url, body.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "post", e);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
