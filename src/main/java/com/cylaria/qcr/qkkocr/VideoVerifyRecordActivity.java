/*
 * Records a short camera video to external storage and hands its path to a playback screen.
 * initData asks for storage, camera and audio permissions; once they are granted, the activity
 * registers for surface callbacks, and surfaceCreated or onResume opens a camera and starts its
 * preview. The start button runs toggleRecording, which attaches a MediaRecorder to the unlocked
 * camera and writes a timestamp-named mp4. Only a recorder that really started gets a 15-second
 * countdown, whose end stops recording, opens VideoVerifyPlayingActivity and closes this screen.
 * The two recording flags and the camera and recorder fields are shared by clicks, lifecycle
 * callbacks and the timer.
 */
package com.cylaria.qcr.qkkocr;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylaria.qcr.BaseApp;
import com.cylaria.qcr.R;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.utils.PermissionUtils;
import com.cylaria.qcr.utils.ToastUtils;
import com.cylaria.qcr.utils.ResourceUtil;
import com.cylaria.qcr.utils.camera.CameraSizeUtils;
import com.google.gson.Gson;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the preview surface's callback, so a camera is opened only once a surface exists and
 * permission has been granted.
 */
public class VideoVerifyRecordActivity extends AbsBaseActivity implements SurfaceHolder.Callback {

    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.rightImg)
    ImageView rightImg;
    @BindView(R.id.record_surfaceView)
    SurfaceView mSurfaceView;
    @BindView(R.id.image_start)
    ImageView imageStart;
    @BindView(R.id.record_time)
    TextView recordTime;
    private SurfaceHolder surfaceHolder;

    private final String LOG_TAG = "DMZ";

    private boolean permissionGranted = false;

    private MediaRecorder mediaRecorder;

    private Camera camera;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; startCameraPreview and
     * switchCamera use it as the preview target, and toggleRecording uses it as the recorder's
     * preview surface.
     */
    private SurfaceHolder previewHolder;

    /**
     * Holds BACK_CAMERA or FRONT_CAMERA for the open camera; toggleRecording reads it to pick the
     * camcorder profile and the orientation hint.
     */
    private int cameraId;

    private Camera.Parameters cameraParams;

    private static final int BACK_CAMERA = Camera.CameraInfo.CAMERA_FACING_BACK; //后置摄像头
    private static final int FRONT_CAMERA = Camera.CameraInfo.CAMERA_FACING_FRONT; //前置摄像头

    private boolean isPreviewing = false;
    /**
     * Set true as soon as a start is attempted and then reset to isRecorderActive; while it is
     * true, the start button only shows a toast and camera switching is refused.
     */
    private boolean isRecording = false;
    /**
     * True only after MediaRecorder.start has returned; stopRecording, onPause and the stop branch
     * of toggleRecording clear it.
     */
    private boolean isRecorderActive = false;

    private String videoPath = "";

    private VideoRecordCountdownTimer countDownTimer; //倒计时

    @OnClick({R.id.image_start, R.id.rightImg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_start:
                // A tap during recording does not stop it, so a recording ends only through the
                // countdown's onFinish, onPause or onDestroy.
                if (isRecording == true) {
                    ToastUtils.showSingletonToast("正在录制");
                } else {
                    if (camera != null) {
                        toggleRecording(camera);
                    }
                    // 15*1000 ms total with a tick every 1000 ms. The timer starts only once the
                    // recorder has started, and onFinish ends the recording and leaves the screen.
                    if (isRecorderActive) {
                        countDownTimer = new VideoRecordCountdownTimer(15*1000,1000, BaseApp.appContext); //开显示录像时长的显示
                        countDownTimer.start();
                    }
                }
                break;
            case R.id.rightImg:
                try {
                    if(isRecording){
                        ToastUtils.showSingletonToast("视频录制中，不允许调转摄像头");
                    }else{
                        switchCamera();
                    }
                } catch (IOException e) {
                    // Camera.open reports failure with a runtime exception, so this IOException
                    // comes from setPreviewDisplay; the flag and timer are reset so a later tap
                    // can still start.
                    e.printStackTrace();
                    isRecording = false;
                    if (countDownTimer != null) {
                        countDownTimer.cancel(); //取消录像计时
                    }
                    Log.i(LOG_TAG,"切换相机错误");
                }
                break;
        }

    }

    /**
     * Closes the open camera, opens the other one, and restarts the preview on the held surface at
     * the same 90-degree display orientation. Only the orientation and surface are set on the new
     * camera, so its preview size and focus mode are that camera's defaults. Does nothing when no
     * camera is open.
     */
    private void switchCamera() throws IOException {
        if (camera != null) {
            camera.stopPreview();//停掉原来摄像头的预览
            camera.release();//释放资源
            if (cameraId == FRONT_CAMERA) { //前置换后置
                cameraId = BACK_CAMERA;
                camera = Camera.open(BACK_CAMERA);
                // The back camera's preview is shown unrotated.
                mSurfaceView.setRotation(0f);
            } else if (cameraId == BACK_CAMERA) {
                cameraId = FRONT_CAMERA;
                camera = Camera.open(FRONT_CAMERA);
                // The front camera's preview is shown rotated by 180 degrees.
                mSurfaceView.setRotation(180.0f);
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(previewHolder);//通过surfaceview显示取景画面
            camera.startPreview();//开始预览
            isRecording = false;
        }
    }

    private void requestCameraPermissions() {

        // Storage, camera and audio are requested as one group under request code 10.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        PermissionUtils.requestPermissionWithDialog(this, 10, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                Log.d(LOG_TAG, "===============" + new Gson().toJson(grantedPermissions));
                // This sets the flag that surfaceCreated and onResume check before they open a
                // camera; the surface callback is registered next.
                permissionGranted = true;
                if (permissionGranted) {
                    initSurfaceHolder(); //初始化SurfaceHolder
                } else {
                    requestCameraPermissions();
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                // permissionGranted stays false, so no camera is opened on this screen.
                ToastUtils.showSingletonToast(getString(R.string.you_need_open_writeAndCamera_str));
            }
        }, ResourceUtil.getString(R.string.you_need_open_location_confirm_str), permissions);
    }

    /**
     * Releases without stopping the preview first, and clears the field so later null checks see
     * no camera.
     */
    private void releaseCamera() {
        if (null != camera) {
            camera.release();
            camera = null;
        }

    }


    /**
     * The recorder is reset before it is released. Relocking gives the camera back to this process
     * after toggleRecording unlocked it for the recorder; onPause and onDestroy call this before
     * releaseCamera, while the camera is still open.
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    public void initSurfaceHolder() {
        surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // 设置Surface不需要管理的缓冲区
    }

    /**
     * Fields are joined with no separators, each after the year padded to two digits, and MONTH is
     * zero-based. HOUR_OF_DAY is the 24-hour field, so each second gives its own name.
     */
    @SuppressLint("LongLogTag")
    public String getTimestampString() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);
        // month + 1 turns the zero-based MONTH into 01 to 12; with a four-digit year the result is
        // 14 digits, year first, so the names sort by time.
        String date = String.format(Locale.US, "%d%02d%02d%02d%02d%02d", year, month + 1, day, hour, min, sec);
        Log.d(LOG_TAG, "date:" + date);
        return date;
    }

    /**
     * Returns null when external storage is not mounted; toggleRecording then skips output setup,
     * so no recording starts and no countdown runs.
     */
    public String getExternalStoragePath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();
            return sdDir.toString();
        }
        return null;
    }

    public void startCameraPreview() {
        // A fresh open ends on the front camera: the back camera is opened here, but switchCamera
        // releases it and opens the front one rotated by 180 degrees, and the parameters below go
        // to that front camera.
        cameraId = BACK_CAMERA; //BACK_CAMERA
        if (camera == null) {
            camera = Camera.open(cameraId);
            try {
                switchCamera();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (camera != null) {
            try {
                cameraParams = camera.getParameters();
                Camera.Size prevSize = CameraSizeUtils.getPreviewSize(camera);
                cameraParams.setPreviewSize(prevSize.width, prevSize.height);
                cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                // setParameters throws if the camera rejects the size or focus mode, and the catch
                // then leaves the preview unstarted.
                camera.setParameters(cameraParams);

                camera.setPreviewDisplay(previewHolder);//设置显示的偏好
                camera.setDisplayOrientation(90);//设置显示方向
                camera.startPreview();//开始预览
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept for switchCamera and for the recorder's preview surface. The camera opens only
        // once its permission is granted.
        this.previewHolder = holder;
        if (permissionGranted) {
            startCameraPreview();
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the holder keeps onResume from starting a preview on a surface that no longer
        // exists.
        previewHolder = null;
    }


    @Override
    public int getLayoutId() {
        return R.layout.videovreify_record_activity;
    }

    @Override
    public void initData() {
        titleTextView.setText("视频认证");
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(R.drawable.icon_change_camera);
        requestCameraPermissions();

    }

    /**
     * Starts recording when the recorder is inactive and stops it otherwise; onViewClicked calls
     * it only while not recording. MediaRecorder needs the camera and sources first, then the
     * profile, output file and preview, then prepare and start. A recorder kept from an earlier
     * stop is reused after its reset.
     */
    @SuppressLint("LongLogTag")
    public void toggleRecording(Camera camera) {

        isRecording = true;
        if (isRecorderActive == false) {
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            }
            try {
                camera.unlock();
                mediaRecorder.setCamera(camera);
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                // The profile of the camera in use: 720p, or its best one when it has no 720p.
                CamcorderProfile cpHigh = CamcorderProfile
                        .get(cameraId, CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)
                                ? CamcorderProfile.QUALITY_720P : CamcorderProfile.QUALITY_HIGH);
                mediaRecorder.setProfile(cpHigh);
                String externalStoragePath = getExternalStoragePath();
                if (externalStoragePath != null) {
                    File dir = new File(externalStoragePath + "/dlysc");
                    Log.i(LOG_TAG,dir.exists()+"");
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // The file becomes <storage root>/dlysc/<14-digit timestamp>.mp4, so two
                    // starts within the same second get the same name.
                    String file = dir + "/" + getTimestampString() + ".mp4";
                    videoPath = file;
                    mediaRecorder.setOutputFile(file);
                    // The hint only tags the file with a rotation for playback: 270 degrees for
                    // the front camera and 90 for the back.
                    if (cameraId == FRONT_CAMERA) {
                        mediaRecorder.setOrientationHint(360 - 90);
                    } else {
                        mediaRecorder.setOrientationHint(90);
                    }
                    // previewHolder is null once the surface is destroyed; the
                    // NullPointerException then lands in the catch below.
                    mediaRecorder.setPreviewDisplay(previewHolder.getSurface());
                    Log.d(LOG_TAG, "bf mRecorder.prepare()");
                    mediaRecorder.prepare();
                    Log.d(LOG_TAG, "af mRecorder.prepare()");
                    Log.d(LOG_TAG, "bf mRecorder.start()");
                    mediaRecorder.start();
                    Log.d(LOG_TAG, "af mRecorder.start()");
                    isRecorderActive = true;
                    imageStart.setImageResource(R.drawable.icon_recording); //图标切换
                    Log.i(LOG_TAG, file);
                }
            } catch (Exception e) {
                // Any failure here releases the recorder and relocks the camera.
                e.printStackTrace();
                releaseMediaRecorder();
            }
            // A recorder that did not start leaves no recording under way.
            isRecording = isRecorderActive;
        } else {
            if (isRecorderActive == true) {
                try {
                    // stop can throw, for example when too little data has been recorded; the
                    // exception is only printed, and isRecorderActive is cleared either way.
                    stopRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isRecorderActive = false;
        }
    }

    /**
     * Locks the camera back before it stops the recorder. The recorder is reset rather than
     * released, so the field keeps an idle instance that toggleRecording sets up again on the next
     * start.
     */
    public void stopRecording() {
        if (camera != null) {
            camera.lock();
        }
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.reset();
        }

        isRecorderActive = false;
        isRecording = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMediaRecorder();
        releaseCamera();

        // Cancelling keeps onFinish from opening the playback screen after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onPause() {
        Log.i(LOG_TAG, "后台1");
        super.onPause();
        isRecording = false;
        isRecorderActive = false;
        // The recording ends here, so its countdown ends with it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Both are released so the camera is free while the activity is in the background.
        // onResume opens the camera again while the surface is kept, and surfaceCreated when the
        // surface returns.
        releaseMediaRecorder();
        releaseCamera();

    }

    @Override
    protected void onRestart() {
        Log.i(LOG_TAG, "后台2");
        super.onRestart();
    }

    @Override
    public void onResume() {
        initSurfaceHolder();
        super.onResume();
        // Both checks are needed: without permission no camera may open, and without a held
        // surface there is nowhere to show the preview.
        if (permissionGranted && previewHolder != null) {
            startCameraPreview();
        }
    }

    @Override
    protected void onStart() {
        Log.i(LOG_TAG, "后台4");
        super.onStart();
    }

    /**
     * 录像倒计时
     */
    public class VideoRecordCountdownTimer extends CountDownTimer {

        public VideoRecordCountdownTimer(long millisInFuture, long countDownInterval,Context mContext) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Runs once the 15 seconds have passed; the recording is stopped before its path is sent,
         * so the playback screen gets a finished file, and this screen finishes afterwards.
         */
        @Override
        public void onFinish() {
            stopRecording(); //停止录像
            countDownTimer.cancel(); //取消倒计时
            imageStart.setImageResource(R.drawable.icon_record_start);
            isRecording = false;
            Bundle bundle = new Bundle();
            bundle.putString("videoPath",videoPath);
            bundle.putString("type","yiyuan");
            openActivityWithExtras(VideoVerifyPlayingActivity.class,bundle); //跳转播放页面
            recordTime.setText("");
            finish();

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 14999 ms left shows 14 秒 and 1500 ms shows
            // 1 秒.
            recordTime.setText(millisUntilFinished / 1000+" 秒");
        }
    }
}
