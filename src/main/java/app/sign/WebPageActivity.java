/*
 * Shows the page named by the url Intent extra in a platform WebView with JavaScript on. An
 * ActivityBridge is exposed under the name android so the page can close this Activity. Navigation
 * on the page's own host stays in the view. Links to other hosts and http or https downloads open
 * through ACTION_VIEW intents. Back walks WebView history before finishing. onCreate must set url
 * before initWebView, because the first load and the host check both read it.
 */
package app.sign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import android.support.v7.app.AppCompatActivity;

import com.mm.qkksign.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class WebPageActivity extends AppCompatActivity {
    public WebView webView;
    public String url;

    private  void initWebView(){
        final WebSettings webSettings = webView.getSettings();
        webView.requestFocus();
        webSettings.setSupportZoom(true);//是否支持缩放
        webSettings.setLoadWithOverviewMode(true);//是否启用预览模式
        webSettings.setLoadsImagesAutomatically(true);//启用图片加载
        // LOAD_NO_CACHE makes each load skip the cache and fetch from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);//是否开启javascript
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // Only http and https download URLs are handed to another app through ACTION_VIEW; null
        // URLs and other schemes are ignored, and nothing downloads inside the view.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (url!=null&&(url.startsWith("http://")||url.startsWith("https://"))){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        webSettings.setPluginState(WebSettings.PluginState.ON);// 设置是否需要使用插件进行数据流渲染加载

        webView.setVerticalScrollBarEnabled(false); //取消滚动条

        // Registered before loadUrl, so the interface exists when the first page's scripts run;
        // page scripts call android.finish().
        webView.addJavascriptInterface(new ActivityBridge(this),"android");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.getSettings().setUseWideViewPort(true);
                view.getSettings().setLoadWithOverviewMode(true);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 其他网站的页面交给系统浏览器打开，不在带有js接口的本页面中加载
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebPageActivity.this.url).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                // Loads the URL itself and returns true, so the WebView does not load it a second
                // time.
                view.loadUrl(url);
                SensorsDataAutoTrackHelper.loadUrl2(view,url);
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        }); // 加载并显示URL对应网页
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView,url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand);
        webView = findViewById(R.id.webView);
        url = getIntent().getStringExtra("url");
        // A missing extra becomes an empty string, so Uri.parse in the host check never receives
        // null.
        if (url == null) {
            url = "";
        }
          initWebView();
    }
    /**
     * Consumes Back so it navigates WebView history; all other keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void goBackOrFinish() {
        // With a null webView nothing happens, so Back neither navigates nor finishes.
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }
}
