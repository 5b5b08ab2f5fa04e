/*
 * Fetches one office document by uuid and nsrmc and passes the returned string straight to loadPdf
 * on the detail screen. On error only the server message is shown.
 */
package com.cylaria.qcr.qkkocr.request;

import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.qkkocr.OfficeDetailActicity;
import com.cylaria.qcr.utils.ToastUtils;

import org.json.JSONObject;

public class OfficeDetailCallback extends ApiCallback<OfficeDetailActicity, String> {

    public OfficeDetailCallback(OfficeDetailActicity activity, String uuid, String nsrmc) {
        super(activity);
        addParam("uuid", uuid);
        addParam("nsrmc", nsrmc);
    }


    @Override
    public String getUrl() {
        return ApiUrls.OFFICE_DETAIL;
    }

    @Override
    public void onResult(OfficeDetailActicity target, int retCode, String responseBean, String message, JSONObject response) {
        // The string is handed over unchanged; any decoding or null check is left to loadPdf.
        target.loadPdf(responseBean);
    }

    @Override
    public void onError(OfficeDetailActicity target, int retCode, String data, String message) {
        ToastUtils.showSingletonToast(message);
    }

    @Override
    public void onProgress(OfficeDetailActicity target, long total, long progress) {

    }

}
