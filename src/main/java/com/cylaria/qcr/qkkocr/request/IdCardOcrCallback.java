/*
 * Sends the front and back ID-card images as Base64 strings for recognition. On success it opens
 * QkkIDOcrResultActivity with both local image paths and the parsed QkkOcrBean, then closes the
 * upload screen; errors only show the server message.
 */
package com.cylaria.qcr.qkkocr.request;

import android.os.Bundle;

import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.qkkocr.IdCardUpdataActivity;
import com.cylaria.qcr.qkkocr.QkkIDOcrResultActivity;
import com.cylaria.qcr.qkkocr.bean.QkkOcrBean;
import com.cylaria.qcr.utils.ToastUtils;

import org.json.JSONObject;

public class IdCardOcrCallback extends ApiCallback<IdCardUpdataActivity, QkkOcrBean> {

    public IdCardOcrCallback(IdCardUpdataActivity activity) {
        super(activity, true);
        // Both Base64 fields are read once, when the callback is built, so the images must be
        // encoded before it is created.
        addParam("faceIdCardImg", activity.frontImageBase64);
        addParam("backIdCardImg", activity.backImageBase64);
    }


    @Override
    public String getUrl() {
        return ApiUrls.ID_CARD_OCR;
    }

    @Override
    public void onResult(IdCardUpdataActivity target, int retCode, QkkOcrBean responseBean, String message, JSONObject response) {
        Bundle bundle = new Bundle();
        bundle.putString("faceIdCardImgUrl", target.frontImagePath);
        bundle.putString("backIdCardImgUrl", target.backImagePath);
        // putSerializable requires QkkOcrBean to be Serializable, and the three keys used here
        // must match the ones the result screen reads.
        bundle.putSerializable("IdcardInfo", responseBean);
        target.openActivityWithExtras(QkkIDOcrResultActivity.class, bundle);
        target.finish();
        ToastUtils.showSingletonToast(message);
    }

    @Override
    public void onError(IdCardUpdataActivity target, int retCode, QkkOcrBean data, String message) {
        ToastUtils.showSingletonToast(message);
    }

    @Override
    public void onProgress(IdCardUpdataActivity target, long total, long progress) {
    }

}
