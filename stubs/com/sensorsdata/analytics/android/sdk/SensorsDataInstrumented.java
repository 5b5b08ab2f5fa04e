package com.sensorsdata.analytics.android.sdk;

/**
 * Stand-in for the analytics SDK's marker of instrumented methods.
 */
public @interface SensorsDataInstrumented {
}
