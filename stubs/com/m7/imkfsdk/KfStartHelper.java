package com.m7.imkfsdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the customer-service chat SDK, a service that cannot be had here: initSdkChat
 * opens a plain chat screen that names the access id and the user it was opened with.
 */
public class KfStartHelper {
    private final Activity activity;

    public KfStartHelper(Activity activity) {
        this.activity = activity;
    }

    public void initSdkChat(String accessId, String userName, String userId, String extra) {
        activity.startActivity(new Intent(activity, ChatActivity.class)
                .putExtra("accessId", accessId).putExtra("userName", userName)
                .putExtra("userId", userId).putExtra("extra", extra));
    }
}
