package com.cylaria.qcr.view.dialog;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.cylaria.qcr.base.AbsBaseActivity;

/**
 * Shown when the user backs out of identity verification: explains what the verification needs
 * (msg, or a default text when msg is empty) and lets the user go on or leave the screen.
 */
public class OcrHelpDialog {
    private final AlertDialog dialog;

    public OcrHelpDialog(AbsBaseActivity activity, String msg) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("实名认证")
                .setMessage(TextUtils.isEmpty(msg)
                        ? "实名认证需要拍摄身份证正反面并完成人脸识别，认证后才能使用签署服务。确定要退出吗？" : msg)
                .setPositiveButton("继续认证", null)
                .setNegativeButton("退出", (d, which) -> activity.finish())
                .create();
    }

    public void show() {
        dialog.show();
    }
}
