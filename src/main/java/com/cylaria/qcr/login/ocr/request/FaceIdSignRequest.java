/*
 * Asks the server for a face-verification signature. When the reply carries a trade number, it
 * passes that number with the returned nonce, sign and face id to IdVerifyLauncher to start face
 * verification. Otherwise, or on failure, it shows the server message. The constructors queue form
 * parameters, getUrl picks the endpoint, and the ApiCallback base calls onSuccess or onFailure
 * with the host activity.
 */
package com.cylaria.qcr.login.ocr.request;

import android.text.TextUtils;

import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.login.ocr.IdVerifyLauncher;
import com.cylaria.qcr.login.ocr.bean.FaceIdSignBean;
import com.cylaria.qcr.utils.ToastUtils;

import org.json.JSONObject;

public class FaceIdSignRequest extends ApiCallback<AbsBaseActivity, FaceIdSignBean> {

    public FaceIdSignRequest(AbsBaseActivity absBaseActivity) {
        super(absBaseActivity, true);
        addParam("app", "qcrXlg");
    }
    /**
     * Only this constructor adds the name and ID number; IdCardUploadRequest chains the
     * one-argument form, which sends the app parameter alone.
     */
    public FaceIdSignRequest(AbsBaseActivity absBaseActivity, String name, String idNum) {
        super(absBaseActivity,true);
        addParam("app","qcrXlg");
        addParam("name",name);
        addParam("idNum",idNum);
    }

    @Override
    public String getUrl() {
        return ApiUrls.FACE_ID_SIGN;
    }

    @Override
    public void onSuccess(AbsBaseActivity absBaseActivity, int code, FaceIdSignBean faceIdSignBean, String msg, JSONObject object) {
        // tradeNo is read from the raw JSON reply, not the bean; optString returns an empty string
        // for a missing key, so a reply without it goes to the toast branch.
        String tradeNo = object.optString("tradeNo");
        if (!TextUtils.isEmpty(tradeNo)){
            absBaseActivity.showLoadingDialog("");
            IdVerifyLauncher.startFaceVerify(absBaseActivity,faceIdSignBean.getNonce(), tradeNo, faceIdSignBean.getSign(), faceIdSignBean.getFaceId(), "");
        }else{
            ToastUtils.showSingletonToast(msg);
        }
    }

    @Override
    public void onProgress(AbsBaseActivity absBaseActivity, long progress, long total) {

    }

    @Override
    public void onFailure(AbsBaseActivity absBaseActivity, int code, FaceIdSignBean data, String msg) {
        ToastUtils.showSingletonToast(msg);
    }
}
