/*
 * Shows the result of ID card recognition: both card images loaded from URLs, plus the name,
 * number, nation and expiry date from a QkkOcrBean. All of this data comes from intent extras read
 * in initData(). The OK button opens QkkFaceVerifyMainActivity and closes this screen.
 */
package com.cylaria.qcr.qkkocr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cylaria.qcr.R;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.qkkocr.bean.QkkOcrBean;
import com.cylaria.qcr.utils.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 识别成功展示界面
 */
public class QkkIDOcrResultActivity extends AbsBaseActivity implements View.OnClickListener {

    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.tv_result_name)
    TextView tvResultName;
    @BindView(R.id.tv_result_idnum)
    TextView tvResultIdnum;
    @BindView(R.id.tv_result_nation)
    TextView tvResultNation;
    @BindView(R.id.tv_result_time)
    TextView tvResultTime;
    @BindView(R.id.image_result_face)
    ImageView imageResultFace;
    @BindView(R.id.image_result_back)
    ImageView imageResultBack;
    @BindView(R.id.tv_result_ok)
    TextView tvResultOk;

    /**
     * Opens the face verification screen and finishes this one, so pressing Back from there does
     * not return here.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        openActivity(QkkFaceVerifyMainActivity.class);
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 布局
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_qkk_id_result;
    }

    /**
     * 初始化
     */
    @Override
    public void initData() {
        super.initData();
        // The click listener is set here, not by the view binding, which only looks the button up.
        tvResultOk.setOnClickListener(this);
        titleTextView.setText("实名认证");
        String faceIdCardImgUrl = getIntent().getStringExtra("faceIdCardImgUrl");
        String backIdCardImgUrl = getIntent().getStringExtra("backIdCardImgUrl");
        // The bean arrives as a Serializable under "IdcardInfo". When it is absent, the images
        // still load and the text views keep their layout content.
        QkkOcrBean ocrBean= (QkkOcrBean) getIntent().getSerializableExtra("IdcardInfo");
        ImageLoader.getInstance().loadUrl(faceIdCardImgUrl, imageResultFace);
        ImageLoader.getInstance().loadUrl(backIdCardImgUrl, imageResultBack);

        if (ocrBean!=null){
            tvResultName.setText(ocrBean.getName());
            tvResultIdnum.setText(ocrBean.getCardNum());
            tvResultNation.setText(ocrBean.getNation());
            tvResultTime.setText(ocrBean.getExpiryDate());
        }

    }
}
