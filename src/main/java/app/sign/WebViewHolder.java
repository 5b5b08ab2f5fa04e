/*
 * Wraps a single platform WebView reference in a public field.
 */
package app.sign;

import android.webkit.WebView;

public class WebViewHolder {

    public WebView webView;
    public WebViewHolder(WebView view){
        this.webView = view;
    }
}
