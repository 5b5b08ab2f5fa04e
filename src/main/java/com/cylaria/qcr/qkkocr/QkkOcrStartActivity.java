/*
 * Entry screen of the OCR verification flow. On setup it sets the title and asks for storage and
 * camera permissions behind an explanatory dialog. Tapping the bound view shows a loading state
 * and dispatches a face-verify init task. Both the toolbar back action and the hardware back key
 * open a failure dialog instead of leaving. On resume, a non-empty "frontWarning" extra is handed
 * to IdVerifyLauncher.routeOcrResult, and the intent is then cleared.
 */
package com.cylaria.qcr.qkkocr;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylaria.qcr.R;
import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.login.ocr.IdVerifyLauncher;
import com.cylaria.qcr.qkkocr.request.FaceVerifyInitCallback;
import com.cylaria.qcr.utils.PermissionUtils;
import com.cylaria.qcr.view.dialog.OcrFailDialog;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class QkkOcrStartActivity extends AbsBaseActivity {
    /**
     * The binding class fills this field and wires its click to onViewClicked.
     */
    @BindView(R.id.tv_into)
    View intoView;

    private void showExitDialog() {
        OcrFailDialog dialog = new OcrFailDialog(this);
        dialog.show();
    }

    private void requestStoragePermissions() {
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        // The request code 26 is passed back to both listener callbacks. A denial shows a toast
        // naming the write and camera permissions. A grant does nothing further.
        PermissionUtils.requestPermissionWithDialog(QkkOcrStartActivity.this,
                26, new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> list) {

                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> list) {
                        showToastRes(R.string.you_need_open_writeAndCamera_str);
                    }
                }, getString(R.string.you_need_open_permission_str), permissions);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qkk_start_ocr;
    }


    @Override
    public void back(View view) {
        showExitDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity does not finish here and only the
        // dialog appears.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // onResume runs on every return to this screen. Clearing the intent below makes the route
        // happen once, and the null check covers later resumes.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("frontWarning"))) {
            IdVerifyLauncher.routeOcrResult(this, intent.getStringExtra("frontWarning"), "");
            setIntent(null);
        }
    }

    @OnClick(R.id.tv_into)
    public void onViewClicked(View view) {
        // The loading state is shown before the task starts. This activity is handed to the
        // callback, which receives the result.
        showLoadingStatus();
        TaskDispatcher.execute(new FaceVerifyInitCallback(this));
    }

    @Override
    public void initData() {
        super.initData();
        ((TextView) findViewById(R.id.titleTextView)).setText("认证流程");
        // Permissions are requested on each creation of the activity, through initData.
        requestStoragePermissions();
    }
}
