/*
 * Records a short camera video for face verification, then opens VideoVerifyPlayingActivity with
 * the file path. Storage, camera and audio permissions are requested first. The camera opens only
 * once the grant has arrived and a preview surface exists, whichever comes last, through
 * surfaceCreated, the permission callback or onResume. A tap starts a six-second
 * RecordCountDownTimer and a MediaRecorder writing an mp4 to external storage; the timer's
 * onFinish stops it. onPause frees the recorder, the camera and the timer, and an event with code
 * 1206 finishes the screen.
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
import com.cylaria.qcr.utils.ResourceUtil;
import com.cylaria.qcr.utils.ToastUtils;
import com.cylaria.qcr.utils.camera.CameraSizeUtils;
import com.cylaria.qcr.utils.MessageEvent;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 人脸（录像验证）
 */

public class FaceVerifyRecordActivity extends AbsBaseActivity implements SurfaceHolder.Callback {

    /**
     * Facing constants, also passed as camera ids to Camera.open and CamcorderProfile.get.
     */
    private static final int CAMERA_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    private static final int CAMERA_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.record_surfaceView)
    SurfaceView mSurfaceView;
    @BindView(R.id.image_start)
    ImageView imageStart;
    @BindView(R.id.record_time)
    TextView recordTime;
    @BindView(R.id.tv_read_num)
    TextView tvReadNum;
    private final String logTag = "DMZ";
    /**
     * Set only in the permission callback; the permission callback, surfaceCreated and onResume
     * call openCamera only after this is true.
     */
    private boolean permissionGranted = false;
    private boolean previewReady = false;
    /**
     * True from a tap until stopRecording, onPause or the timer's onFinish clears it; while it is
     * set the click handler refuses a new start.
     */
    private boolean recording = false;
    private MediaRecorder mediaRecorder;
    private Camera camera;
    /**
     * True only after mediaRecorder.start returns. It decides whether toggleRecording stops or
     * starts, and whether onFinish stops and plays a video.
     */
    private boolean recorderActive = false;
    /**
     * The holder handed to surfaceCreated, nulled in surfaceDestroyed; non-null means a surface
     * exists for the preview and for the recorder.
     */
    private SurfaceHolder previewHolder;
    /**
     * Used only to register this activity as the surface callback and to set the surface type.
     */
    private SurfaceHolder surfaceHolder;
    private Camera.Parameters cameraParameters;
    /**
     * Path of the latest recording, set before prepare and passed to the playback screen by
     * onFinish.
     */
    private String videoPath = "";

    private RecordCountDownTimer recordTimer;
    /**
     * openCamera sets this to CAMERA_BACK before opening, and switchCamera flips it to match the
     * camera it opens. It also selects the CamcorderProfile and whether the recorder gets an
     * orientation hint.
     */
    private int cameraFacing;


    @Override
    public int getLayoutId() {
        return R.layout.facevreify_record_activity;
    }

    @Override
    public void initData() {
        this.registerEventBus();
        titleTextView.setText("视频认证");
        // The surface callback is registered after the permissions are granted, and again in
        // onResume; the camera opens only once they are granted.
        requestPermissions();

        String code = getIntent().getStringExtra("code");
        tvReadNum.setText(code);
    }


    /**
     * Called from onResume and from the permission callback. The camera opens in surfaceCreated, or
     * in the permission callback when the surface already exists.
     */
    public void setupSurfaceCallback() {
        surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @SuppressLint("LongLogTag")
    public String generateFileName() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int min = calendar.get(Calendar.MINUTE);
        // Fourteen digits: the year as is, then month, day, 24-hour hour, minute and second, each
        // padded to two digits. Calendar counts months from 0, hence month + 1. Two recordings
        // within the same second get the same name.
        String date = String.format(Locale.US, "%d%02d%02d%02d%02d%02d", year, month + 1, day, calendar.get(Calendar.HOUR_OF_DAY), min, calendar.get(Calendar.SECOND));
        Log.d(logTag, "date:" + date);
        return date;
    }

    public String getStorageDirectory() {
        // Returns null when external storage is not mounted; toggleRecording then skips prepare
        // and start, so no recording begins while the timer still runs.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return null;
        }
    }

    /**
     * Opens a camera if none is open, sets the preview size and continuous-video focus, and starts
     * the preview on previewHolder turned 90 degrees. Errors while applying parameters or starting
     * the preview are printed and swallowed, which leaves the screen without a preview.
     */
    public void openCamera() {
        cameraFacing = CAMERA_BACK;
        if (camera == null) {
            // The back camera opened here is at once stopped and released by switchCamera, which
            // opens the front one instead. A fresh open therefore ends on the front camera with
            // the surface view rotated 180 degrees.
            camera = Camera.open(cameraFacing);
            try {
                switchCamera();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (camera != null) {
            try {
                cameraParameters = camera.getParameters();

                // Camera.setParameters throws a RuntimeException for a size or focus mode the
                // device does not support; the catch below swallows it.
                Camera.Size previewSize = CameraSizeUtils.getPreviewSize(camera);
                cameraParameters.setPreviewSize(previewSize.width, previewSize.height);

                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

                camera.setParameters(cameraParameters);

                camera.setPreviewDisplay(previewHolder);

                // Display orientation turns only the preview; the recorded file gets its rotation
                // from setOrientationHint in toggleRecording.
                camera.setDisplayOrientation(90);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nulling the field lets the next openCamera open a new camera instead of configuring a
     * released one.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * 切换摄像头
     *
     * @throws IOException
     */
    private void switchCamera() throws IOException {
        // The current camera is stopped and released before the other facing is opened.
        camera.stopPreview();
        camera.release();

        //切换前后摄像头
        if (cameraFacing == CAMERA_FRONT) {
            cameraFacing = CAMERA_BACK;
            camera = Camera.open(CAMERA_BACK);
        } else if (cameraFacing == CAMERA_BACK) {
            cameraFacing = CAMERA_FRONT;
            camera = Camera.open(CAMERA_FRONT);
            // Only the switch to the front camera rotates the view; switching back does not undo
            // the rotation.
            mSurfaceView.setRotation(180f);
        }

        camera.setDisplayOrientation(90);

        camera.setPreviewDisplay(previewHolder);
        camera.startPreview();
        recording = false;
    }

    /**
     * Requests storage, camera and microphone with request code 10 through a dialog. On grant, it
     * registers the surface callback and opens the camera at once if a surface already exists; on
     * denial it shows a toast.
     */
    private void requestPermissions() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
        PermissionUtils.requestPermissionWithDialog(this, 10, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                permissionGranted = true;
                if (permissionGranted) {
                    setupSurfaceCallback();
                    // The surface may already exist when the grant comes.
                    if (previewHolder != null) {
                        openCamera();
                    }
                } else {
                    requestPermissions();
                }
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                ToastUtils.showSingletonToast(getString(R.string.you_need_open_writeAndCamera_str));
            }
        }, ResourceUtil.getString(R.string.you_need_open_location_confirm_str), permissions);

    }

    /**
     * 开始录制视频，正在录制时则停止
     *
     * @param camera
     */
    @SuppressLint("LongLogTag")
    public void toggleRecording(Camera camera) {
        // Set first so a second tap during setup is refused. If setup fails the flag stays true
        // until the timer's onFinish clears it.
        recording = true;
        if (recorderActive) {
            if (recorderActive) {
                try {
                    stopRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            recorderActive = false;
        } else {
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            }
            try {
                // The camera must be unlocked before MediaRecorder.setCamera so the recorder can
                // drive it; stopRecording and releaseRecorder lock it back for preview use.
                camera.unlock();
                mediaRecorder.setCamera(camera);

                // MediaRecorder needs its sources set before setProfile, and setProfile before
                // setOutputFile and prepare; out of order, it throws IllegalStateException, which
                // lands in the catch below.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mediaRecorder.setProfile(CamcorderProfile.get(cameraFacing, CamcorderProfile.QUALITY_720P));

                String directory = getStorageDirectory();
                if (directory != null) {
                    File videoDir = new File(directory + "/dlysc");
                    Log.i("DMZ", videoDir.exists() + "");
                    if (!videoDir.exists()) {
                        videoDir.mkdir();
                    }
                    // The result has the form <storage root>/dlysc/<14-digit timestamp>.mp4.
                    String path = videoDir + "/" + generateFileName() + ".mp4";
                    videoPath = path;
                    mediaRecorder.setOutputFile(path);
                    if (cameraFacing == CAMERA_FRONT) {
                        // For the front camera, 270 is written as the file's rotation metadata;
                        // the back camera gets no hint.
                        mediaRecorder.setOrientationHint(270);
                    }
                    // The recorder shows its preview on the same surface the camera is already
                    // drawing to.
                    mediaRecorder.setPreviewDisplay(previewHolder.getSurface());
                    Log.d(logTag, "bf mRecorder.prepare()");
                    mediaRecorder.prepare();
                    Log.d(logTag, "af mRecorder.prepare()");


                    Log.d(logTag, "bf mRecorder.start()");
                    // recorderActive is set only after start returns, so a failure anywhere above
                    // leaves it false and onFinish neither stops nor plays anything.
                    mediaRecorder.start();
                    Log.d(logTag, "af mRecorder.start()");
                    recorderActive = true;
                    imageStart.setImageResource(R.drawable.icon_recording);
                    Log.i("DMZ", path);
                }
            } catch (Exception e) {
                // releaseRecorder frees the half-built recorder and relocks the camera so the
                // preview stays usable after a failed start.
                e.printStackTrace();
                releaseRecorder();
            }

        }
    }

    /**
     * Stops and resets the recorder but keeps the object for the next toggleRecording.
     * MediaRecorder.stop throws a RuntimeException when no valid data was captured.
     */
    public void stopRecording() {
        if (camera != null) {
            camera.lock();
        }

        if (mediaRecorder != null) {
            mediaRecorder.stop();
            // reset returns the recorder to its idle state, which is why each start sets the
            // camera, sources, profile and output again.
            mediaRecorder.reset();
        }
        recorderActive = false;
        recording = false;
    }

    /**
     * Unlike stopRecording, this frees the native recorder and nulls the field, so toggleRecording
     * creates a new one next time.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseRecorder relocks the camera, so it must run while the camera is still open,
        // before releaseCamera nulls it.
        releaseRecorder();
        releaseCamera();
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
    }

    @Override
    public void onEvent(MessageEvent messageEvent) {
        // registerEventBus in initData is what delivers events here; this screen closes only on
        // code 1206.
        if (messageEvent.getCode() == 1206) {
            finish();
        }
    }

    /**
     * Recorder and camera are freed here. They reopen in onResume while the surface is kept, or
     * through surfaceCreated after onResume registers the callback again.
     */
    @Override
    public void onPause() {
        Log.i(logTag, "后台1");
        super.onPause();
        // Both flags are cleared so the first tap after resuming starts a fresh recording instead
        // of trying to stop one.
        recording = false;
        recorderActive = false;
        releaseRecorder();
        releaseCamera();
        // The recording ends here, so its countdown ends too; a tap after onResume starts anew.
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        // Resets the button icon and the countdown text to their idle state.
        imageStart.setImageResource(R.drawable.icon_record_start);
        recordTime.setText("");
    }

    @Override
    protected void onRestart() {
        Log.i(logTag, "后台2");
        super.onRestart();
    }

    @Override
    public void onResume() {
        // Registering on each resume lets a surface recreated after the pause reach surfaceCreated
        // and reopen the camera.
        setupSurfaceCallback();
        super.onResume();
        // A surface kept through the pause (a dialog over the screen) gets no new surfaceCreated.
        if (permissionGranted && previewHolder != null) {
            openCamera();
        }
    }

    @Override
    protected void onStart() {
        Log.i(logTag, "后台4");
        super.onStart();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Must be stored before openCamera, which passes it to setPreviewDisplay. Without the
        // permissions Camera.open throws, so the camera opens only once they are granted.
        previewHolder = surfaceHolder;
        if (permissionGranted) {
            openCamera();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the holder stops onResume from opening a camera with no surface to draw on.
        previewHolder = null;
    }


    @OnClick({R.id.image_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_start:
                // A tap during a recording only shows a toast; the flag is cleared by
                // stopRecording, onFinish or onPause.
                if (recording) {
                    ToastUtils.showSingletonToast("正在录制");
                } else {
                    // 6000 ms with 1000 ms ticks. The timer starts before toggleRecording, so the
                    // six seconds run even if the recorder fails to start, and onFinish then only
                    // resets the display.
                    recordTimer = new RecordCountDownTimer(6000, 1000, BaseApp.appContext);
                    recordTimer.start();
                    toggleRecording(camera);
                }
                break;
        }
    }

    /**
     * 倒计时
     */

    public class RecordCountDownTimer extends CountDownTimer {

        public RecordCountDownTimer(long millisInFuture, long countDownInterval, Context context) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the recorder never started (e.g. no storage), there is nothing to stop or play.
            boolean recorded = recorderActive;
            if (recorded) {
                stopRecording();
            }
            recordTimer.cancel();
            imageStart.setImageResource(R.drawable.icon_record_start);
            recording = false;
            if (recorded) {
                Bundle bundle = new Bundle();
                bundle.putString("videoPath", videoPath);
                bundle.putString("type", "face");
                // Passes the file path and the type "face" to the playback screen.
                openActivityWithExtras(VideoVerifyPlayingActivity.class, bundle);
            }
            recordTime.setText("");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 5999 ms shows "5 秒", and 999 ms shows "0 秒".
            recordTime.setText((millisUntilFinished / 1000) + " 秒");
        }
    }

}
