/*
 * Sends any event through the shared default EventBus instance.
 */
package com.cylaria.qcr.utils;

import org.greenrobot.eventbus.EventBus;

public class EventCenter {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
