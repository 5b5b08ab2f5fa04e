package com.mm.qkksign;

import android.app.Activity;

import app.sign.SignRequestBuilder;
import app.sign.SignSession;
import app.sign.session.SessionRegistry;

import com.mm.qkksign.widget.QkkWebView;

/**
 * Entry of the signing module: starts a sign session for one person and one document.
 */
public class SignManager {

    private static SignManager instance;

    public SignSession session;

    public static synchronized SignManager getInstance() {
        if (instance == null) {
            instance = new SignManager();
        }
        return instance;
    }

    /**
     * Starts signing in the given web view. param is a JSON text with name, phone, cardId, hashtex
     * (the text to sign) and signName; the result goes to the callback. Call on the main thread.
     */
    public void startSign(Activity activity, QkkWebView webView, String param, SignCallback callback) {
        try {
            session = new SignSession(activity, webView, param, callback);
        } catch (Exception e) {
            // the session rethrows a missing or unreadable field of param
            callback.onMessage("签署信息不完整");
            return;
        }
        SessionRegistry.urlReady(SignRequestBuilder.getServerUrl());
    }
}
