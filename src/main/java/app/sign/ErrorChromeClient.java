/*
 * Chrome client that toasts the lowercased page title when it contains "error" in any case or
 * 无法打开, using the Context supplied at construction; progress events only reach the superclass.
 */
package app.sign;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class ErrorChromeClient extends WebChromeClient {

    public Context context;

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        if (!TextUtils.isEmpty(title) && (title.toLowerCase().contains("error") || title.toLowerCase().contains("无法打开"))) {
            ToastHelper.show(context, title.toLowerCase());
        }
    }

    public ErrorChromeClient(Context context) {
        this.context = context;
    }
}
