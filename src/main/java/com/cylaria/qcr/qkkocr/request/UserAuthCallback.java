/*
 * Fetches the logged-in user's auth state after a face video upload and routes to the next step of
 * the flow. Without video auth it asks for storage, camera and audio permissions and opens video
 * recording; without sign auth it opens the office list; otherwise it opens MainActivity. Each
 * route that opens a screen also posts MessageEvent 1206.
 */
package com.cylaria.qcr.qkkocr.request;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.cylaria.qcr.R;
import com.cylaria.qcr.activity.main.MainActivity;
import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.qkkocr.OfficeListActivity;
import com.cylaria.qcr.qkkocr.VideoVerifyPlayingActivity;
import com.cylaria.qcr.qkkocr.VideoVerifyRecordActivity;
import com.cylaria.qcr.qkkocr.bean.QCRUserInfoBean;
import com.cylaria.qcr.utils.LoginPrefs;
import com.cylaria.qcr.utils.PermissionUtils;
import com.cylaria.qcr.utils.ResourceUtil;
import com.cylaria.qcr.utils.ToastUtils;
import com.cylaria.qcr.utils.MessageEvent;
import com.google.gson.Gson;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.json.JSONObject;

public class UserAuthCallback extends ApiCallback<VideoVerifyPlayingActivity, QCRUserInfoBean> {

    /**
     * Kept as a second reference to the target so the permission listener, which runs later, can
     * open screens and post events without the callback's target argument.
     */
    private AbsBaseActivity activity;

    public UserAuthCallback(VideoVerifyPlayingActivity activity) {
        super(activity, true);
        addParam("dzfUserId", LoginPrefs.getUserId());
        this.activity = activity;
    }

    // asks for storage, camera and audio permissions before opening the video recording screen
    private void openVideoRecording() {
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"
                , "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        // 10 is the request code the listener receives back; on success the record screen opens
        // before event 1206 is posted.
        PermissionUtils.requestPermissionWithDialog(activity, 10, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                Log.d("DMZ", "===============" + new Gson().toJson(grantedPermissions));
                activity.openActivity(VideoVerifyRecordActivity.class);
                activity.postEvent(new MessageEvent(1206));
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // On denial the record screen is not opened and event 1206 is not posted.
                ToastUtils.showSingletonToast(activity.getApplication().getString(R.string.you_need_open_writeAndCamera_str));
            }
        }, ResourceUtil.getString(R.string.you_need_open_location_confirm_str), permissions);

    }


    @Override
    public String getUrl() {
        return ApiUrls.USER_AUTH;
    }

    @Override
    public void onResult(VideoVerifyPlayingActivity target, int retCode, QCRUserInfoBean responseBean, String message, JSONObject response) {
        // A null bean ends the flow silently, with no toast and no navigation.
        if (responseBean != null) {
            // Video auth is checked first, so a user lacking both flags is sent to recording, not
            // to the office list.
            if (!responseBean.isVideoAuth()) {
                openVideoRecording();
            } else if (!responseBean.isSignAuth()) {
                target.openActivity(OfficeListActivity.class);
                target.postEvent(new MessageEvent(1206));
            } else {
                target.startActivity(new Intent(target,MainActivity.class));
                target.postEvent(new MessageEvent(1206));
            }
        }
    }

    @Override
    public void onError(VideoVerifyPlayingActivity target, int retCode, QCRUserInfoBean data, String message) {
        ToastUtils.showSingletonToast(message);
    }

    @Override
    public void onProgress(VideoVerifyPlayingActivity target, long total, long progress) {

    }

}
