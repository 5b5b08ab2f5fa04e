package com.cylaria.qcr.view.dialog;

import android.app.AlertDialog;

import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.login.request.LogoutRequest;

/**
 * Asks before logging out; confirming tells the server, whose answer logs the user out.
 */
public class LogoutDialog {
    private final AlertDialog dialog;

    public LogoutDialog(AbsBaseActivity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage("确定退出登录？")
                .setPositiveButton("确定", (d, which) -> TaskDispatcher.execute(new LogoutRequest(activity)))
                .setNegativeButton("取消", null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
