package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the analytics service's SDK, which is not served: each call is logged, nothing is
 * sent.
 */
public class SensorsDataAPI {
    static final String TAG = "SensorsData";
    private static final SensorsDataAPI instance = new SensorsDataAPI();
    private String loginId;

    public static void init(Context context) {
        Log.i(TAG, "started for " + context.getPackageName());
    }

    public static SensorsDataAPI sharedInstance() {
        return instance;
    }

    public void login(String loginId) {
        this.loginId = loginId;
        Log.i(TAG, "login " + loginId);
    }

    public String getLoginId() {
        return loginId;
    }

    public void profileSet(JSONObject properties) {
        Log.i(TAG, "profileSet " + properties);
    }

    public void trackAppInstall() {
        Log.i(TAG, "trackAppInstall");
    }
}
