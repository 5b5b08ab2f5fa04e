package com.cylaria.qcr.qkkocr.request;

import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.login.ocr.request.OcrSignRequest;
import com.cylaria.qcr.qkkocr.IdCardUpdataActivity;
import com.cylaria.qcr.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Asks the server which face verification flow to use. It sends fixed clientType and app values.
 */
public class FaceVerifyInitCallback extends ApiCallback<AbsBaseActivity, String> {

    public FaceVerifyInitCallback(AbsBaseActivity activity) {
        super(activity);
        addParam("clientType", "Android");
        addParam("app", "qcrXlg");
    }


    @Override
    public String getUrl() {
        return ApiUrls.FACE_VERIFY_TYPE;
    }

    @Override
    public void onResult(AbsBaseActivity target, int retCode, String responseBean, String message, JSONObject response) {
        // the server decides which face verification flow is used
        if (responseBean.equals("TX_SDK")) {
            // Only the exact string TX_SDK takes this path.
            TaskDispatcher.execute(new OcrSignRequest(target));
        } else {
            // Any other value, including case variants, opens the in-app path at its ID-card upload
            // screen. A null body throws at the equals call before reaching either branch.
            startActivity(IdCardUpdataActivity.class);
        }
    }

    @Override
    public void onError(AbsBaseActivity target, int retCode, String data, String message) {
        ToastUtils.showSingletonToast(message);
    }

    @Override
    public void onProgress(AbsBaseActivity target, long total, long progress) {

    }

}
