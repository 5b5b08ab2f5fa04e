/*
 * Read-only personal info screen. initData sets the title and starts UserInfoRequest, whose
 * success callback calls showUserInfo. That call fills name, ID code, work city, work address and
 * email, plus two images decoded from base64 strings. The view fields are filled by
 * UserInfoActivity_ViewBinding.
 */
package com.cylaria.qcr.activity.mine.userinfo;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cylaria.qcr.R;
import com.cylaria.qcr.activity.mine.userinfo.request.UserInfoRequest;
import com.cylaria.qcr.activity.mine.userinfo.bean.LicensesBean;
import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.utils.BitmapUtils;

public class UserInfoActivity extends AbsBaseActivity {

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    @BindView(R.id.tv_userinfo_name)
    TextView tvUserinfoName;

    @BindView(R.id.tv_userinfo_idnum)
    TextView tvUserinfoIdnum;

    @BindView(R.id.tv_userinfo_work_city)
    TextView tvUserinfoWorkCity;

    @BindView(R.id.tv_userinfo_work_address)
    TextView tvUserinfoWorkAddress;

    @BindView(R.id.tv_userinfo_exmail)
    TextView tvUserinfoExmail;

    @BindView(R.id.image_result_face)
    ImageView imageResultFace;

    @BindView(R.id.image_result_back)
    ImageView imageResultBack;

    @Override
    public int getLayoutId() {
        return R.layout.business_info_activity;
    }

    @Override
    public void initData() {
        titleTextView.setText("个人信息");
        // Nothing is shown until the request returns; on failure UserInfoRequest only toasts the
        // server message and the screen stays open without the info.
        TaskDispatcher.execute(new UserInfoRequest(this));
    }

    /**
     * Expects non-null data; UserInfoRequest checks for null before calling.
     */
    public void showUserInfo(LicensesBean data) {
        tvUserinfoName.setText(data.getName());
        tvUserinfoIdnum.setText(data.getCode());
        tvUserinfoWorkCity.setText(data.getWorkCityName());
        tvUserinfoWorkAddress.setText(data.getWorkAddr());
        tvUserinfoExmail.setText(data.getEmail());
        // Both image fields hold base64 text that BitmapUtils.decodeBase64Bitmap turns into
        // bitmaps, each set on its ImageView as returned.
        Bitmap faceBitmap = BitmapUtils.decodeBase64Bitmap(data.getZmimg());
        imageResultFace.setImageBitmap(faceBitmap);
        Bitmap backBitmap = BitmapUtils.decodeBase64Bitmap(data.getFmimg());
        imageResultBack.setImageBitmap(backBitmap);
    }

}
