/*
 * Starts the ID card OCR flow and the live face check flow through their SDK singletons, and
 * routes what they return. Each flow first initialises its SDK with a Bundle of input data and
 * options, and only the login-success callback starts the scan or the face check. A scan with no
 * warnings opens IDOcrResultActivity with the tag, and a successful face check sends
 * RealNameAuthRequest with the order number. routeOcrResult is a separate entry point that sends a
 * status string either to IdCardErrorDialog or to IDOcrResultActivity.
 */
package com.cylaria.qcr.login.ocr;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.login.ocr.request.RealNameAuthRequest;
import com.cylaria.qcr.utils.AppConfig;
import com.cylaria.qcr.utils.LoginPrefs;
import com.cylaria.qcr.utils.ToastUtils;
import com.cylaria.qcr.utils.log.Logger;
import com.cylaria.qcr.view.dialog.IdCardErrorDialog;
import com.google.gson.Gson;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.EXIDCardResult;

/**
 * 身份核验启动器 — 封装 OCR + 人脸识别 SDK 的初始化、启动和回调
 */
public class IdVerifyLauncher {

    /**
     * 启动身份证 OCR 扫描
     *
     * @param activity 宿主 Activity
     * @param tag      回传给 IDOcrResultActivity 的标识
     */
    public static void startIdOcr(final AbsBaseActivity activity,
                                  String orderNo, String nonce, String sign, final String tag) {
        Bundle bundle = new Bundle();
        // orderNo, nonce and sign are passed through unchanged from the caller; the user id comes
        // from the saved login prefs and the version string is fixed at "1.0.0".
        WbCloudOcrSDK.InputData input = new WbCloudOcrSDK.InputData(orderNo, AppConfig.APP_ID, "1.0.0",
                nonce, LoginPrefs.getSavedUserId(), sign);
        bundle.putSerializable("inputData", input);
        bundle.putString("title_bar_color", "#ffffff");
        bundle.putString("title_bar_content", "实名认证");
        bundle.putString("water_mask_text", "仅供本次业务使用");
        bundle.putLong("scan_time", 20000L);
        bundle.putString("ocr_flag", "2");

        WbCloudOcrSDK.getInstance().init(activity.getApplication(), bundle,
                new WbCloudOcrSDK.OcrLoginListener() {
                    @Override
                    public void onLoginFailed(String code, String message) {
                        ToastUtils.showSingletonToast("初始化失败请重试");
                        Logger.d("OCR", message);
                        activity.dismissLoadingDialog();
                    }

                    @Override
                    public void onLoginSuccess() {
                        activity.dismissLoadingDialog();
                        // The scan starts only after SDK login succeeds, and both login outcomes
                        // close the host's loading dialog first.
                        WbCloudOcrSDK.getInstance().startActivityForOcr(
                                activity.getApplication(),
                                new WbCloudOcrSDK.IDCardScanResultListener() {
                                    @Override
                                    public void onFinish(String errorCode, String result) {
                                        // The result is serialized here only for the debug log; it
                                        // is read from the singleton again below.
                                        String json = new Gson().toJson(
                                                WbCloudOcrSDK.getInstance().getResultReturn());
                                        Logger.d("OCR", json);
                                        // "0" is the only error code handled as a finished scan;
                                        // any other code goes to the toast branch.
                                        if ("0".equals(errorCode)) {
                                            EXIDCardResult bean =
                                                    WbCloudOcrSDK.getInstance().getResultReturn();
                                            // The result screen opens only when the front and back
                                            // warning codes both equal "00000000"; any other value
                                            // on either side takes the else branch.
                                            if (bean.frontWarning.equals("00000000") &&
                                                    bean.backWarning.equals("00000000")) {
                                                Intent intent = new Intent(activity,
                                                        IDOcrResultActivity.class);
                                                intent.putExtra("tag", tag);
                                                activity.startActivity(intent);
                                            } else {
                                                // The intent carries the warning that differs from
                                                // "00000000", with the front checked first, and uses
                                                // the key "frontWarning" in both cases; for example,
                                                // a front of "00000000" with any other back code
                                                // sends the back code. setIntent only replaces the
                                                // host's intent and starts no screen.
                                                Intent intent = bean.frontWarning.equals("00000000") ?
                                                        new Intent().putExtra("frontWarning", bean.backWarning) :
                                                        new Intent().putExtra("frontWarning", bean.frontWarning);
                                                activity.setIntent(intent);
                                            }
                                        } else {
                                            // The SDK's message is shown as a toast except when it
                                            // is the user-cancel message, so cancelling leaves the
                                            // scan with no toast.
                                            if (!result.equals("用户取消操作")) {
                                                ToastUtils.showSingletonToast(result);
                                            }
                                        }
                                    }
                                }, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeNormal);
                    }
                });
    }

