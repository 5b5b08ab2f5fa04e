package com.sensorsdata.analytics.android.sdk;

import android.util.Log;

/**
 * Stand-in for the analytics SDK's auto-track hooks: each event is logged; the web-view hooks load
 * nothing, the caller has loaded the page already.
 */
public class SensorsDataAutoTrackHelper {

    private static void track(String event, Object... args) {
        Log.d(SensorsDataAPI.TAG, event + " " + java.util.Arrays.toString(args));
    }

    public static void trackViewOnClick(Object view) {
        track("click", view);
    }

    public static void trackMenuItem(Object item) {
        track("menuItem", item);
    }

    public static void trackDialog(Object dialog, int which) {
        track("dialog", dialog, which);
    }

    public static void trackListView(Object parent, Object view, int position) {
        track("listView", view, position);
    }

    public static void trackFragmentResume(Object fragment) {
        track("fragmentResume", fragment);
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean visible) {
        track("fragmentVisibleHint", fragment, visible);
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        track("fragmentHidden", fragment, hidden);
    }

    public static void onFragmentViewCreated(Object fragment, Object view, Object savedInstanceState) {
        track("fragmentViewCreated", fragment);
    }

    public static void loadUrl2(Object webView, String url) {
        track("webView", url);
    }

    public static void loadDataWithBaseURL2(Object webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        track("webViewData", mimeType);
    }
}
