package com.webank.facelight.listerners;

import com.webank.facelight.contants.WbFaceVerifyResult;

/**
 * Stand-in for the face SDK's result listener (com.webank.facelight.listerners
 * .WbCloudFaceVeirfyResultListener): told once how a verification ended.
 */
public interface WbCloudFaceVeirfyResultListener {
    void onFinish(WbFaceVerifyResult result);
}
