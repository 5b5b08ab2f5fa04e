package com.cylaria.qcr;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * Starts the services that may only run once the user has agreed to the terms.
 */
public class AppInitializer {

    public static void initAnalytics() {
        SensorsDataAPI.init(BaseApp.appContext);
    }
}
