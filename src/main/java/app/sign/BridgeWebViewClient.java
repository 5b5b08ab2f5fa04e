package app.sign;

import cntrust.com.github.lzyzsd.jsbridge.BridgeWebView;

import com.tencent.smtt.sdk.WebView;

/**
 * The web view client of the sign pages: the bridge's own client (it catches the page's bridge
 * calls) that also keeps the app's back address (SignRequestBuilder.LOCAL_BACK_URL), which the sign
 * service's pages may go to when they are done and which no web view can load, from being loaded.
 */
public class BridgeWebViewClient extends cntrust.com.github.lzyzsd.jsbridge.BridgeWebViewClient {

    public BridgeWebViewClient(BridgeWebView webView) {
        super(webView);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url != null && url.startsWith(SignRequestBuilder.LOCAL_BACK_URL)) {
            ChunkedLog.logInfo("wdw", "back to the app: " + url);
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
