/*
 * Drives an SMS-code login screen: the user enters a phone number, requests a code, types it in,
 * ticks the agreement box and submits. onViewClicked validates the inputs and hands a
 * SendCodeRequest or LoginByCodeRequest to TaskDispatcher. A message event with code 1001 in
 * onEvent then starts a 60-second countdown that locks the code button until onFinish restores it.
 * initData fills the phone field from LoginPrefs and builds the agreement text, whose two coloured
 * spans open AgreementActivity. The agreement choice lives in isAgreed and is written to MMKV on
 * each toggle.
 */
package com.cylaria.qcr.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylaria.qcr.AppInitializer;
import com.cylaria.qcr.BaseApp;
import com.cylaria.qcr.R;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.cylaria.qcr.login.request.LoginByCodeRequest;
import com.cylaria.qcr.login.request.SendCodeRequest;
import com.cylaria.qcr.utils.LoginPrefs;
import com.cylaria.qcr.utils.PhoneUtils;
import com.cylaria.qcr.utils.ToastUtils;
import com.cylaria.qcr.utils.MessageEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mmkv.MMKV;

public class LoginActivity extends AbsBaseActivity {

    @BindView(R.id.phoneEdit)
    EditText phoneEdit;
    @BindView(R.id.login_by_msg_et_inputreg)
    EditText loginByMsgEtInputreg;
    @BindView(R.id.login_by_msg_obtainreg)
    TextView loginByMsgObtainreg;
    @BindView(R.id.login_by_msg_commit)
    Button loginByMsgCommit;
    @BindView(R.id.tv_agreement_ys)
    TextView tvAgreementYs;
    @BindView(R.id.image_check)
    ImageView imageCheck;
    /**
     * A new timer is created for each matching event, and onDestroy cancels whichever one is
     * current.
     */
    private SmsCountDownTimer countDownTimer;
    private String phoneNumber;
    //默认为false，即默认未选中
    private boolean isAgreed = false;
    /**
     * initData places its spans by character position in this text, so changing the wording means
     * changing those offsets as well.
     */
    private String agreementText = "阅读并同意《用户服务协议》及《隐私协议》";

    @Override
    public void onEvent(MessageEvent event) {
        // Only code 1001 starts the countdown, and any other code is ignored. The label is blank
        // until the first onTick writes the seconds.
        if (event.getCode() == 1001) {
            countDownTimer = new SmsCountDownTimer(60 * 1000, 1000, BaseApp.appContext);
            countDownTimer.start();
            loginByMsgObtainreg.setEnabled(false);
            loginByMsgObtainreg.setText("");
        }
    }

    @OnClick({R.id.login_by_msg_obtainreg, R.id.login_by_msg_commit, R.id.image_check})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_by_msg_obtainreg:
                phoneNumber = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToastRes(R.string.please_enter_phone_num_str);
                    return;
                }
                if (!PhoneUtils.isMobileNumber(phoneNumber)) {
                    showToastRes(R.string.illegal_phone_num_str);
                    return;
                }
                // The countdown does not start here; it waits for the code-1001 event.
                TaskDispatcher.execute(new SendCodeRequest(this, phoneNumber));
                break;
            case R.id.login_by_msg_commit:
                phoneNumber = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToastRes(R.string.please_enter_phone_num_str);
                    return;
                }
                if (!PhoneUtils.isMobileNumber(phoneNumber)) {
                    showToastRes(R.string.illegal_phone_num_str);
                    return;
                }
                // The code is checked only after the phone number passes, so a bad number is
                // reported first.
                String smsCode = loginByMsgEtInputreg.getText().toString().trim();
                if (TextUtils.isEmpty(smsCode)) {
                    showToastRes(R.string.please_enter_password_str);
                    return;
                }
                // The agreement is checked last, so an empty phone or code is reported before the
                // unticked box.
                if (!isAgreed) {
                    ToastUtils.showSingletonToast("请勾选协议");
                    return;
                }
                // Analytics is initialised only after every check has passed, just before the
                // login request is sent.
                AppInitializer.initAnalytics();

                TaskDispatcher.execute(new LoginByCodeRequest(this, phoneNumber, smsCode));
                break;
            case R.id.image_check:
                // The icon is picked from the value before the toggle: when isAgreed is true, the
                // unchecked icon is shown and the flag then flips to false.
                if (isAgreed) {
                    imageCheck.setImageResource(R.mipmap.check_icon_nucheckpng);
                } else {
                    imageCheck.setImageResource(R.mipmap.check_icon);
                }
                isAgreed = !isAgreed;
                // Stored under "isAgree" on every toggle. This class always starts from false and
                // does not read the value back.
                MMKV.defaultMMKV().encode("isAgree", isAgreed);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        registerEventBus();
        // The number is read before the prefs are cleared, so the field keeps the last mobile
        // number while everything else in LoginPrefs is wiped.
        String phone = LoginPrefs.getMobile();
        phoneEdit.setText(phone);
        LoginPrefs.getPrefs().edit().clear().apply();
        /**
         * 处理协议内容的分段显示
         */
        SpannableString spanStr = new SpannableString(agreementText);
        // In the 20-character text, offsets 5 to 13 cover 《用户服务协议》 (characters 5–12, end
        // exclusive), and 14 to 20 cover 《隐私协议》. Character 13, 及, stays unlinked.
        ForegroundColorSpan protocolOne = new ForegroundColorSpan(Color.parseColor("#4279FF"));
        spanStr.setSpan(new AgreementLinkSpan(getResources().getString(R.string.fuwu)), 5, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(protocolOne, 5, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        ForegroundColorSpan protocolTwo = new ForegroundColorSpan(Color.parseColor("#4279FF"));
        spanStr.setSpan(new AgreementLinkSpan(getResources().getString(R.string.yinsi)), 14, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(protocolTwo, 14, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        //使文本中的链接可点击
        tvAgreementYs.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreementYs.setText(spanStr);

    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running would keep this screen alive and go on changing its views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Holds the string-resource value that is passed to AgreementActivity as its "url" extra.
     */
    class AgreementLinkSpan extends ClickableSpan {
        private String url;

        public AgreementLinkSpan(String url) {
            this.url = url;
        }

        /** 重写父类点击事件 */
        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
            // The highlight was cleared just before, so the tapped text does not stay tinted. The
            // "url" key matches what AgreementActivity.initData reads, so a non-empty value takes
            // its loadUrl path.
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            openActivityWithExtras(AgreementActivity.class, bundle);
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        /**
         * The super method is not called, so ClickableSpan's default link colour and underline are
         * skipped; the colour comes from the ForegroundColorSpan instead.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            //设置连接默认不显示下滑线
            ds.setUnderlineText(false);
        }


    }


    /**
     * Counts down on the main thread and writes straight to the outer activity's code button.
     */
    public class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval, Context context) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();
            // Restores the button label and re-enables it so that another code can be requested.
            loginByMsgObtainreg.setText(R.string.get_verification_Code_str);
            loginByMsgObtainreg.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates. For example, 60000 ms shows "60秒" and 59400 ms shows
            // "59秒".
            loginByMsgObtainreg.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
