package com.webank.mbank.ocr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.webank.mbank.ocr.net.EXIDCardResult;

import java.io.Serializable;

/**
 * Stand-in for WeBank's ID-card OCR SDK entry point (com.webank.mbank.ocr.WbCloudOcrSDK). init
 * checks the session data the app got from its server; startActivityForOcr opens the scan screen
 * (OcrScanActivity), which reads the card images it is fed and fetches the OCR service's record
 * for the order; the outcome goes to the app's IDCardScanResultListener and the card read stays
 * available from getResultReturn.
 */
public class WbCloudOcrSDK {
    /** errorCode of a scan that read the card. */
    public static final String CODE_SUCCESS = "0";
    /** The user left the scan screen. */
    public static final String CODE_USER_CANCEL = "200101";
    /** No card image could be read within scan_time. */
    public static final String CODE_SCAN_TIMEOUT = "200102";
    /** The OCR service could not be reached or answered unreadably. */
    public static final String CODE_NETWORK = "200103";
    /** init was given incomplete session data. */
    public static final String CODE_PARAMS = "200104";

    public enum WBOCRTYPEMODE {
        WBOCRSDKTypeNormal
    }

    public interface OcrLoginListener {
        void onLoginSuccess();

        void onLoginFailed(String code, String message);
    }

    public interface IDCardScanResultListener {
        void onFinish(String errorCode, String result);
    }

    /** The session the app opens the SDK with. */
    public static class InputData implements Serializable {
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;

        public InputData(String orderNo, String appId, String version, String nonce, String userId, String sign) {
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
        }
    }

    private static WbCloudOcrSDK instance;

    private InputData inputData;
    private Bundle options = new Bundle();
    private IDCardScanResultListener scanResultListener;
    private EXIDCardResult resultReturn = new EXIDCardResult();

    public static synchronized WbCloudOcrSDK getInstance() {
        if (instance == null) {
            instance = new WbCloudOcrSDK();
        }
        return instance;
    }

    public void init(Context context, Bundle data, OcrLoginListener listener) {
        options = data != null ? data : new Bundle();
        Object input = options.getSerializable("inputData");
        inputData = input instanceof InputData ? (InputData) input : null;
        if (inputData == null || TextUtils.isEmpty(inputData.orderNo) || TextUtils.isEmpty(inputData.appId)
                || TextUtils.isEmpty(inputData.nonce) || TextUtils.isEmpty(inputData.sign)) {
            listener.onLoginFailed(CODE_PARAMS, "传入参数有误");
            return;
        }
        listener.onLoginSuccess();
    }

    public void startActivityForOcr(Context context, IDCardScanResultListener listener, WBOCRTYPEMODE mode) {
        scanResultListener = listener;
        resultReturn = new EXIDCardResult();
        Intent intent = new Intent(context, OcrScanActivity.class);
        intent.putExtra("mode", mode.name());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public EXIDCardResult getResultReturn() {
        return resultReturn;
    }

    InputData getInputData() {
        return inputData;
    }

    Bundle getOptions() {
        return options;
    }

    /** Called by the scan screen once, with its outcome. */
    void finishScan(String errorCode, String message, EXIDCardResult result) {
        if (result != null) {
            resultReturn = result;
        }
        IDCardScanResultListener listener = scanResultListener;
        scanResultListener = null;
        if (listener != null) {
            listener.onFinish(errorCode, message);
        }
    }
}
