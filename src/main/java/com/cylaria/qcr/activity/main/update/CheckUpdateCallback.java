/*
 * Update-check request run by TaskDispatcher against CHECK_UPDATE_URL, with progress reports
 * ignored. Both success overloads pass the parsed CheckUpdateBean, which may be null, to
 * SplashActivity.onUpdateChecked. The context is cast to SplashActivity, so building this with any
 * other activity throws a ClassCastException on success.
 */
package com.cylaria.qcr.activity.main.update;

import com.cylaria.qcr.activity.SplashActivity;
import com.cylaria.qcr.activity.main.bean.CheckUpdateBean;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.api.net.base.ApiCallback;

import org.json.JSONObject;

public class CheckUpdateCallback extends ApiCallback<AbsBaseActivity, CheckUpdateBean> {

    public CheckUpdateCallback(AbsBaseActivity context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return ApiUrls.CHECK_UPDATE_URL;
    }

    @Override
    public void onProgress(AbsBaseActivity context, long progress, long total) {


    }

    /**
     * Same forwarding as the overload without bodyJson; the raw JSON body is not used.
     */
    @Override
    public void onSuccess(AbsBaseActivity context, int responseCode, CheckUpdateBean data, String msg, JSONObject bodyJson) {
        ((SplashActivity) context).onUpdateChecked(data);
    }

    @Override
    public void onSuccess(AbsBaseActivity context, int responseCode, CheckUpdateBean data, String msg) {
        ((SplashActivity) context).onUpdateChecked(data);
    }
}
