package com.webank.facelight.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

/**
 * Stand-in for the face-verification SDK entry point (com.webank.facelight.tools
 * .WbCloudFaceVerifySdk). initSdk keeps the session and options the app passes and checks the
 * session; startWbFaceVeirifySdk opens FaceVerifyActivity, whose capture step asks the compare
 * service and whose result goes to the app's listener. The SDK's own result pages are shown only
 * when the bundle's showSuccessPage / showFailPage leave them on.
 */
public class WbCloudFaceVerifySdk {
    /** initSdk was given incomplete session data. */
    public static final String CODE_PARAMS = "11000";

    /** The session the app opens the SDK with. */
    public static class InputData implements Serializable {
        public final String faceId;
        public final String orderNo;
        public final String appId;
        public final String appVersion;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String orderNo, String appId, String appVersion, String nonce,
                         String userId, String sign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.appVersion = appVersion;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }

    private static WbCloudFaceVerifySdk instance;

    private InputData inputData;
    private boolean showSuccessPage = true;
    private boolean showFailPage = true;
    private String compareType;
    private WbCloudFaceVeirfyResultListener resultListener;
    private int retryCount;
    private boolean isFinishedVerify;

    public static synchronized WbCloudFaceVerifySdk getInstance() {
        if (instance == null) {
            instance = new WbCloudFaceVerifySdk();
        }
        return instance;
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVeirfyLoginListner listener) {
        Bundle options = data != null ? data : new Bundle();
        Object input = options.getSerializable("inputData");
        inputData = input instanceof InputData ? (InputData) input : null;
        showSuccessPage = options.getBoolean("showSuccessPage", true);
        showFailPage = options.getBoolean("showFailPage", true);
        compareType = options.getString("compareType", "idCard");
        if (inputData == null || TextUtils.isEmpty(inputData.faceId) || TextUtils.isEmpty(inputData.orderNo)
                || TextUtils.isEmpty(inputData.appId) || TextUtils.isEmpty(inputData.nonce)
                || TextUtils.isEmpty(inputData.sign) || inputData.verifyMode == null) {
            WbFaceError error = new WbFaceError();
            error.setDomain("WBFaceErrorDomainParams");
            error.setCode(CODE_PARAMS);
            error.setDesc("传入参数有误");
            error.setReason("inputData is missing faceId, orderNo, appId, nonce, sign or mode");
            listener.onLoginFailed(error);
            return;
        }
        listener.onLoginSuccess();
    }

    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener listener) {
        resultListener = listener;
        retryCount = 0;
        isFinishedVerify = false;
        Intent intent = new Intent(context, FaceVerifyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public WbCloudFaceVeirfyResultListener getWbFaceVerifyResultListener() {
        return resultListener;
    }

    public InputData getInputData() {
        return inputData;
    }

    public String getOrderNo() {
        return inputData != null ? inputData.orderNo : null;
    }

    public FaceVerifyStatus.Mode getCompareMode() {
        return inputData != null ? inputData.verifyMode : null;
    }

    public String getCompareType() {
        return compareType;
    }

    public boolean isShowSuccessPage() {
        return showSuccessPage;
    }

    public boolean isShowFailPage() {
        return showFailPage;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isFinishedVerify() {
        return isFinishedVerify;
    }

    public void setIsFinishedVerify(boolean isFinishedVerify) {
        this.isFinishedVerify = isFinishedVerify;
    }
}
