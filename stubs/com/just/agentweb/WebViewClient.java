package com.just.agentweb;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Stand-in (AgentWeb is not served for the support library): the platform web-view client; a
 * main-frame error shows the AgentWeb's error layout.
 */
public class WebViewClient extends android.webkit.WebViewClient {
    AgentWeb agentWeb;

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame() && agentWeb != null) {
            agentWeb.showErrorPage(request.getUrl().toString(), String.valueOf(error.getDescription()));
        }
    }
}
