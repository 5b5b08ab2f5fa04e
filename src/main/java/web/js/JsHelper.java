package web.js;

import android.util.Log;

import cntrust.com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * The channel between the page and the app outside the bridge's call-and-answer: onMessage gets the
 * business messages the page sends, sendToWeb sends a message to the page.
 */
public abstract class JsHelper {

    // The web view the bridge is bound to. It is shared, so a helper made on the spot (as the scan
    // callbacks do) sends to the same page.
    private static BridgeWebView webView;

    public void bind(BridgeWebView view) {
        webView = view;
    }

    /**
     * A business message (a JSON text) the page sent to the app.
     */
    public abstract void onMessage(String message);

    /**
     * Sends a message to the page bound last; dropped when no page is bound.
     */
    public void sendToWeb(String data) {
        BridgeWebView view = webView;
        if (view == null) {
            Log.w("JsHelper", "no web view bound, message dropped: " + data);
            return;
        }
        view.send(data);
    }
}
