/*
 * Uploads a recorded face video as a file parameter and, when the server answers true, shows a
 * success toast, starts the user auth request, deletes the temporary files and closes the playing
 * screen. Errors show the server message.
 */
package com.cylaria.qcr.qkkocr.request;

import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.cylaria.qcr.qkkocr.VideoVerifyPlayingActivity;
import com.cylaria.qcr.utils.ToastUtils;

import java.io.File;

import org.json.JSONObject;

public class FaceVideoUploadCallback extends ApiCallback<VideoVerifyPlayingActivity, Boolean> {

    public FaceVideoUploadCallback(VideoVerifyPlayingActivity activity, String videoPath) {
        super(activity, true);
        addParam("faceVideo", new File(videoPath));
    }


    @Override
    public String getUrl() {
        return ApiUrls.FACE_VIDEO_UPLOAD;
    }

    @Override
    public void onResult(VideoVerifyPlayingActivity target, int retCode, Boolean responseBean, String message, JSONObject response) {
        // A false answer does nothing at all, and a null one throws when it is unboxed.
        if (responseBean) {
            ToastUtils.showSingletonToast("上传成功");
            // The auth request is queued with this activity as its target before the temporary
            // files are removed and the screen finishes.
            TaskDispatcher.execute(new UserAuthCallback(target));
            target.deleteTempFiles();
            target.finish();
        }
    }

    @Override
    public void onError(VideoVerifyPlayingActivity target, int retCode, Boolean data, String message) {
        ToastUtils.showSingletonToast(message);
    }

    @Override
    public void onProgress(VideoVerifyPlayingActivity target, long total, long progress) {

    }

}
