/*
 * Runs the "More" settings screen: it shows a title and the user's masked phone number. One action
 * opens ResetPhoneActivity for a result, and two others open AgreementActivity with a URL taken
 * from a string resource. When the reset-phone screen returns result 1003 for request 1002, this
 * activity passes the same result back and closes, which leads BusinessUserFragment to reload the
 * profile.
 */
package com.cylaria.qcr.activity.mine.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.cylaria.qcr.R;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.login.AgreementActivity;
import com.cylaria.qcr.utils.LoginPrefs;
import com.cylaria.qcr.utils.StringUtils;

public class MoreActivity extends AbsBaseActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding 1003 lets BusinessUserFragment's own 1002/1003 check refresh the shown phone
        // number.
        if (requestCode==1002&&resultCode==1003){
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    public void back(View view) {
        finish();
    }

    public void resetPhone(View view) {
        // The request code 1002 matches the check in onActivityResult.
        openActivityForResult(ResetPhoneActivity.class,1002);
    }

    @Override
    public void initData() {
        super.initData();
        TextView titleTextView = findViewById(R.id.titleTextView);
        TextView phoneNumText = findViewById(R.id.phone_num);
        titleTextView.setText("更多");
        phoneNumText.setText(StringUtils.maskPhone(LoginPrefs.getMobile()));
    }

    public void xieyi(View view) {
        Bundle bundle = new Bundle();
        // AgreementActivity reads its address under "url", not the "webUrl" key that
        // MainWebActivity uses.
        bundle.putString("url", getResources().getString(R.string.fuwu));
        openActivityWithExtras(AgreementActivity.class, bundle);
    }

    public void yinsi(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("url", getResources().getString(R.string.yinsi));
        openActivityWithExtras(AgreementActivity.class, bundle);
    }
}
