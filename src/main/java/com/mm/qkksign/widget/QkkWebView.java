package com.mm.qkksign.widget;

import android.content.Context;
import android.util.AttributeSet;

import cntrust.com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * The web view the sign service's pages run in: a bridge web view, so the pages reach the secure
 * module and send their messages to the app.
 */
public class QkkWebView extends BridgeWebView {

    public QkkWebView(Context context) {
        super(context);
    }

    public QkkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
