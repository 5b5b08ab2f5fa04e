package com.just.agentweb;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Stand-in for AgentWeb (its support-library line is not served): a platform WebView put into the
 * given parent, with the given clients and JS objects; a main-frame error shows the error layout
 * instead of the page.
 */
public class AgentWeb {
    private final WebView webView;
    private final ViewGroup parent;
    private final int errorLayout;
    private final AbsAgentWebUIController uiController;
    private View errorView;

    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private AgentWeb(Builder builder) {
        parent = builder.parent;
        errorLayout = builder.errorLayout;
        uiController = builder.uiController;
        webView = new WebView(parent.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        WebViewClient client = builder.webViewClient != null ? builder.webViewClient : new WebViewClient();
        client.agentWeb = this;
        webView.setWebViewClient(client);
        if (builder.webChromeClient != null) {
            webView.setWebChromeClient(builder.webChromeClient);
        }
        parent.addView(webView, builder.layoutParams);
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    public static Builder with(Fragment fragment) {
        return new Builder();
    }

    public AgentWeb go(String url) {
        if (errorView != null) {
            parent.removeView(errorView);
            errorView = null;
            webView.setVisibility(View.VISIBLE);
        }
        webView.loadUrl(url);
        return this;
    }

    public WebView getWebView() {
        return webView;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return (name, object) -> webView.addJavascriptInterface(object, name);
    }

    /** Goes one page back; false when there is no page to go back to. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void destroy() {
        parent.removeView(webView);
        webView.destroy();
    }

    void showErrorPage(String url, String description) {
        if (uiController != null) {
            uiController.onMainFrameError(url, description);
        }
        if (errorView == null && errorLayout != 0) {
            errorView = LayoutInflater.from(parent.getContext()).inflate(errorLayout, parent, false);
            webView.setVisibility(View.GONE);
            parent.addView(errorView);
        }
    }

    public interface JsInterfaceHolder {
        void addJavaObject(String name, Object object);
    }

    public static class Builder {
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private WebViewClient webViewClient;
        private android.webkit.WebChromeClient webChromeClient;
        private int errorLayout;
        private AbsAgentWebUIController uiController;

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder closeIndicator() {
            return this;
        }

        public Builder setWebChromeClient(android.webkit.WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        /**
         * This stub drops the interceptor, so a page's permission requests never reach it, unlike
         * AgentWeb, which asks it first and leaves the request to the app when it returns true.
         */
        public Builder setPermissionInterceptor(PermissionInterceptor interceptor) {
            return this;
        }

        /**
         * This stub ignores clickViewId, so tapping the error view does not reload the page,
         * unlike AgentWeb, where that view reloads it.
         */
        public Builder setMainFrameErrorView(int layout, int clickViewId) {
            this.errorLayout = layout;
            return this;
        }

        public Builder setSecurityType(SecurityType securityType) {
            return this;
        }

        public Builder setAgentWebUIController(AbsAgentWebUIController uiController) {
            this.uiController = uiController;
            return this;
        }

        /**
         * This stub ignores the way, unlike AgentWeb, which uses it to decide how links to other
         * apps are opened.
         */
        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public Builder interceptUnkownUrl() {
            return this;
        }

        public Builder createAgentWeb() {
            return this;
        }

        public Builder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            return new AgentWeb(this).go(url);
        }
    }
}
