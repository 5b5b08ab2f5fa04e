package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceError;

/**
 * Stand-in for the face SDK's init listener (com.webank.facelight.listerners
 * .WbCloudFaceVeirfyLoginListner), spelled as the SDK spells it.
 */
public interface WbCloudFaceVeirfyLoginListner {
    void onLoginSuccess();

    void onLoginFailed(WbFaceError error);
}
