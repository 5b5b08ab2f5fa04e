/*
 * Plays back a recorded verification video with a seek bar and an elapsed-time label, then
 * re-encodes it at a third of its bitrate on upload. initData reads "videoPath" and "type" from
 * the extras, starts playback and starts the 100 ms progress loop, which onDestroy stops.
 * compressVideo works on a worker thread, and its progress listener posts event 1205 when it
 * reaches 100. onEvent then closes the dialog and passes outputPath to FaceVideoUploadCallback
 * when the type is "face", or to VerifyVideoUploadCallback otherwise. The worker thread writes
 * outputPath, and onEvent and deleteTempFiles read it.
 */
package com.cylaria.qcr.qkkocr;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylaria.qcr.R;
import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.qkkocr.request.FaceVideoUploadCallback;
import com.cylaria.qcr.qkkocr.request.VerifyVideoUploadCallback;
import com.cylaria.qcr.utils.MessageEvent;
import com.cylaria.qcr.utils.ToastUtils;
import com.cylaria.qcr.utils.log.Logger;
import com.cylaria.qcr.view.ProgressHudDialog;
import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 视频播放功能
 */
public class VideoVerifyPlayingActivity extends AbsBaseActivity {

    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.video)
    VideoView video;
    @BindView(R.id.record_time)
    TextView recordTime;
    @BindView(R.id.record_again)
    TextView recordAgain;
    @BindView(R.id.image_start)
    ImageView imageStart;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    /**
     * A null value means no dialog is showing. showLoadingDialog creates one only when this is
     * null, and dismissLoadingDialog resets it, so repeated calls never stack dialogs.
     */
    private ProgressHudDialog loadingDialog;
    private boolean playing = true;
    private String videoPath;
    /**
     * Only the value "face" is checked. Any other value takes the record-again and upload branches
     * meant for the second kind of video.
     */
    private String recordType;
    private Handler handler = new Handler();
    /**
     * Re-posts itself every 100 ms, even while paused, until the screen is destroyed; only the UI
     * update is skipped. Max is reset on each tick so the bar follows the duration reported during
     * playback.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            if (video.isPlaying()) {
                int progress = video.getCurrentPosition();
                seekbar.setProgress(progress);
                seekbar.setMax(video.getDuration());
                recordTime.setText(formatTime(video.getCurrentPosition()));
            }
            handler.postDelayed(progressUpdater, 100);
        }


    };


    /**
     * compressVideo sets this before transcoding starts, so deleteTempFiles can also remove a
     * partly written output.
     */
    private String outputPath;

    /**
     * 根据时间戳生成压缩视频的文件名
     */
    private String createVideoFileName() {
        // The stamp has one-second resolution, so two calls within the same second produce the
        // same VID_<stamp>.mp4 name.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timestamp = timeStampFormat.format(new Date());
        return "VID_" + timestamp + ".mp4";
    }

    /**
     * 压缩视频输出物理路径
     */
    private String createOutputPath() {
        // getVideoDirectory returns a path ending in "/", so the file name can be appended
        // directly.
        return getVideoDirectory(getApplicationContext()) + createVideoFileName();
    }

    private void compressVideo(String sourcePath) {
        // Metadata reads and transcoding block, so they run on a separate thread. Completion is
        // reported as event 1205, not as a return value. A failure, including missing metadata
        // where parseInt throws, posts no 1205 event; it closes the loading dialog and is shown.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //原视频参数
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(sourcePath);
                    int originWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int originHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    int originBitRate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                    retriever.release();
                    //新的压缩视频路径
                    outputPath = createOutputPath();
                    //视频压缩代码
                    VideoProcessor
                            .processor(getApplicationContext())// context
                            .input(sourcePath)//原视频路径
                            .outWidth(originWidth)//宽度
                            .outHeight(originHeight)//高度
                            .bitrate(originBitRate / 3)//比特率
                            .output(outputPath)//新的压缩视频路径
                            .progressListener(new VideoProgressListener() {
                                @Override
                                public void onProgress(float progress) {
                                    //更新当前压缩进度
                                    int intProgress = (int) (progress * 100);
                                    Logger.d("DMZ", "intProgress====" + intProgress);
                                    if (intProgress == 100) {
                                        postEvent(new MessageEvent(1205));
                                    }
                                }
                            })
                            .process();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The dialog and the toast belong to the UI, so they are posted to the main
                    // thread from the worker.
                    runOnUiThread(() -> {
                        dismissLoadingDialog();
                        ToastUtils.showSingletonToast("视频压缩失败");
                    });
                }
            }
        });
        t.start();
    }

    //删除生成的文件   包括原视频
    public void deleteTempFiles() {
        // Both the source recording and the compressed output are removed. The null checks cover
        // the case where no compression ran and outputPath was never set.
        if (videoPath != null) {
            File file = new File(videoPath);
            if (file.exists()) {
                file.delete();
            }
        }
        if (outputPath != null) {
            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void showLoadingDialog(String str) {
        if (this.loadingDialog == null) {
            if (TextUtils.isEmpty(str)) {
                this.loadingDialog = ProgressHudDialog.showDefault(this);
            } else {
                this.loadingDialog = ProgressHudDialog.showWithMessage(this, str);
            }
        }
    }

    @Override
    public void onEvent(MessageEvent msg) {
        // Other event codes are ignored. outputPath was assigned before processing began, so it
        // points at the finished file here.
        if (msg.getCode() == 1205) {
            dismissLoadingDialog();
            if (recordType.equals("face")) {
                TaskDispatcher.execute(new FaceVideoUploadCallback(this, outputPath));
            } else {
                TaskDispatcher.execute(new VerifyVideoUploadCallback(this, outputPath));
            }
        }
    }

    @OnClick({R.id.record_again, R.id.image_start, R.id.tv_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.record_again://重新录制
                // For "face" the screen simply closes. Otherwise the record screen opens first.
                // finish() does not stop execution, so deleteTempFiles still runs in both
                // branches.
                if (recordType.equals("face")) {
                    finish();
                } else {
                    openActivity(VideoVerifyRecordActivity.class);
                    finish();
                }
                deleteTempFiles();
                break;
            case R.id.image_start:
                // The icon shows the action the next tap will take: play while paused, playing
                // while running.
                if (video.isPlaying()) {
                    video.pause();
                    imageStart.setImageResource(R.drawable.icon_play);
                } else {
                    video.start();
                    imageStart.setImageResource(R.drawable.icon_playing);
                }
                break;
            case R.id.tv_update://上传视频
                // The dialog stays open until event 1205 or the failure path in compressVideo
                // closes it.
                showLoadingDialog("压缩中...");
                compressVideo(videoPath);
                break;
            default:
                break;
        }
    }

    @Override
    public void dismissLoadingDialog() {
        Dialog dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.loadingDialog = null;
        }
    }


    @Override
    public void initData() {
        registerEventBus();
        titleTextView.setText("视频认证");
        // Extras must be present, and "type" must be non-null, because later code calls equals on
        // recordType.
        videoPath = getIntent().getExtras().getString("videoPath");
        recordType = getIntent().getExtras().getString("type");
        video.setVideoPath(videoPath);
        seekbar.setOnSeekBarChangeListener(seekBarListener);
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                imageStart.setImageResource(R.drawable.icon_play);
                playing = false;
            }
        });
        // A zero delay runs the first tick on the next pass of the message loop. The updater then
        // re-posts itself until onDestroy.
        handler.postDelayed(progressUpdater, 0);
        video.start();
        video.requestFocus();
    }

    protected String formatTime(long ms) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // UTC makes the milliseconds format as a duration rather than a local clock time. For
        // example, 83,500 ms gives "01:23". Minutes wrap at 60, so 3,700,000 ms gives "01:40".
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return sdf.format(c.getTime());
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The video seeks only when the thumb is released, because onProgressChanged does
            // nothing. The interaction is then recorded with the Sensors Data analytics SDK.
            int progress = seekBar.getProgress();
            video.seekTo(progress);
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }
    };

    public static String getVideoDirectory(Context context) {
        // When external storage is not mounted, the method shows a toast and returns null.
        // Otherwise it creates the single RecordVideo folder if needed and returns its path with a
        // trailing "/".
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Toast.makeText(context, "请查看您的SD卡是否存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        File sdDir = Environment.getExternalStorageDirectory();
        File file = new File(sdDir.toString() + "/RecordVideo/");
        if (!file.exists()) file.mkdir();
        return sdDir.toString() + "/RecordVideo/";
    }

    @Override
    public int getLayoutId() {
        return R.layout.videovreify_playing_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal, the self-reposting updater would keep running and touching the
        // views after destroy.
        handler.removeCallbacks(progressUpdater);
    }
}
