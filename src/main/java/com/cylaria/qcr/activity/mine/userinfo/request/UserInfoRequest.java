/*
 * Fetches user info from ApiUrls.USER_INFO for UserInfoActivity. It uses the same endpoint and
 * success handling as ResetPhoneInfoRequest, with the read-only screen as target.
 */
package com.cylaria.qcr.activity.mine.userinfo.request;

import android.text.TextUtils;

import com.cylaria.qcr.activity.mine.userinfo.UserInfoActivity;
import com.cylaria.qcr.activity.mine.userinfo.bean.LicensesBean;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.utils.LoginPrefs;
import com.cylaria.qcr.utils.ToastUtils;

import org.json.JSONObject;

public class UserInfoRequest extends ApiCallback<UserInfoActivity, LicensesBean> {

    public UserInfoRequest(UserInfoActivity activity) {
        super(activity, true);
    }

    @Override
    public String getUrl() {
        return ApiUrls.USER_INFO;
    }

    @Override
    public void onProgress(UserInfoActivity activity, long current, long total) {
    }

    @Override
    public void onSuccess(UserInfoActivity activity, int status, LicensesBean data, String message, JSONObject svrJsonObject) {
        // This null check guards showUserInfo, which reads data without checking.
        if (data != null) {
            // Stores the name as "realName" only when no name is saved yet.
            if (TextUtils.isEmpty(LoginPrefs.getRealName())){
                LoginPrefs.putString("realName", data.getName());
            }
            activity.showUserInfo(data);
        }
    }

    @Override
    public void onFailure(UserInfoActivity activity, int status, LicensesBean data, String message) {
        // Unlike ResetPhoneInfoRequest, failure does not close the activity.
        ToastUtils.showSingletonToast(message);
    }
}
