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
    public void onReceivedTitle(WebView webView, String s) {
        if (!TextUtils.isEmpty(s) && (s.toLowerCase().contains("error") || s.toLowerCase().contains("无法打开"))) {
            ToastHelper.show(context, s.toLowerCase());
        }
    }

    public ErrorChromeClient(Context context) {
        this.context = context;
    }
}
