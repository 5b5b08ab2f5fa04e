/*
 * Sends the new phone number, its verification code and the saved user id to ApiUrls.CHANGE_PHONE
 * for ResetPhoneActivity. On success it stores the new number in LoginPrefs under "mobile".
 */
package com.cylaria.qcr.activity.mine.userinfo.request;

import com.cylaria.qcr.activity.mine.userinfo.ResetPhoneActivity;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.utils.LoginPrefs;
import com.cylaria.qcr.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 修改手机号
 */
public class ChangePhoneRequest extends ApiCallback<ResetPhoneActivity, String> {

    /**
     * Kept because onSuccess receives only the response, not the sent parameters.
     */
    String phone;

    public ChangePhoneRequest(ResetPhoneActivity activity, String phone, String code) {
        super(activity, true);
        addParam("code", code);
        addParam("phone", phone);
        addParam("dzfId", LoginPrefs.getSavedUserId());
        this.phone = phone;
    }

    @Override
    public String getUrl() {
        return ApiUrls.CHANGE_PHONE;
    }

    @Override
    public void onSuccess(ResetPhoneActivity activity, int status, String data, String message, JSONObject svrJsonObject) {
        // The activity sets its result and finishes; the number is still saved right after, in the
        // same callback.
        activity.onPhoneChanged(data);
        LoginPrefs.putString("mobile", phone);
    }

    @Override
    public void onProgress(ResetPhoneActivity activity, long current, long total) {

    }

    @Override
    public void onFailure(ResetPhoneActivity activity, int status, String data, String message) {
        // The activity stays open so the user can correct the code and submit again.
        ToastUtils.showSingletonToast(message);
    }
}
