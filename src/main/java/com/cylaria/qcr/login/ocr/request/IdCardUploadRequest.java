/*
 * Uploads an ID-card OCR result to the server: the text fields of EXIDCardResult, both card images
 * as Base64, and the name the caller passes. A true reply dispatches a FaceIdSignRequest through
 * TaskDispatcher, so face signing follows a successful card upload. Every outcome is also written
 * to the host activity's cardUploaded flag.
 */
package com.cylaria.qcr.login.ocr.request;

import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.login.ocr.IDOcrResultActivity;
import com.cylaria.qcr.utils.BitmapUtils;
import com.cylaria.qcr.utils.ToastUtils;
import com.webank.mbank.ocr.net.EXIDCardResult;

import org.json.JSONObject;

public class IdCardUploadRequest extends ApiCallback<AbsBaseActivity, Boolean> {

    /**
     * Both image files are read and Base64-encoded here, on whichever thread builds the request,
     * before it is dispatched. The OCR order number goes out as recordId and the office field as
     * authority.
     */
    public IdCardUploadRequest(AbsBaseActivity absBaseActivity,EXIDCardResult idCardResult,String name) {
        super(absBaseActivity,true);
        addParam("address",idCardResult.address);
        addParam("authority",idCardResult.office);
        addParam("backIdCard", BitmapUtils.fileToBase64(idCardResult.backFullImageSrc));
        addParam("birth",idCardResult.birth);
        addParam("faceIdCard", BitmapUtils.fileToBase64(idCardResult.frontFullImageSrc));
        addParam("idcard",idCardResult.cardNum);
        addParam("name",name);
        addParam("nation",idCardResult.nation);
        addParam("recordId",idCardResult.orderNo);
        addParam("sex",idCardResult.sex);
        addParam("validDate",idCardResult.validDate);
    }

    @Override
    public String getUrl() {
        return ApiUrls.ID_CARD_UPLOAD;
    }

    @Override
    public void onSuccess(AbsBaseActivity absBaseActivity, int code, Boolean data, String msg, JSONObject object) {
        // The host must be an IDOcrResultActivity, or these casts throw ClassCastException.
        // cardUploaded is true once face signing is dispatched, and false on a false result or a
        // failure.
        if (data){
            // The one-argument FaceIdSignRequest sends only the app parameter, not the name or ID
            // number given to this request.
            TaskDispatcher.execute(new FaceIdSignRequest(absBaseActivity));
            ((IDOcrResultActivity)absBaseActivity).cardUploaded = true;
        }else{
            ((IDOcrResultActivity)absBaseActivity).cardUploaded = false;
        }
    }

    @Override
    public void onProgress(AbsBaseActivity absBaseActivity, long progress, long total) {

    }

    @Override
    public void onFailure(AbsBaseActivity absBaseActivity, int code, Boolean data, String msg) {
        ((IDOcrResultActivity)absBaseActivity).cardUploaded = false;
        ToastUtils.showSingletonToast(msg);
    }
}
