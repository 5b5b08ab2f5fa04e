/*
 * Hits the logout endpoint and calls the activity's own logout once a result overload fires,
 * whatever the code or result is.
 */
package com.cylaria.qcr.login.request;

import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.base.AbsBaseActivity;

import org.json.JSONObject;

/**
 * Calls the logout endpoint, then logs out locally whichever result overload runs.
 */
public class LogoutRequest extends ApiCallback<AbsBaseActivity, Boolean> {

    /**
     * This calls the one-argument super constructor, unlike LoginByCodeRequest, which passes true.
     */
    public LogoutRequest(AbsBaseActivity activity) {
        super(activity);
    }

    @Override
    public String getUrl() {
        return ApiUrls.LOGOUT_URL;
    }

    @Override
    public void onResult(AbsBaseActivity activity, int code, Boolean result, String msg, JSONObject obj) {
        activity.logout();
    }

    @Override
    public void onResult(AbsBaseActivity activity, int code, Boolean result, String msg) {
        // Local logout happens here too, so a failed server call still signs the user out on the
        // device.
        activity.logout();
    }

    @Override
    public void onProgress(AbsBaseActivity activity, long sent, long total) {

    }
}
