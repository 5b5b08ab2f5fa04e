/*
 * Shows an agreement page in a WebView. initData reads either a URL or an HTML string from the
 * launching intent, sets the title, configures the WebView through setupWebView and then loads one
 * of the two. The inner client switches JavaScript on again at each page start and finish, and it
 * cancels any load whose certificate check fails. The two view fields are filled by
 * AgreementActivity_ViewBinding.
 */
package com.cylaria.qcr.login;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.cylaria.qcr.R;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 协议详情界面
 */

public class AgreementActivity extends AbsBaseActivity {
    @BindView(R.id.pro_wb)
    WebView agreementWeb;
    @BindView(R.id.titleTextView)
    TextView titleTextView;

    private class AgreementWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default result is false, so links are followed inside this WebView instead of
            // being handed to another app.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is already enabled in setupWebView, and each page start and finish sets
            // it again.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        //证书校验失败时取消加载
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }



    /**
     * Must run before either load call in initData so that the client and settings apply to the
     * first page as well.
     */
    private void setupWebView() {
        agreementWeb.getSettings().setAllowFileAccess(false);
        agreementWeb.getSettings().setJavaScriptEnabled(true);
        // 单列布局
        agreementWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        agreementWeb.getSettings().setLoadWithOverviewMode(true);
        // The application's cache directory is used, so cached data is kept inside the app's own
        // storage.
        String dir = this.getApplication().getCacheDir().getAbsolutePath();
        // 设置缓存路径
        agreementWeb.getSettings().setAppCachePath(dir);
        // 开启 database storage API 功能
        agreementWeb.getSettings().setDatabaseEnabled(true);
        // The client is attached before any load, so its certificate handling covers the first
        // request too.
        agreementWeb.setWebViewClient(new AgreementWebViewClient());
        agreementWeb.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("url");
        String content = getIntent().getStringExtra("contractContent");
        titleTextView.setText("协议详情");
        setupWebView();
        // A missing or empty "url" extra selects inline HTML. For example, an intent carrying only
        // "contractContent" renders that string with a null base URL, and relative links in it
        // then have nothing to resolve against.
        if (TextUtils.isEmpty(url)) {
            agreementWeb.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            // The same arguments are passed on to the Sensors Data helper.
            SensorsDataAutoTrackHelper.loadDataWithBaseURL2(agreementWeb, null, content, "text/html", "UTF-8", null);
            // Wide-viewport mode is set only on the inline-content path, after the load call.
            agreementWeb.getSettings().setUseWideViewPort(true);
        } else {
            agreementWeb.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl2(agreementWeb, url);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_protocol;
    }
}
