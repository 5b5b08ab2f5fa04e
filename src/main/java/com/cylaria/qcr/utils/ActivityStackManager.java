package com.cylaria.qcr.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are open, oldest first.
 */
public class ActivityStackManager {
    private static final List<Activity> activities = new ArrayList<>();

    public static void pushActivity(Activity activity) {
        activities.add(activity);
    }

    /** Takes the activity off the stack and finishes it unless it is finishing already. */
    public static void finishActivity(Activity activity) {
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
    }
}
