/*
 * Both destroy hooks lead to one private unregister. It checks registration first, so a screen
 * that never registered, or was already removed, is skipped.
 */
package com.cylaria.qcr.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Takes a closing screen off the EventBus.
 */
public class EventBusHelper {

    public static void onActivityDestroy(Object activity) {
        unregister(activity);
    }

    public static void onFragmentDestroy(Object fragment) {
        unregister(fragment);
    }

    private static void unregister(Object subscriber) {
        // Unregistering is skipped unless the subscriber is still registered.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
