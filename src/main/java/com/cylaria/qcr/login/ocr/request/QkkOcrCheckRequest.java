/*
 * Sends a parameterless check to the server and opens QkkOcrStartActivity only when the reply is
 * false. A true reply does nothing, and a failure shows the server message.
 */
package com.cylaria.qcr.login.ocr.request;

import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.qkkocr.QkkOcrStartActivity;
import com.cylaria.qcr.utils.ToastUtils;

import org.json.JSONObject;

public class QkkOcrCheckRequest extends ApiCallback<AbsBaseActivity, Boolean> {

    public QkkOcrCheckRequest(AbsBaseActivity absBaseActivity) {
         // Unlike the other requests in this package, this uses the one-argument super constructor
         // and adds no parameters.
         super(absBaseActivity);
    }

    @Override
    public String getUrl() {
        return ApiUrls.QKK_OCR_CHECK;
    }

    @Override
    public void onSuccess(AbsBaseActivity absBaseActivity, int code, Boolean data, String msg, JSONObject object) {
        if (!data){
            startActivity(QkkOcrStartActivity.class);
        }
    }

    @Override
    public void onProgress(AbsBaseActivity absBaseActivity, long progress, long total) {

    }

    @Override
    public void onFailure(AbsBaseActivity absBaseActivity, int code, Boolean data, String msg) {
        ToastUtils.showSingletonToast(msg);
    }

}
