package cntrust.com.github.lzyzsd.jsbridge;

import com.tencent.smtt.sdk.WebView;

/**
 * Stand-in for the repackaged JS bridge's web view client: it catches the bridge's own URLs (see
 * {@link BridgeWebView}) and hands them to the bridge; every other URL loads as usual. Once a page
 * has loaded, the page side of the bridge is put into it.
 */
public class BridgeWebViewClient extends com.tencent.smtt.sdk.WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(BridgeWebView.SCHEME)) {
            webView.handleBridgeUrl(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.loadUrl("javascript:" + BridgeWebView.PAGE_SCRIPT);
    }
}
