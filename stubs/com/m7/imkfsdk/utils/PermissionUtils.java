package com.m7.imkfsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat SDK's permission helper: it asks the platform. hasAlwaysDeniedPermission
 * here only tells whether the context can ask; requestPermissions asks and answers at once when
 * all is granted, else once the activity hands the platform's answer on through
 * onRequestPermissionsResult(requestCode, permissions, grantResults).
 */
public class PermissionUtils {
    private static OnPermissionListener pending;
    private static int pendingCode;

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions);
    }

    public static boolean hasAlwaysDeniedPermission(Context context, String... permissions) {
        return context instanceof Activity;
    }

    public static void requestPermissions(Context context, int requestCode, String[] permissions, OnPermissionListener callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionGranted();
            return;
        }
        pending = callback;
        pendingCode = requestCode;
        ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (pending == null || requestCode != pendingCode) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        OnPermissionListener callback = pending;
        pending = null;
        if (denied.isEmpty()) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied(denied.toArray(new String[0]));
        }
    }
}
