/*
 * Lets the user change the bound phone number. initData requests the current info through
 * ResetPhoneInfoRequest, and showUserInfo displays the name, ID code and masked phone. The two
 * click paths check the typed number, then either send a code via SendCodeRequest under a
 * 60-second resend lock or submit number and code via ChangePhoneRequest. The request classes call
 * back into showUserInfo, resetCountDown and onPhoneChanged, and countDownTimer is the state they
 * share.
 */
package com.cylaria.qcr.activity.mine.userinfo;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylaria.qcr.R;
import com.cylaria.qcr.activity.mine.userinfo.request.ChangePhoneRequest;
import com.cylaria.qcr.activity.mine.userinfo.request.ResetPhoneInfoRequest;
import com.cylaria.qcr.activity.mine.userinfo.request.SendCodeRequest;
import com.cylaria.qcr.activity.mine.userinfo.bean.LicensesBean;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.utils.PhoneUtils;
import com.cylaria.qcr.utils.StringUtils;
import com.cylaria.qcr.utils.ToastUtils;
import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 修改手机号
 */
public class ResetPhoneActivity extends AbsBaseActivity implements View.OnClickListener {

    private LicensesBean licenses;
    private TextView nameText;
    private TextView idCardText;
    private TextView phoneNumText;
    private EditText phoneEdit;
    private TextView sendCodeText;
    private EditText codeEdit;
    private View saveButton;
    /**
     * Non-null exactly while a resend countdown runs; onFinish and resetCountDown set it back to
     * null to unlock sending.
     */
    private CountDownTimer countDownTimer;
    private View sendCodeButton;
    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_phone;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every exit from this method, early returns included, reports the click through
        // trackViewOnClick once.
        switch (v.getId()) {
            case R.id.save:
                String phone = phoneEdit.getText().toString();
                String code = codeEdit.getText().toString();
                // Submission needs a number PhoneUtils.isMobileNumber accepts and a non-empty
                // code; otherwise one toast covers both fields and nothing is sent.
                if (!PhoneUtils.isMobileNumber(phone) || TextUtils.isEmpty(code)) {
                    ToastUtils.showToast("请填写新的手机号和验证码");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                showErrorStatus();
                TaskDispatcher.execute(new ChangePhoneRequest(this, phone, code));
                break;
            case R.id.send_code_btn:
                // While a countdown runs, taps do nothing, so at most one code request goes out
                // per 60-second window.
                if (countDownTimer != null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                phone = phoneEdit.getText().toString();
                if (!PhoneUtils.isMobileNumber(phone)) {
                    ToastUtils.showToast("请填写新的手机号码");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Counts 60 seconds in 1-second ticks; each tick shows whole seconds left by
                // integer division, e.g. 59,400 ms left shows "59 秒".
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onFinish() {
                        // Restores the label and clears the field so the next tap can send again.
                        sendCodeText.setText(R.string.get_verification_Code_str);
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        sendCodeText.setText(millisUntilFinished / 1000 + " 秒");
                    }
                };
                // The timer starts before the request, so the lock already holds while it is in
                // flight; SendCodeRequest.onFailure undoes it through resetCountDown.
                countDownTimer.start();
                TaskDispatcher.execute(new SendCodeRequest(this, phone));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * Stops the countdown and restores the label at once so a failed send can be retried without
     * waiting; does nothing when no countdown runs.
     */
    public void resetCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            sendCodeText.setText(R.string.get_verification_Code_str);
        }
    }

    @Override
    public void initData() {
        super.initData();
        TextView title = findViewById(R.id.titleTextView);
        title.setText("修改手机号码");
        nameText = findViewById(R.id.name);
        idCardText = findViewById(R.id.id_card);
        phoneNumText = findViewById(R.id.phone_num);
        phoneEdit = findViewById(R.id.phone_edit);
        codeEdit = findViewById(R.id.code_edit);
        saveButton = findViewById(R.id.save);
        sendCodeText = findViewById(R.id.send_code);
        sendCodeButton = findViewById(R.id.send_code_btn);
        saveButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        TaskDispatcher.execute(new ResetPhoneInfoRequest(this));
        showErrorStatus();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        TaskDispatcher.execute(new ResetPhoneInfoRequest(this));
        showErrorStatus();
    }

    public void showUserInfo(LicensesBean bean) {
        // A null bean comes from ResetPhoneInfoRequest.onFailure; the screen cannot work without
        // the current info, so it closes.
        if (bean == null) {
            ToastUtils.showToast("用户信息获取失败,请检查网络");
            finish();
            return;
        }
        licenses = bean;
        nameText.setText(licenses.getName());
        idCardText.setText(licenses.getCode());
        phoneNumText.setText(StringUtils.maskPhone(licenses.getPhone()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its ticks no longer touch this activity's views after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void onPhoneChanged(String data) {
        // Called by ChangePhoneRequest on success; result code 1003 goes back to the starting
        // activity before this screen closes.
        setResult(1003);
        ToastUtils.showToast("手机号修改成功!");
        finish();
    }
}
