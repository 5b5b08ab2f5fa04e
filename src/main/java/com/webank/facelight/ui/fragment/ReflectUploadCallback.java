/*
 * Receives the reflect-mode upload outcome for a FaceLiveFragment and defers handling until the
 * fragment's wave runs its completion callback. Success hands the response to
 * ReflectResultRunnable. Failure hands the transport error code and message to
 * ReflectNetworkErrorRunnable. The token is kept so a successful compare can be submitted with it.
 */
package com.webank.facelight.ui.fragment;

import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.tools.WLogger;

import java.io.IOException;

class ReflectUploadCallback implements WeReq.WeCallback<GetFaceCompareResultReflectMode.GetResultReflectModeResponse> {
    final FaceLiveFragment fragment;
    final String token;

    ReflectUploadCallback(FaceLiveFragment fragment, String token) {
        this.fragment = fragment;
        this.token = token;
    }

    public void onStart(WeReq weReq) {
    }

    public void onSuccess(WeReq weReq, GetFaceCompareResultReflectMode.GetResultReflectModeResponse getResultReflectModeResponse) {
        WLogger.d(FaceLiveFragment.TAG, "upload onSuccess！");
        this.fragment.uiHandler.getWave().startWave(1000, new ReflectResultRunnable(this, getResultReflectModeResponse));
    }

    public void onFailed(WeReq weReq, int errorType, int errorCode, String message, IOException exception) {
        WLogger.e(FaceLiveFragment.TAG, "upload onfailed！" + message);
        this.fragment.uiHandler.getWave().startWave(1000, new ReflectNetworkErrorRunnable(this, errorCode, message));
    }

    public void onFinish() {
    }
}
