/*
 * Shows a live camera preview, takes photos on button taps, writes each JPEG to the app directory
 * and returns the collected file paths to the calling activity. onCreate binds views and registers
 * the surface callback, onResume opens the camera and onPause releases it, while
 * PreviewSurfaceCallback attaches whatever camera is open to the preview surface and sets its
 * sizes, rotation and focus. A shutter tap calls takePicture; the shutter callback shows the
 * progress overlay, and the picture callback hides it, saves the bytes, refreshes the thumbnail
 * and counter, then restarts the preview. The fields camera, previewHolder and picturePaths are
 * shared by all these callbacks, and a tap on the counter hands picturePaths back under
 * PICTURE_DATA_KEY.
 */
package com.cylaria.qcr.utils.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylaria.qcr.R;
import com.cylaria.qcr.base.SuperActivity;
import com.cylaria.qcr.utils.BitmapUtils;
import com.cylaria.qcr.utils.StringUtils;
import com.cylaria.qcr.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Camera_Activity extends SuperActivity implements View.OnClickListener {
    /**
     * 照片数组
     */
    private ArrayList<String> picturePaths;
    /**
     * 上次拍照时间
     */
    private long lastShotTime = -1; // 上次拍照时间
    /**
     * 相机控制类
     */
    private Camera camera;
    /**
     * 拍摄照片数
     */
    private TextView pictureCountView;
    /**
     * 返回照片路径列表时使用的键
     */
    public static final String PICTURE_DATA_KEY = "picturedata";
    /**
     * 拍照按钮
     */
    private ImageView takePictureButton;
    /**
     * 显示缩略图的imageview
     */
    private ImageView imageView;
    /**
     * 预览控件
     */
    private SurfaceView surfaceView;
    /**
     * 预览控件当前存在的surface，销毁后为null
     */
    private SurfaceHolder previewHolder;
    /**
     * 拍摄时的进度控件
     */
    private FrameLayout progressContainer;

    // 拍照时的快门回调函数
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        // Fires at the moment of capture, before the JPEG arrives, so the overlay covers the gap
        // until onPictureTaken hides it.
        @Override
        public void onShutter() {
            showProgress();
        }
    };
    // 拍照后的图像数据回调函数
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        // Registered in the JPEG slot of takePicture, so data holds JPEG bytes; the preview stops
        // after a capture and is restarted at the end whether or not the save worked.
        @SuppressWarnings("resource")
        @Override
        // 需要保存的字节数组 相机控制类
        public void onPictureTaken(byte[] data, Camera camera) {
            // Hidden first so the overlay goes away on every path, including failed saves.
            hideProgress();

            // Becomes true only after the full write, and a failed close resets it, so the gallery
            // scan, path list and thumbnail update run only for a file written and closed without
            // error.
            boolean isSuccess = false;
            // A fresh random name for each shot keeps earlier photos from being overwritten.
            String fileName = UUID.randomUUID().toString() + ".jpg";
            //设置保存参数，并保存图片
            File targetFile = new File(StringUtils.APP_DIR);
            // The directory is made only when external storage reports MEDIA_MOUNTED; otherwise
            // only a toast is shown and, with no directory, opening the stream below throws and
            // the catch leaves isSuccess false.
            if (!targetFile.exists()) {
                //判断卡可用
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    targetFile.mkdir();// 创建该文件夹
                } else {
                    ToastUtils.showSingletonToast("SD卡不可用");
                }
            }
            File file = new File(targetFile, fileName);

            if (file.exists()) {
                file.delete();
            }
            try {
                // A failure here is only logged; the stream below creates the file itself or
                // throws.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream outputStream = null;
            try {
                // Writes the whole byte array in one call.
                outputStream = new FileOutputStream(file);
                outputStream.write(data);
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            } finally {
                // Closing in finally frees the handle even when the write threw; a close failure
                // also counts as a failed save.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                        isSuccess = false;
                    }
                }
            }
            
            //根据保存结果更新界面
            if (isSuccess) {
                // 更新图库
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)));
                // 记录照片路径
                picturePaths.add(file.getAbsolutePath());

                // 显示微缩图片
                recycleImageBitmap(imageView);
                //-----------计算图片缩小的宽度
                int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
                // For example, a 1080 px wide display gives a 180 × 180 thumbnail request.
                int thumbnailSize = displayWidth / 6;
                Bitmap bitmap = BitmapUtils.extractThumbnail(file.getAbsolutePath(), thumbnailSize, thumbnailSize);
                // The previous thumbnail was recycled just above, so only one thumbnail bitmap is
                // held at a time.
                imageView.setImageBitmap(bitmap);

                //------------TextView显示照片总数
                pictureCountView.setText("添加（" + picturePaths.size() + "）");
                // From here the counter can return the list through onClick.
                pictureCountView.setEnabled(true);
            }

            // 继续预览
            camera.startPreview();
        }

    };

    /**
     * bindViews must run before initCamera because initCamera uses the views it finds; the camera
     * itself is opened in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            bindViews();
            initCamera();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("请检查是否打开相机权限");
        }
    }


    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean isFocused, Camera camera) {
            //停止预览
            if (isFocused) {
                camera.setOneShotPreviewCallback(null);
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Releasing frees the camera for other apps, and nulling it lets the null checks in the
        // surface callback and onClick skip camera work while paused.
        try {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("请检查是否打开相机权限");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {//android版本9及以上按编号打开第一个摄像头
                // Id 0 is the first camera the device lists; the no-argument open below is used
                // before that overload existed.
                camera = Camera.open(0);
            } else {
                camera = Camera.open();
            }
            // A surface that outlived the pause gets no new callbacks, so the reopened camera is
            // attached to it and set up here.
            if (camera != null && previewHolder != null) {
                // The callback methods are called directly with the view's current size; the
                // format argument is not read by surfaceChanged.
                PreviewSurfaceCallback callback = new PreviewSurfaceCallback();
                callback.surfaceCreated(previewHolder);
                callback.surfaceChanged(previewHolder, PixelFormat.UNKNOWN, surfaceView.getWidth(), surfaceView.getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("请检查是否打开相机权限");
        }
    }

    /**
     * 回收bitmap，避免内存泄漏
     */
    @Override
    protected void onStop() {
        super.onStop();
        recycleImageBitmap(imageView);
    }


    /**
     * picturePaths is created only here, so the list gathers every photo saved during this
     * activity's life and is the same list onClick returns.
     */
    protected void initCamera() {
        takePictureButton.setOnClickListener(this);
        pictureCountView.setOnClickListener(this);

        picturePaths = new ArrayList<String>();
        hideProgress();
        //SurfaceHolder surface监听
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置surface不维护自己的缓冲
        // The callback is an inner class, so it reads and writes this activity's camera and
        // previewHolder fields.
        surfaceHolder.addCallback(new PreviewSurfaceCallback());
    }

    /**
     * setContentView has to come first, or the lookups below would find no views.
     */
    protected void bindViews() {
        setContentView(R.layout.activity_camera);
        TextView title = findViewById(R.id.titleTextView);
        //标题名称
        title.setText("拍照上传");
        progressContainer = findViewById(R.id.camera_progressContainer);
        imageView = findViewById(R.id.camera_imageView);
        takePictureButton = findViewById(R.id.camera_takepicture);
        pictureCountView = findViewById(R.id.camera_pictruenum);
        surfaceView = findViewById(R.id.camera_surfaceview);
    }

    /**
     * Used both by the surface holder and directly from onResume when a surface already exists.
     */
    public class PreviewSurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Stored even when no camera is open, so onResume can attach a camera opened later.
            previewHolder = holder;
            if (camera != null) {
                try {
                    // 设置预览显示的surface
                    camera.setPreviewDisplay(holder);
                    // 设置相机的显示方向
                    int rotation = getScreenRotation(Camera_Activity.this);
                    // Uses the same degrees later written as the picture rotation, so preview and
                    // saved photo agree.
                    camera.setDisplayOrientation(rotation);
                    // 开始预览视图
                    camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the camera is released and nulled, so surfaceChanged returns
                    // early and shutter taps do nothing.
                    camera.release();
                    camera = null;
                    showToast("请检查是否打开相机权限");
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            // The camera is null after a failed open, after onPause, or after surfaceCreated
            // failed.
            if (camera == null) {
                return;
            }
            // 获取到相机参数信息
            Camera.Parameters params = camera.getParameters();
            //设置拍摄照片的旋转角度
            int rotation = getScreenRotation(Camera_Activity.this);
            // For example, an upright screen (ROTATION_0) gives 90 here.
            params.set("rotation", rotation);
            // 显示预览视图的宽高
            Camera.Size previewSize = CameraSizeUtils.getPreviewSize(camera);
            // Preview and picture sizes are chosen separately by CameraSizeUtils for this camera.
            params.setPreviewSize(previewSize.width, previewSize.height);
            // 设置拍摄出的照片
            Camera.Size pictureSize = CameraSizeUtils.getPictureSize(camera);
            params.setPictureSize(pictureSize.width, pictureSize.height);
            params.setPictureFormat(PixelFormat.JPEG);// 图片格式，必须是JPEG
            params.setJpegQuality(100);
            //找到List中的continuous-picture。
            List<String> focusModes = params.getSupportedFocusModes();
            // Continuous-picture focus is set only when listed as supported; otherwise the camera
            // keeps its default mode.
            if (focusModes.contains("continuous-picture")) {
                params.setFocusMode("continuous-picture");
            }

            camera.setParameters(params);// 将配置好的参数对象设置给camera
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Cleared so onResume does not attach a reopened camera to a surface that is gone.
            previewHolder = null;
            if (camera != null) {
                // 停止预览视图
                camera.stopPreview();
            }
        }
    }

    // 获取面积最大的尺寸
    public Camera.Size pickLargestSize(List<Camera.Size> list, int width,
                                       int height) {
        // Hands the list to CameraSizeUtils.pickLargestSize.
        return CameraSizeUtils.pickLargestSize(list);
    }

    /**
     * Maps screen rotation to camera degrees as (90 − screen degrees) mod 360: 0→90, 90→0,
     * 180→270, 270→180; an unknown value gives 0.
     */
    public int getScreenRotation(Camera_Activity activity) {
        // 获取当前屏幕的方向
        int orientation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        // 表示显示的方向
        switch (orientation) {
            case Surface.ROTATION_0:
                degrees = 90;
                break;
            case Surface.ROTATION_90:
                degrees = 0;
                break;
            case Surface.ROTATION_180:
                // 颠倒过来
                degrees = 270;
                break;
            case Surface.ROTATION_270:
                degrees = 180;
                break;

            default:
                break;
        }
        return degrees;
    }

    private void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressContainer.setVisibility(View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the counter branch builds a result intent.
        Intent data = null;
        switch (view.getId()) {
            case R.id.camera_takepicture://拍照
                if (null != camera) {
                    // −1 means no shot yet; later taps count only more than 2000 ms after the last
                    // accepted one, e.g. after a shot at t=0, a tap at t=1500 is ignored and one
                    // at t=2500 takes a picture.
                    if (lastShotTime == -1) {
                        camera.takePicture(shutterCallback, null, pictureCallback);
                        // The time is recorded when the capture is requested, not when the save
                        // ends.
                        lastShotTime = System.currentTimeMillis();
                    } else if (System.currentTimeMillis() - lastShotTime > 2000) {
                        camera.takePicture(shutterCallback, null, pictureCallback);
                        lastShotTime = System.currentTimeMillis();
                    }
                }

                break;
            case R.id.camera_pictruenum://照片路径返回给调用的activity
                data = new Intent();
                Bundle bundle = new Bundle();
                // The activity's own list is put in the bundle; a tap before any save returns it
                // empty.
                bundle.putStringArrayList(PICTURE_DATA_KEY, picturePaths);
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
        // Runs after the switch for every click, including after finish() in the counter branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 回收ImageBitmap的资源
     *
     * @param imageView
     */
    public void recycleImageBitmap(ImageView imageView) {
        // instanceof is also false for a null drawable, so an empty view is left as is.
        if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        Bitmap bmp = drawable.getBitmap();
        // The drawable is cleared right after recycling so the view never draws a recycled bitmap.
        bmp.recycle();
        imageView.setImageDrawable(null);
    }
}
