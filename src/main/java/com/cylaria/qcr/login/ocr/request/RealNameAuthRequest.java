/*
 * Submits the trade number of a finished verification for real-name authentication. On success the
 * returned real name is saved to LoginPrefs, a success toast is shown, MainActivity is started and
 * ActivityStackManager finishes the stacked activities. On failure the message is shown and the
 * loading dialog is closed.
 */
package com.cylaria.qcr.login.ocr.request;

import com.cylaria.qcr.activity.main.MainActivity;
import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.utils.ActivityStackManager;
import com.cylaria.qcr.utils.LoginPrefs;
import com.cylaria.qcr.utils.ToastUtils;

import org.json.JSONObject;

public class RealNameAuthRequest extends ApiCallback<AbsBaseActivity, String> {

    public RealNameAuthRequest(AbsBaseActivity absBaseActivity, String tradeNo) {
        super(absBaseActivity, true);
        addParam("tradeNo", tradeNo);
        addParam("app", "qcrXlg");
    }

    @Override
    public String getUrl() {
        return ApiUrls.REAL_NAME_AUTH;
    }

    @Override
    public void onSuccess(AbsBaseActivity absBaseActivity, int code, String realName, String msg, JSONObject object) {
        // The response data itself is the real name, stored under the key "realName".
        LoginPrefs.putString("realName", realName);
        ToastUtils.showSingletonToast("实名成功");
        // MainActivity is requested before the stack is finished, so the finishing call runs after
        // the launch has been issued.
        startActivity(MainActivity.class);
        ActivityStackManager.finishAllActivities();
    }

    @Override
    public void onProgress(AbsBaseActivity absBaseActivity, long progress, long total) {

    }

    @Override
    public void onFailure(AbsBaseActivity absBaseActivity, int code, String data, String msg) {
        ToastUtils.showSingletonToast(msg);
        absBaseActivity.dismissLoadingDialog();
    }

}
