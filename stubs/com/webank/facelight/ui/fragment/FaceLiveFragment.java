package com.webank.facelight.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.webank.facelight.Request.GetFaceCompareResultReflectMode;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.component.DynamicWave;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.tools.WLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the face SDK's capture page (com.webank.facelight.ui.fragment.FaceLiveFragment),
 * used for every liveness mode. It takes the fed camera frame (FaceVerifyActivity.cameraImage),
 * shows it, and uploads it with the session to the compare service; the answer reaches
 * ReflectUploadCallback (first try) or RetryUploadCallback (a retry), whose runnables fill the
 * fields below and end in submitVerify or showError. With no readable frame the page ends in a
 * local error. Those end either on the result page (when the SDK's pages are on) or straight at
 * the app's listener.
 */
public class FaceLiveFragment extends BaseFragment {
    public static final String TAG = "FaceLiveFragment";
    /** No readable camera frame. */
    static final String CODE_NO_FRAME = "41001";

    /** Runs the page's steps on the main thread and holds its wave. */
    static class UiHandler extends Handler {
        private final DynamicWave wave;

        UiHandler(DynamicWave wave) {
            super(Looper.getMainLooper());
            this.wave = wave;
        }

        DynamicWave getWave() {
            return wave;
        }
    }

    UiHandler uiHandler;
    String faceCode;
    String faceMsg;
    String retry = "1";
    String liveRate;
    String similarity;
    String sign;
    private String userImageString;
    private boolean isTryAgain;
    private boolean started;
    private WbCloudFaceVerifySdk sdk;
    private TextView tipText;
    private ImageView frameView;
    private WeReq uploadReq;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        sdk = WbCloudFaceVerifySdk.getInstance();
        if (getArguments() != null) {
            isTryAgain = getArguments().getBoolean("isTryAgain");
        }
    }

    @Override
    public void initContent() {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        tipText = new TextView(getActivity());
        tipText.setGravity(Gravity.CENTER);
        tipText.setTextSize(18);
        tipText.setPadding(24, 48, 24, 24);
        tipText.setText("请正对屏幕");
        frameView = new ImageView(getActivity());
        frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        DynamicWave wave = new DynamicWave(getActivity());
        root.addView(tipText);
        root.addView(frameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3));
        root.addView(wave, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        initBaseViews();
        uiHandler = new UiHandler(wave);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!started) {
            started = true;
            uiHandler.post(this::capture);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uploadReq != null) {
            uploadReq.cancel();
        }
    }

    /** Takes the camera frame and sends it to the compare service. */
    private void capture() {
        if (!isAdded()) {
            return;
        }
        File image = FaceVerifyActivity.cameraImage();
        byte[] bytes = image != null && image.isFile() && image.length() > 0 ? read(image) : null;
        Bitmap bitmap = bytes != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
        if (bitmap == null) {
            showLocalError(CODE_NO_FRAME, "no readable camera frame: " + image, "未检测到人脸，请正对屏幕重试");
            return;
        }
        frameView.setImageBitmap(bitmap);
        tipText.setText("正在比对，请稍候");
        userImageString = Base64.encodeToString(bytes, Base64.NO_WRAP);
        String token = UUID.randomUUID().toString();
        WbCloudFaceVerifySdk.InputData input = sdk.getInputData();
        Map<String, Object> param = new HashMap<>();
        param.put("appId", input.appId);
        param.put("version", input.appVersion);
        param.put("orderNo", input.orderNo);
        param.put("faceId", input.faceId);
        param.put("userId", input.userId);
        param.put("nonce", input.nonce);
        param.put("sign", input.sign);
        param.put("liveMode", input.verifyMode.name());
        param.put("compareType", sdk.getCompareType());
        param.put("retryCount", sdk.getRetryCount());
        param.put("token", token);
        param.put("image", userImageString);
        WLogger.d(TAG, "upload face, orderNo=" + input.orderNo + "; retry=" + isTryAgain + "; token=" + token);
        uploadReq = GetFaceCompareResultReflectMode.requestExec(param,
                isTryAgain ? new RetryUploadCallback(this, token) : new ReflectUploadCallback(this, token));
    }

    /** The compare service passed the face: the verification succeeded. */
    static void submitVerify(FaceLiveFragment fragment, String token) {
        WLogger.d(TAG, "verify success, token=" + token + "; sign=" + fragment.sign);
        if (fragment.getActivity() == null) {
            return;
        }
        if (fragment.sdk.isShowSuccessPage()) {
            Bundle bundle = fragment.resultArguments(true);
            bundle.putString("userImageString", fragment.userImageString);
            ((FaceVerifyActivity) fragment.getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceResultFragment, bundle);
        } else {
            fragment.finishVerify(true, null);
        }
    }

    /** The compare failed (domain tells whether the service said no or could not be asked). */
    static void showError(FaceLiveFragment fragment, String domain) {
        WLogger.d(TAG, "verify failed, domain=" + domain + "; faceCode=" + fragment.faceCode + "; faceMsg=" + fragment.faceMsg);
        if (fragment.getActivity() == null) {
            return;
        }
        if (fragment.sdk.isShowFailPage()) {
            ((FaceVerifyActivity) fragment.getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceResultFragment,
                    fragment.resultArguments(false));
        } else {
            WbFaceError error = new WbFaceError();
            error.setDomain(domain);
            error.setCode(fragment.faceCode);
            boolean network = "51100".equals(fragment.faceCode) || "51200".equals(fragment.faceCode);
            error.setDesc(network ? "网络请求失败" : fragment.faceMsg);
            error.setReason(fragment.faceMsg);
            fragment.finishVerify(false, error);
        }
    }

    private void showLocalError(String code, String msg, String showMsg) {
        faceCode = code;
        faceMsg = msg;
        WLogger.e(TAG, "local error " + code + ": " + msg);
        if (sdk.isShowFailPage()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("faceLocalError", true);
            bundle.putString("faceShowMsg", showMsg);
            bundle.putString("faceCode", code);
            bundle.putString("faceMsg", msg);
            bundle.putString("isRetry", retry);
            ((FaceVerifyActivity) getActivity()).switchFragment(FaceVerifyActivity.FragmentType.FaceResultFragment, bundle);
        } else {
            WbFaceError error = new WbFaceError();
            error.setDomain("WBFaceErrorDomainNativeProcess");
            error.setCode(code);
            error.setDesc(showMsg);
            error.setReason(msg);
            finishVerify(false, error);
        }
    }

    private Bundle resultArguments(boolean success) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", success);
        bundle.putString("faceCode", faceCode);
        bundle.putString("faceMsg", faceMsg);
        bundle.putString("sign", sign);
        bundle.putString("liveRate", liveRate);
        bundle.putString("similiraty", similarity);
        bundle.putString("isRetry", retry);
        return bundle;
    }

    /** Tells the app's listener how the verification ended and closes the screen. */
    private void finishVerify(boolean success, WbFaceError error) {
        sdk.setIsFinishedVerify(true);
        if (sdk.getWbFaceVerifyResultListener() != null) {
            WbFaceVerifyResult result = new WbFaceVerifyResult();
            result.setIsSuccess(success);
            result.setOrderNo(sdk.getOrderNo());
            result.setSign(sign);
            result.setLiveRate(liveRate);
            result.setSimilarity(similarity);
            if (success) {
                result.setUserImageString(userImageString);
            }
            result.setError(error);
            sdk.getWbFaceVerifyResultListener().onFinish(result);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private static byte[] read(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            WLogger.e(TAG, "cannot read camera frame: " + e.getMessage());
            return null;
        }
    }
}
