/*
 * Submits a signing result for an office document, sending the nsrmc, the PDF source, the Base64
 * signature and the user's ID card as named parameters. Any success shows a toast, opens
 * MainActivity and finishes the calling screen.
 */
package com.cylaria.qcr.qkkocr.request;

import com.cylaria.qcr.activity.main.MainActivity;
import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 提交签章信息
 */
public class SignSubmitCallback extends ApiCallback<AbsBaseActivity, String> {

    public SignSubmitCallback(AbsBaseActivity activity, String nsrmc, String pdfSource, String signBase64, String userIdCard) {
        super(activity);
        addParam("nsrmc", nsrmc);
        addParam("originalText", pdfSource);
        addParam("signResult", signBase64);
        // The constructor argument names differ from the server keys: pdfSource goes out as
        // originalText, signBase64 as signResult and userIdCard as certificate.
        addParam("certificate", userIdCard);
    }


    @Override
    public String getUrl() {
        return ApiUrls.SIGN_SUBMIT;
    }

    @Override
    public void onResult(AbsBaseActivity target, int retCode, String responseBean, String message, JSONObject response) {
        ToastUtils.showSingletonToast("签署成功");
        target.openActivity(MainActivity.class);
        target.finish();
    }

    @Override
    public void onError(AbsBaseActivity target, int retCode, String data, String message) {
        ToastUtils.showSingletonToast(message);
    }

    @Override
    public void onProgress(AbsBaseActivity target, long total, long progress) {

    }

}
