/*
 * Lets the user pick front and back ID-card photos, each from the camera or the album. It shows
 * each photo, keeps it as a compressed PNG in Base64 along with its path, and on submit dispatches
 * an IdCardOcrCallback once both sides are present. currentSide, set by the tapped frame before
 * the chooser opens, decides in onActivityResult which side the returned image fills. The Base64
 * and path fields are public, and the activity itself is handed to IdCardOcrCallback.
 */
package com.cylaria.qcr.qkkocr;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylaria.qcr.R;
import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.qkkocr.request.IdCardOcrCallback;
import com.cylaria.qcr.utils.BitmapUtils;
import com.cylaria.qcr.utils.CameraLauncher;
import com.cylaria.qcr.utils.ImageLoader;
import com.cylaria.qcr.utils.PermissionUtils;
import com.cylaria.qcr.utils.ToastUtils;
import com.cylaria.qcr.view.dialog.PhotoChooseDialog;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 身份证正反面上传
 */
public class IdCardUpdataActivity extends AbsBaseActivity {

    @BindView(R.id.front_frame)
    FrameLayout frontFrame;
    @BindView(R.id.front_back)
    FrameLayout frontBack;
    @BindView(R.id.image_front)
    ImageView imageFront;
    @BindView(R.id.image_back)
    ImageView imageBack;
    @BindView(R.id.tv_updata)
    TextView tvUpdata;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    private String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * "front" or "back" after a frame is tapped. In onActivityResult any other value, including
     * the initial empty string, fills the back side.
     */
    private volatile String currentSide = "";  // front 正面  back 反面
    /**
     * Set when an image for that side arrives, and never reset, so picking again only replaces the
     * image; submit requires both flags.
     */
    private boolean frontSelected = false;
    private boolean backSelected = false;

    /**
     * PNG Base64 of each side after BitmapUtils compression, rebuilt on every new pick for that
     * side.
     */
    public volatile String frontImageBase64;
    public volatile String backImageBase64;

    public volatile String frontImagePath;  // 身份证正面图片
    public volatile String backImagePath; //身份证反面图片

    /**
     * Builds the chooser from its layout. The album button opens the selector for a single image
     * with request code 102, and the camera button starts CameraLauncher's camera.
     * onActivityResult accepts results for 102 and for CameraLauncher.REQUEST_CAMERA. Each button
     * dismisses the dialog after launching.
     */
    private void showPhotoDialog() {
        View dialogView = View.inflate(this, R.layout.photo_choose_dialog, null);
        Button cancelBtn = dialogView.findViewById(R.id.photo_choose_dialog_cancel);
        Button takePhotoBtn = dialogView.findViewById(R.id.photo_choose_dialog_takep);
        Button albumBtn = dialogView.findViewById(R.id.photo_choose_dialog_album);
        Dialog dialog = new PhotoChooseDialog(IdCardUpdataActivity.this, dialogView, cancelBtn).build();
        albumBtn.setOnClickListener(view -> {

            // 102 must match the case label in onActivityResult, or the picked image is ignored.
            CameraLauncher.startSelector(1, CameraLauncher.MODE_SINGLE, false, IdCardUpdataActivity.this, 102);
            dialog.dismiss();
        });
        takePhotoBtn.setOnClickListener(view -> {
            CameraLauncher.openCameraFromActivity(IdCardUpdataActivity.this);
            dialog.dismiss();
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data is ignored, so the side keeps its previous
        // image.
        if (Activity.RESULT_OK == resultCode && null != data) {
            switch (requestCode) {
                case CameraLauncher.REQUEST_CAMERA:
                case 102: {
                    // Camera and album results are both read from EXTRA_RESULT; a missing list
                    // leaves the side unchanged.
                    ArrayList<String> list = data.getStringArrayListExtra(CameraLauncher.EXTRA_RESULT);
                    if (list == null) break;
                    // 图片有路径的情况
                    String path = list.get(0);

                    if (currentSide.equals("front")) {
                        ImageLoader.getInstance().loadUrl(path, imageFront);
                        frontSelected = true;
                        // The Base64 string is built once here, per pick, so submitting does not
                        // encode the image again.
                        frontImageBase64 = BitmapUtils.toBase64Png(BitmapUtils.loadCompressedBitmap(path));
                        frontImagePath = path;
                    } else {
                        ImageLoader.getInstance().loadUrl(path, imageBack);
                        backSelected = true;
                        backImageBase64 = BitmapUtils.toBase64Png(BitmapUtils.loadCompressedBitmap(path));
                        backImagePath = path;
                    }
                }
            }
        }
    }


    @OnClick({R.id.front_frame, R.id.front_back, R.id.tv_updata})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.front_frame:
                //正面
                currentSide = "front";
                showPhotoDialog();
                break;
            case R.id.front_back:
                // 反面
                currentSide = "back";
                showPhotoDialog();
                break;
            case R.id.tv_updata:
                // Front is checked first, so with neither side chosen only the front-side message
                // appears.
                if (!frontSelected) {
                    ToastUtils.showSingletonToast("请上传身份证人像面");
                    return;
                }
                if (!backSelected) {
                    ToastUtils.showSingletonToast("请上传身份证国徽面");
                    return;
                }

                // The request receives this activity, whose public fields now hold both sides'
                // images and paths.
                TaskDispatcher.execute(new IdCardOcrCallback(this));
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.idcard_updata_activity;
    }

    @Override
    public void initData() {
        // Camera and storage are requested when the screen starts; the listener below takes no
        // action on grant or denial.
        requestPermissions(requiredPermissions);
    }

    private void requestPermissions(String[] requiredPermissions) {
        PermissionUtils.requestPermissions(this, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                // 权限已全部申请成功


            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // 权限申请失败

            }
        }, requiredPermissions);
    }
}
