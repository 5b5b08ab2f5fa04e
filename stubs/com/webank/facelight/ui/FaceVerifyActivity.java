package com.webank.facelight.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.fragment.FaceLiveFragment;
import com.webank.facelight.ui.fragment.FaceResultFragment;

import java.io.File;

/**
 * Stand-in for the face SDK's verification screen (com.webank.facelight.ui.FaceVerifyActivity).
 * It hosts one page at a time: the capture page (FaceLiveFragment, used for every liveness mode)
 * and the result page (FaceResultFragment). There is no camera here: the captured frame is the
 * image file it is fed (cameraImagePath, or the system property "qcr.face.image"). Leaving before
 * the verification ended reports a cancel (code 41000) to the app's listener.
 */
public class FaceVerifyActivity extends FragmentActivity {
    /** The user left the verification. */
    public static final String CODE_USER_CANCEL = "41000";

    /** The fed camera frame. */
    public static String cameraImagePath;

    public enum FragmentType {
        FaceLiveFragment, FaceRecordFragment, FaceReadFragment, FaceResultFragment
    }

    private int containerId;

    /** The fed camera frame, or null when none is set. */
    public static File cameraImage() {
        String path = !TextUtils.isEmpty(cameraImagePath) ? cameraImagePath : System.getProperty("qcr.face.image");
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
        if (sdk.getCompareMode() == null) {
            reportEnd(WbCloudFaceVerifySdk.CODE_PARAMS, "传入参数有误", "人脸核身未初始化");
            return;
        }
        if (savedInstanceState == null) {
            switchFragment(captureType(sdk.getCompareMode()), null);
        }
    }

    private static FragmentType captureType(FaceVerifyStatus.Mode mode) {
        switch (mode) {
            case REFLECTION:
                return FragmentType.FaceLiveFragment;
            case NUM:
                return FragmentType.FaceReadFragment;
            default:
                return FragmentType.FaceRecordFragment;
        }
    }

    /** Shows the page of the given type with the given arguments in place of the current one. */
    public void switchFragment(FragmentType type, Bundle bundle) {
        Fragment fragment = type == FragmentType.FaceResultFragment ? new FaceResultFragment() : new FaceLiveFragment();
        Bundle arguments = bundle != null ? bundle : new Bundle();
        arguments.putString("fragmentType", type.name());
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        reportEnd(CODE_USER_CANCEL, "用户取消", "用户取消验证");
    }

    /** Tells the app's listener the verification ended unsuccessfully, unless it was already told. */
    private void reportEnd(String code, String desc, String reason) {
        WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
        if (!sdk.isFinishedVerify()) {
            sdk.setIsFinishedVerify(true);
            if (sdk.getWbFaceVerifyResultListener() != null) {
                WbFaceVerifyResult result = new WbFaceVerifyResult();
                result.setIsSuccess(false);
                result.setOrderNo(sdk.getOrderNo());
                WbFaceError error = new WbFaceError();
                error.setDomain("WBFaceErrorDomainNativeProcess");
                error.setCode(code);
                error.setDesc(desc);
                error.setReason(reason);
                result.setError(error);
                sdk.getWbFaceVerifyResultListener().onFinish(result);
            }
        }
        finish();
    }
}
