package com.cylaria.qcr.utils;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.cylaria.qcr.activity.SplashActivity;
import com.cylaria.qcr.activity.main.bean.CheckUpdateBean;

/**
 * Prompts for a new version. "Update" opens the download address; "later", offered unless the
 * update is forced, lets the splash screen route on as it does without an update.
 */
public class AppUpdater {
    private final SplashActivity activity;

    public AppUpdater(SplashActivity activity) {
        this.activity = activity;
    }

    public void checkUpdate(CheckUpdateBean bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + bean.getVersion())
                .setCancelable(false)
                .setPositiveButton("立即更新", (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getAppFileUrl()))));
        if (!bean.isForceUpdate()) {
            builder.setNegativeButton("稍后再说", (dialog, which) -> activity.onUpdateChecked(null));
        }
        builder.show();
    }
}
