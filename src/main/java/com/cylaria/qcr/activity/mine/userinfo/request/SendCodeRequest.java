/*
 * Asks ApiUrls.SEND_CHANGE_PHONE_CODE to send a verification code to the given number for
 * ResetPhoneActivity. The activity's resend countdown is already running when this executes.
 */
package com.cylaria.qcr.activity.mine.userinfo.request;

import com.cylaria.qcr.activity.mine.userinfo.ResetPhoneActivity;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 获取验证码
 */
public class SendCodeRequest extends ApiCallback<ResetPhoneActivity, String> {

    public SendCodeRequest(ResetPhoneActivity activity, String phone) {
        super(activity);
        addParam("phone", phone);
        // A fixed value sent with every code request.
        addParam("source", "youzhixin");
    }

    @Override
    public String getUrl() {
        return ApiUrls.SEND_CHANGE_PHONE_CODE;
    }

    @Override
    public void onSuccess(ResetPhoneActivity activity, int status, String data, String message, JSONObject svrJsonObject) {
        ToastUtils.showSingletonToast("短信发送成功");
    }

    @Override
    public void onFailure(ResetPhoneActivity activity, int status, String data, String message) {
        ToastUtils.showSingletonToast(message);
        // Unlocks the send button at once so the user need not wait the full 60 seconds to retry.
        activity.resetCountDown();
    }

    @Override
    public void onProgress(ResetPhoneActivity activity, long current, long total) {
    }
}
