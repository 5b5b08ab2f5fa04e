/*
 * Shows the ID card fields read back from the OCR SDK and submits them once the user confirms.
 * initData pulls the latest card result from the SDK singleton into cardResult, fills the text
 * fields and loads the front and back images by URL. onClick later reads that same cardResult,
 * plus the name as the user may have edited it, to build an IdCardUploadRequest, or it sends
 * FaceIdSignRequest when cardUploaded is set. initData must run before any click, since it
 * registers the click listener and loads cardResult.
 */
package com.cylaria.qcr.login.ocr;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylaria.qcr.R;
import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.login.ocr.request.FaceIdSignRequest;
import com.cylaria.qcr.login.ocr.request.IdCardUploadRequest;
import com.cylaria.qcr.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.EXIDCardResult;

public class IDOcrResultActivity extends AbsBaseActivity implements View.OnClickListener {

    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.tv_result_name)
    EditText tvResultName;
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
     * Card data the OCR SDK held when initData ran; it is null when the SDK had no result, and
     * then every upload attempt stops at the error toast.
     */
    private volatile EXIDCardResult cardResult;
    public volatile  boolean cardUploaded = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_id_result;
    }


    /**
     * Loads an image URL into the view with no animation, no disk cache and no memory cache, so
     * each call fetches the image again instead of showing an earlier copy.
     */
    public void loadImage(String url,ImageView iv) {
        Glide.with(getApplicationContext()).load(url)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(iv);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // When cardUploaded is true, the form is not checked and FaceIdSignRequest is submitted
        // instead of an upload.
        if(cardUploaded){
            TaskDispatcher.execute(new FaceIdSignRequest(this));
        }else{
            if (cardResult != null) {
                // The name comes from the editable field, not from cardResult, so a corrected name
                // is what gets uploaded; because of the trim, an entry of only spaces counts as
                // empty and shows the toast.
                String name =tvResultName.getText().toString().trim();
                if(!TextUtils.isEmpty(name)){
                    TaskDispatcher.execute(new IdCardUploadRequest(this,cardResult,name));
                }else{
                    ToastUtils.showSingletonToast("输入正确姓名");
                }

            } else {
                ToastUtils.showSingletonToast("数据返回错误");
            }
        }
        // Reached on every branch, so the analytics click event is recorded even when only a toast
        // was shown.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void initData() {
        super.initData();
        tvResultOk.setOnClickListener(this);
        titleTextView.setText("实名认证");
        cardResult = null;
        cardResult = WbCloudOcrSDK.getInstance().getResultReturn();
        imageResultFace.setImageDrawable(null);
        imageResultBack.setImageDrawable(null);
        // With no stored result the fields stay empty, and a click on confirm reports the error.
        if (cardResult != null) {
            tvResultName.setText(cardResult.name);
            tvResultIdnum.setText(cardResult.cardNum);
            tvResultNation.setText(cardResult.nation);
            tvResultTime.setText(cardResult.validDate);
            loadImage(cardResult.frontFullImageSrc,imageResultFace);
            loadImage(cardResult.backFullImageSrc,imageResultBack);
        }
    }
}