    /**
     * 启动人脸识别验证 (活体检测)
     *
     * @param activity 宿主 Activity
     */
    public static void startFaceVerify(final AbsBaseActivity activity,
                                       String nonce, String orderNo, String sign,
                                       String faceId, String unused) {
        // Unlike startIdOcr, this method takes nonce before orderNo, so callers must keep that
        // argument order.
        Bundle bundle = new Bundle();
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                faceId, orderNo, AppConfig.APP_ID, "1.0.0", nonce,
                LoginPrefs.getSavedUserId(), sign, FaceVerifyStatus.Mode.ACT,
                AppConfig.PUBLIC_KEY);
        bundle.putSerializable("inputData", inputData);
        // With the SDK's own success and fail pages turned off, FaceVerifyResultListener alone
        // tells the user the outcome, through toasts or by finishing the host.
        bundle.putBoolean("showSuccessPage", false);
        bundle.putBoolean("showFailPage", false);
        bundle.putString("colorMode", "black");
        bundle.putBoolean("videoUpload", true);
        bundle.putBoolean("enableCloseEyes", false);
        bundle.putBoolean("playVoice", true);
        bundle.putString("compareType", "idCard");

        // orderNo is passed in as the listener's tag, and that is what RealNameAuthRequest
        // receives.
        WbCloudFaceVerifySdk.getInstance().initSdk(activity, bundle,
                new FaceVerifyLoginListener(activity, orderNo));
    }

    /**
     * 路由身份证识别结果 — status 前三位任一为 "1" 时显示错误弹窗,否则跳转 IDOcrResultActivity
     *
     * @param activity 宿主 Activity
     * @param status   识别结果的 status 字符串
     * @param tag      回传给 IDOcrResultActivity 的标识
     */
    public static void routeOcrResult(final AbsBaseActivity activity,
                                      String status, String tag) {
        // status must have at least three characters, or substring throws. A "1" in any of the
        // first three places shows the error dialog with the whole status: "010" matches the
        // second check, while "000" or "200" opens the result screen.
        if (status.substring(0, 1).equals("1")) {
            new IdCardErrorDialog(activity, status, tag).show();
        } else if (status.substring(1, 2).equals("1")) {
            new IdCardErrorDialog(activity, status, tag).show();
        } else if (status.substring(2, 3).equals("1")) {
            new IdCardErrorDialog(activity, status, tag).show();
        } else {
            Intent intent = new Intent(activity, IDOcrResultActivity.class);
            intent.putExtra("tag", tag);
            activity.startActivity(intent);
        }
    }

    /**
     * 活体检测登录回调 — 统一实现人脸验证 SDK 的登录和结果监听
     */
    static final class FaceVerifyLoginListener implements WbCloudFaceVeirfyLoginListner {
        /**
         * Both are fixed at construction and read by the inner result listener through owner.
         */
        final AbsBaseActivity activity;
        final String tag;

        FaceVerifyLoginListener(AbsBaseActivity activity, String tag) {
            this.activity = activity;
            this.tag = tag;
        }

        @Override
        public void onLoginFailed(WbFaceError error) {
            activity.dismissLoadingDialog();
        }

        @Override
        public void onLoginSuccess() {
            // The loading dialog stays open here; FaceVerifyResultListener closes it when the
            // check reports a failure.
            WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(activity,
                    new FaceVerifyResultListener(this));
        }

        class FaceVerifyResultListener implements WbCloudFaceVeirfyResultListener {
            final FaceVerifyLoginListener owner;

            FaceVerifyResultListener(FaceVerifyLoginListener owner) {
                this.owner = owner;
            }

            @Override
            public void onFinish(WbFaceVerifyResult result) {
                Logger.d("OCR", new Gson().toJson(result));
                // A null result only shows a toast, and the loading dialog is not closed on that
                // path.
                if (result != null) {
                    if (result.isSuccess()) {
                        TaskDispatcher.execute(new RealNameAuthRequest(owner.activity, owner.tag));
                    } else if (result.getError() != null && "41000".equals(result.getError().getCode())) {
                        owner.activity.dismissLoadingDialog();
                        owner.activity.finish();
                    } else {
                        if (result.getError() != null) {
                            // Any other failure shows the SDK's reason when it is non-empty, or a
                            // generic retry message otherwise, and keeps the host open.
                            if (!TextUtils.isEmpty(result.getError().getReason())) {
                                ToastUtils.showSingletonToast(result.getError().getReason());
                            } else {
                                ToastUtils.showSingletonToast("验证失败请重试");
                            }
                        } else {
                            ToastUtils.showSingletonToast("验证失败请重试");
                        }
                        owner.activity.dismissLoadingDialog();
                    }
                } else {
                    ToastUtils.showSingletonToast("返回结果为空");
                }
            }
        }
    }
}
