/*
 * Requests a face code from the FACE_CODE endpoint for QkkFaceVerifyMainActivity and passes the
 * parsed FaceCodeBean to showFaceCode. Any error leads to a retry dialog instead of a toast, and
 * progress reports are ignored.
 */
package com.cylaria.qcr.qkkocr.request;

import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.qkkocr.QkkFaceVerifyMainActivity;
import com.cylaria.qcr.qkkocr.bean.FaceCodeBean;

import org.json.JSONObject;

public class FaceCodeCallback extends ApiCallback<QkkFaceVerifyMainActivity, FaceCodeBean> {

    public FaceCodeCallback(QkkFaceVerifyMainActivity activity) {
        super(activity, true);
    }

    @Override
    public String getUrl() {
        return ApiUrls.FACE_CODE;
    }

    @Override
    public void onResult(QkkFaceVerifyMainActivity target, int retCode, FaceCodeBean responseBean, String message, JSONObject response) {
        target.showFaceCode(responseBean);
    }

    @Override
    public void onError(QkkFaceVerifyMainActivity target, int retCode, FaceCodeBean data, String message) {
        // The server message is dropped here; only the dialog tells the user that the request
        // failed.
        target.showRetryDialog();
    }

    @Override
    public void onProgress(QkkFaceVerifyMainActivity target, long total, long progress) {

    }

}
