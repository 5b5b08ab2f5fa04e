package com.mm.qkksign;

import app.sign.BuildInfo;

/**
 * The environment the signing module works in: the test or the production sign service. A debug
 * build starts in the test environment.
 */
public class AppEnv {

    private static boolean testEnv = BuildInfo.DEBUG;

    public static boolean isTestEnv() {
        return testEnv;
    }

    public static void setTestEnv(boolean test) {
        testEnv = test;
    }
}
