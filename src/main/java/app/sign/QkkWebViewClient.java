package app.sign;

import android.graphics.Bitmap;

import com.mm.qkksign.widget.QkkWebView;
import com.tencent.smtt.sdk.WebView;

/**
 * The web view client a sign session puts on its QkkWebView: the sign pages' client, logging which
 * page loads.
 */
public class QkkWebViewClient extends BridgeWebViewClient {

    public QkkWebViewClient(QkkWebView webView) {
        super(webView);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        ChunkedLog.logInfo("wdw", "page started: " + url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        ChunkedLog.logInfo("wdw", "page finished: " + url);
    }
}
