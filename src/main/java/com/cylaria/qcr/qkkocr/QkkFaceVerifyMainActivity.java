/*
 * Fetches a code for video verification and passes it on to FaceVerifyRecordActivity. initData()
 * dispatches FaceCodeCallback, and showFaceCode() shows the returned code and stores it in code.
 * Tapping start opens the recording screen with that code, or offers a retry if no code has
 * arrived. An event with code 1206 closes this screen.
 */
package com.cylaria.qcr.qkkocr;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylaria.qcr.R;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.cylaria.qcr.qkkocr.bean.FaceCodeBean;
import com.cylaria.qcr.qkkocr.request.FaceCodeCallback;
import com.cylaria.qcr.utils.MessageEvent;
import com.m7.imkfsdk.view.ActionSheetDialog;

public class QkkFaceVerifyMainActivity extends AbsBaseActivity {

    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.tv_read_num)
    TextView tvReadNum;
    @BindView(R.id.tv_start_record)
    TextView tvStartRecord;
    /**
     * Null until showFaceCode() runs. The start button checks it with TextUtils.isEmpty, so an
     * empty code also counts as missing.
     */
    private String code;

    /**
     * 提示用户获取验证码失败
     */
    public void showRetryDialog() {
        // Cancelling or touching outside closes the sheet without a new request, so code stays
        // empty and the next start tap shows this sheet again.
        new ActionSheetDialog(this)
                .builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle("获取验证码失败，是否重新获取？")
                .addSheetItem("重新获取", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                TaskDispatcher.execute(new FaceCodeCallback(QkkFaceVerifyMainActivity.this));
                            }
                        })
                .addSheetItem("退出", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                finish();
                            }
                        }).show();
    }

    public void showFaceCode(FaceCodeBean faceCodeBean) {
        tvReadNum.setText(faceCodeBean.getCode());
        code = faceCodeBean.getCode();
    }

    @Override
    public void onEvent(MessageEvent event) {
        // Events with any other code are ignored.
        if (event.getCode() == 1206) {
            finish();
        }
    }


    @OnClick(R.id.tv_start_record)
    public void onViewClicked() {
        if (!TextUtils.isEmpty(code)) {
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            // The bundle key is "code". This activity is not finished here, so it stays beneath
            // the recording screen.
            openActivityWithExtras(FaceVerifyRecordActivity.class, bundle);
        } else {
            showRetryDialog();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.qkk_face_main_activity;
    }

    @Override
    public void initData() {
        titleTextView.setText("视频验证");
        registerEventBus();
        TaskDispatcher.execute(new FaceCodeCallback(this));
    }
}
