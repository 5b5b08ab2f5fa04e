package com.cylaria.qcr.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.cylaria.qcr.utils.ActivityStackManager;

/**
 * Asked when the user backs out of the verification flow. The app cannot be used before the
 * verification is done, so leaving the flow closes the app; staying keeps the current screen.
 */
public class OcrFailDialog {
    private final AlertDialog dialog;

    public OcrFailDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage("认证尚未完成，退出后将无法使用，确定退出？")
                .setPositiveButton("退出", (d, which) -> {
                    ActivityStackManager.finishAllActivities();
                    activity.finish();
                })
                .setNegativeButton("继续认证", null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
