/*
 * Starts runtime permission requests through AndPermission and delivers the outcome to the
 * caller's PermissionListener. The dialog variant supplies a rationale handler. When the library
 * asks for one, an AlertDialog shows msg; its confirm button resumes the request and its cancel
 * button stops it. Each click is also reported to the SensorsData tracking helper.
 */
package com.cylaria.qcr.utils;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.yanzhenjie.alertdialog.AlertDialog;

public class PermissionUtils {

    public static void requestPermissionWithDialog(Context context, int requestCode, com.yanzhenjie.permission.PermissionListener callback, String msg, String... permission) {
        com.yanzhenjie.permission.AndPermission.with(context)
                .requestCode(requestCode)
                .permission(permission)
                .rationale((code, rationale) -> AlertDialog.newBuilder(context)
                        .setMessage(msg)
                        .setPositiveButton("确认", (dialog, which) -> {
                                    // Resuming before tracking lets the request continue whatever
                                    // the tracking call does.
                                    rationale.resume();
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                        ).setNegativeButton("取消", (dialog, which) -> {
                            rationale.cancel();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }).show())
                .callback(callback)
                .start();
    }

    /**
     * Sets only the permissions and the listener, with no request code and no rationale handler.
     */
    public static void requestPermissions(Context context, final com.yanzhenjie.permission.PermissionListener callback, String... permission) {
        com.yanzhenjie.permission.AndPermission.with(context)
                .permission(permission)
                .callback(callback)
                .start();
    }


}
