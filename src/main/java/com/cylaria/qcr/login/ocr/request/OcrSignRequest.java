/*
 * Fetches an OCR signature and, when the reply carries a trade number, starts ID-card OCR through
 * IdVerifyLauncher with that trade number, the nonce and the sign. An empty trade number or a
 * failed call shows the server message and closes the loading dialog.
 */
package com.cylaria.qcr.login.ocr.request;

import android.text.TextUtils;

import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.login.ocr.IdVerifyLauncher;
import com.cylaria.qcr.login.ocr.bean.OcrSignBean;
import com.cylaria.qcr.utils.ToastUtils;

import org.json.JSONObject;

public class OcrSignRequest extends ApiCallback<AbsBaseActivity, OcrSignBean> {

    public OcrSignRequest(AbsBaseActivity absBaseActivity) {
        super(absBaseActivity, true);
        addParam("app", "qcrXlg");
    }

    @Override
    public String getUrl() {
        return ApiUrls.OCR_SIGN;
    }

    @Override
    public void onSuccess(AbsBaseActivity absBaseActivity, int code, OcrSignBean ocrSignBean, String msg, JSONObject object) {
        String tradeNo = object.optString("tradeNo");
        if (!TextUtils.isEmpty(tradeNo)){
            absBaseActivity.showLoadingDialog("");
            // The argument order differs from startFaceVerify: here the trade number comes before
            // the nonce.
            IdVerifyLauncher.startIdOcr(absBaseActivity,tradeNo, ocrSignBean.getNonce(), ocrSignBean.getSign(), "");
        }else{
            ToastUtils.showSingletonToast(msg);
            // Both this branch and onFailure dismiss the dialog, so the screen is not left blocked
            // when OCR cannot start.
            absBaseActivity.dismissLoadingDialog();
        }
    }

    @Override
    public void onProgress(AbsBaseActivity absBaseActivity, long progress, long total) {

    }

    @Override
    public void onFailure(AbsBaseActivity absBaseActivity, int code, OcrSignBean data, String msg) {
        ToastUtils.showSingletonToast(msg);
        absBaseActivity.dismissLoadingDialog();
    }

}
