/*
 * Fetches the current user info from ApiUrls.USER_INFO for ResetPhoneActivity and hands the result
 * to showUserInfo. It also caches the name in LoginPrefs when none is stored yet.
 */
package com.cylaria.qcr.activity.mine.userinfo.request;

import android.text.TextUtils;

import com.cylaria.qcr.activity.mine.userinfo.ResetPhoneActivity;
import com.cylaria.qcr.activity.mine.userinfo.bean.LicensesBean;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.utils.LoginPrefs;
import com.cylaria.qcr.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class ResetPhoneInfoRequest extends ApiCallback<ResetPhoneActivity, LicensesBean> {

    public ResetPhoneInfoRequest(ResetPhoneActivity activity) {
        super(activity, true);
    }

    @Override
    public String getUrl() {
        return ApiUrls.USER_INFO;
    }

    @Override
    public void onProgress(ResetPhoneActivity activity, long current, long total) {
    }

    @Override
    public void onSuccess(ResetPhoneActivity activity, int status, LicensesBean data, String message, JSONObject svrJsonObject) {
        // A success without data calls nothing, leaving the activity's fields as they were.
        if (data != null) {
            // Fills "realName" only when it is empty, so a stored name is never overwritten by
            // this response.
            if (TextUtils.isEmpty(LoginPrefs.getRealName())){
                LoginPrefs.putString("realName", data.getName());
            }
            activity.showUserInfo(data);
        }
    }

    @Override
    public void onFailure(ResetPhoneActivity activity, int status, LicensesBean data, String message) {
        ToastUtils.showSingletonToast(message);
        // Passing null makes the activity show its own toast and close, since it cannot run
        // without the current info.
        activity.showUserInfo(null);
    }
}
