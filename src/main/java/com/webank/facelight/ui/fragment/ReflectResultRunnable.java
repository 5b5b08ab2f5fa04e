/*
 * Handles a reflect-mode compare response once the wave finishes, copying its code, message, retry
 * value, scores and sign onto the owning FaceLiveFragment. Only a response whose code is "0" goes
 * on to FaceLiveFragment.submitVerify with the callback's token; every other case ends in
 * FaceLiveFragment.showError under the server domain.
 */
package com.webank.facelight.ui.fragment;

import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.facelight.ui.component.DynamicWave;
import com.webank.normal.tools.WLogger;

class ReflectResultRunnable implements DynamicWave.Callback {
    final ReflectUploadCallback callback;
    final GetFaceCompareResultReflectMode.GetResultReflectModeResponse modeResponse;

    ReflectResultRunnable(ReflectUploadCallback callback, GetFaceCompareResultReflectMode.GetResultReflectModeResponse getResultReflectModeResponse) {
        this.callback = callback;
        this.modeResponse = getResultReflectModeResponse;
    }

    @Override
    public void onComplete() {
        if (this.modeResponse != null) {
            GetFaceCompareResultReflectMode.Result result = this.modeResponse.result;
            this.callback.fragment.faceCode = this.modeResponse.code;
            this.callback.fragment.faceMsg = this.modeResponse.msg;
            WLogger.i(FaceLiveFragment.TAG, "Reflect Mode upload success! faceCode:" + this.callback.fragment.faceCode + "; faceMsg:" + this.callback.fragment.faceMsg);
            if (result != null) {
                WLogger.i(FaceLiveFragment.TAG, "Reflect Mode upload success! retry=" + result.retry);
                // A missing retry value keeps whatever the fragment already held, so only an
                // explicit value from the server changes it.
                if (result.retry != null) {
                    this.callback.fragment.retry = result.retry;
                }
                this.callback.fragment.liveRate = result.liveRate;
                this.callback.fragment.similarity = result.similarity;
                // Absent scores are replaced with fixed placeholder text, so the fragment holds
                // text rather than null for both scores.
                if (this.callback.fragment.liveRate == null) {
                    this.callback.fragment.liveRate = "分数为空";
                }
                if (this.callback.fragment.similarity == null) {
                    this.callback.fragment.similarity = "分数为空";
                }
                if (this.callback.fragment.faceCode != null) {
                    if (this.callback.fragment.faceCode.equals("0")) {
                        WLogger.i(FaceLiveFragment.TAG, "Reflect Mode verify success! sign=" + result.sign);
                        // The sign is stored only on this success path; failure codes leave the
                        // fragment's earlier sign in place.
                        this.callback.fragment.sign = result.sign;
                        FaceLiveFragment.submitVerify(this.callback.fragment, this.callback.token);
                        return;
                    }
                    WLogger.i(FaceLiveFragment.TAG, "Reflect Mode verify failed!");
                } else {
                    WLogger.e(FaceLiveFragment.TAG, "Reflect Mode upload failed! faceCode is null!");
                    // A result with a null code is treated like an empty response and gets 51200
                    // with a fixed message.
                    this.callback.fragment.faceCode = "51200";
                    this.callback.fragment.faceMsg = "Reflect Mode upload failed! faceCode is null!";
                }
            } else {
                WLogger.i(FaceLiveFragment.TAG, "Reflect Mode upload failed,result is null！");
                // Without a result body, faceCode keeps the response code whatever its value, and
                // faceMsg becomes a summary of that code and msg. The path still ends in the error
                // screen.
                this.callback.fragment.faceMsg = "Reflect Mode upload failed，result is null! baseResponse.code=" + this.modeResponse.code + "; baseResponse.msg=" + this.modeResponse.msg;
                this.callback.fragment.sign = null;
            }
        } else {
            WLogger.i(FaceLiveFragment.TAG, "Reflect Mode upload failed! baseResponse is null！");
            this.callback.fragment.faceCode = "51200";
            this.callback.fragment.faceMsg = "Reflect Mode upload failed! baseResponse is null！";
            this.callback.fragment.sign = null;
        }
        FaceLiveFragment.showError(this.callback.fragment, "WBFaceErrorDomainCompareServer");
    }
}
