/*
 * Uploads a verification video file with the logged-in user id. On any successful response it
 * shows a success toast, opens MainActivity, deletes the temporary files and closes the playing
 * screen; errors show the server message and leave the screen open.
 */
package com.cylaria.qcr.qkkocr.request;

import android.content.Intent;

import com.cylaria.qcr.activity.main.MainActivity;
import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.qkkocr.VideoVerifyPlayingActivity;
import com.cylaria.qcr.utils.LoginPrefs;
import com.cylaria.qcr.utils.ToastUtils;

import java.io.File;

import org.json.JSONObject;

public class VerifyVideoUploadCallback extends ApiCallback<VideoVerifyPlayingActivity, String> {

    public VerifyVideoUploadCallback(VideoVerifyPlayingActivity activity, String videoPath) {
        super(activity, true);
        addParam("videoFile", new File(videoPath));
        addParam("dzfUserId", LoginPrefs.getUserId());
    }


    @Override
    public String getUrl() {
        return ApiUrls.VERIFY_VIDEO_UPLOAD;
    }

    @Override
    public void onResult(VideoVerifyPlayingActivity target, int retCode, String responseBean, String message, JSONObject response) {
        // The response string is not read, so reaching onResult alone counts as success, unlike
        // FaceVideoUploadCallback, which checks a Boolean.
        ToastUtils.showSingletonToast("上传成功");
        target.startActivity(new Intent(target, MainActivity.class));
        target.deleteTempFiles();
        target.finish();
    }

    @Override
    public void onError(VideoVerifyPlayingActivity target, int retCode, String data, String message) {
        ToastUtils.showSingletonToast(message);
    }

    @Override
    public void onProgress(VideoVerifyPlayingActivity target, long total, long progress) {

    }

}
