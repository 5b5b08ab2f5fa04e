package com.m7.imkfsdk.d;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat SDK's permission helper: it asks the platform. b tells whether the context
 * can ask; a asks and answers at once when all is granted, else once the activity hands the
 * platform's answer on through a(requestCode, permissions, grantResults).
 */
public class l {
    private static a_2 pending;
    private static int pendingCode;

    public interface a_2 {
        void a();

        void a(String[] deniedPermissions);
    }

    public static boolean b(Context context, String... permissions) {
        return context instanceof Activity;
    }

    public static void a(Context context, int requestCode, String[] permissions, a_2 callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.a();
            return;
        }
        pending = callback;
        pendingCode = requestCode;
        ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), requestCode);
    }

    public static void a(int requestCode, String[] permissions, int[] grantResults) {
        if (pending == null || requestCode != pendingCode) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        a_2 callback = pending;
        pending = null;
        if (denied.isEmpty()) {
            callback.a();
        } else {
            callback.a(denied.toArray(new String[0]));
        }
    }
}
