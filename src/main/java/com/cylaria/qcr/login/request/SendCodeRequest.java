/*
 * Asks the server to text a login code to a mobile number. It reports success with a fixed toast
 * and an EventCenter event, and reports failure with the server's message.
 */
package com.cylaria.qcr.login.request;

import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.login.LoginActivity;
import com.cylaria.qcr.utils.ToastUtils;
import com.cylaria.qcr.utils.EventCenter;
import com.cylaria.qcr.utils.MessageEvent;

import org.json.JSONObject;

public class SendCodeRequest extends ApiCallback<LoginActivity, Boolean> {

    /**
     * Besides the mobile, each request sends the same fixed operate and sign values.
     */
    public SendCodeRequest(LoginActivity activity, String mobile) {
        super(activity);
        addParam("mobile", mobile);
        addParam("operate", "login_or_regist");
        addParam("sign", "xlg");
    }

    public SendCodeRequest(LoginActivity activity) {
        super(activity);
    }

    @Override
    public String getUrl() {
        return ApiUrls.SEND_CODE_URL;
    }

    @Override
    public void onResult(LoginActivity activity, int code, Boolean result, String msg, JSONObject obj) {
        ToastUtils.showSingletonToast("短信发送成功");
        // Any subscriber to EventCenter receives event 1001 after a successful send. No parameters
        // travel with it.
        EventCenter.post(new MessageEvent(1001));

    }

    @Override
    public void onResult(LoginActivity activity, int code, Boolean result, String msg) {
        // This overload shows the server's message text instead of the fixed success toast.
        ToastUtils.showSingletonToast(msg);
    }

    @Override
    public void onProgress(LoginActivity activity, long sent, long total) {

    }
}
