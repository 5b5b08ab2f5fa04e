/*
 * Loads the office list for the logged-in user and binds the resulting OfficeBean to
 * OfficeListActivity. A success without data and an error both end in a toast of the server
 * message.
 */
package com.cylaria.qcr.qkkocr.request;

import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.qkkocr.OfficeListActivity;
import com.cylaria.qcr.qkkocr.bean.OfficeBean;
import com.cylaria.qcr.utils.LoginPrefs;
import com.cylaria.qcr.utils.ToastUtils;

import org.json.JSONObject;

public class OfficeListCallback extends ApiCallback<OfficeListActivity, OfficeBean> {

    public OfficeListCallback(OfficeListActivity activity) {
        super(activity);

        // The user id is read from LoginPrefs when the callback is built, so a login change
        // afterwards does not affect this request.
        addParam("dzfUserId", LoginPrefs.getUserId());
    }


    @Override
    public String getUrl() {
        return ApiUrls.OFFICE_LIST;
    }

    @Override
    public void onResult(OfficeListActivity target, int retCode, OfficeBean responseBean, String message, JSONObject response) {
        //成功有数据
        if (responseBean != null) {
            target.bindOffice(responseBean);
        } else {
            ToastUtils.showSingletonToast(message);

        }
    }

    @Override
    public void onError(OfficeListActivity target, int retCode, OfficeBean data, String message) {
        ToastUtils.showSingletonToast(message);
    }

    @Override
    public void onProgress(OfficeListActivity target, long total, long progress) {

    }


}
