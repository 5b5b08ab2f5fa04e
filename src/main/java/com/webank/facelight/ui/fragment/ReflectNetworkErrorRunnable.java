/*
 * Runs once the wave finishes after a failed reflect-mode upload: it records code 51100 and a
 * transport-error message on the fragment, then shows the network-domain error.
 */
package com.webank.facelight.ui.fragment;

import com.webank.facelight.ui.component.DynamicWave;

class ReflectNetworkErrorRunnable implements DynamicWave.Callback {
    final ReflectUploadCallback callback;
    final int errorCode;
    final String message;

    ReflectNetworkErrorRunnable(ReflectUploadCallback callback, int errorCode, String message) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public void onComplete() {
        this.callback.fragment.faceCode = "51100";
        // Example: errorCode 404 and message "Not Found" give "code=404msg=Not Found", with no
        // separator between the parts.
        this.callback.fragment.faceMsg = "code=" + this.errorCode + "msg=" + this.message;
        FaceLiveFragment.showError(this.callback.fragment, "WBFaceErrorDomainCompareNetwork");
    }
}
