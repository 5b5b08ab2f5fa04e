package com.cylaria.qcr.view.dialog;

import android.app.AlertDialog;

import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.login.ocr.request.OcrSignRequest;

/**
 * Tells the user the scanned ID card did not pass the OCR service's checks. status is the card's
 * warning code, one character per check, "1" marking a failed one; the failed checks are listed.
 * Retaking fetches new OCR signing data, which starts a new scan; cancelling only closes the dialog.
 * tag names the flow the scan belonged to; the new scan is started the way OcrSignRequest starts it.
 */
public class IdCardErrorDialog {
    private final AlertDialog dialog;

    public IdCardErrorDialog(AbsBaseActivity activity, String status, String tag) {
        StringBuilder msg = new StringBuilder("身份证图片未通过检测，请重新拍摄。");
        if (status != null) {
            for (int i = 0; i < status.length(); i++) {
                if (status.charAt(i) == '1') {
                    msg.append("\n第").append(i + 1).append("项检测未通过");
                }
            }
            msg.append("\n告警码：").append(status);
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle("识别失败")
                .setMessage(msg.toString())
                .setPositiveButton("重新拍摄", (d, which) -> TaskDispatcher.execute(new OcrSignRequest(activity)))
                .setNegativeButton("取消", null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
