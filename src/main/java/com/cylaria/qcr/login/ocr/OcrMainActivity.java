/*
 * Entry screen for identity authentication. A tap on the start button passes a fast-click guard,
 * asks for storage and camera permissions, and once they are granted dispatches OcrSignRequest.
 */
package com.cylaria.qcr.login.ocr;

import android.Manifest;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylaria.qcr.R;
import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.login.ocr.request.OcrSignRequest;
import com.cylaria.qcr.utils.PermissionUtils;
import com.cylaria.qcr.utils.ResourceUtil;
import com.cylaria.qcr.view.dialog.OcrHelpDialog;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class OcrMainActivity extends AbsBaseActivity {
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.tv_start_ocr)
    TextView tvStartOcr;


    @Override
    public int getLayoutId() {
        return R.layout.ocr_main_activity;
    }

    @Override
    public void initData() {
        titleTextView.setText("身份认证");
    }

    private void requestPermissions() {
        String[] per = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Request code 26 is passed back to both callbacks. A denial only shows a toast, so the
        // user must tap again to retry.
        PermissionUtils.requestPermissionWithDialog(this, 26, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                TaskDispatcher.execute(new OcrSignRequest(OcrMainActivity.this));
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                showToastRes(R.string.you_need_open_writeAndCamera_str);
            }
        }, getString(R.string.you_need_open_permission_str), per);
    }

    /**
     * The back action shows OcrHelpDialog with an empty string argument and does not finish the
     * activity here.
     */
    @Override
    public void back(View view) {
        new OcrHelpDialog(this, "").show();
    }

    @OnClick(R.id.tv_start_ocr)
    public void onViewClicked() {
        // Taps that ResourceUtil reports as too fast return before any permission request is made.
        if (ResourceUtil.isFastClick()) return;
        requestPermissions();
    }
}
