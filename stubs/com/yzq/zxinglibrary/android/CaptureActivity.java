package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import scan.qr.core.callback.ScanCallback;

/**
 * Stand-in for the camera QR scanner's screen. There is no camera here: the screen reads the QR
 * code in an image, either the file named by the intent extra "imagePath" (read at once) or one
 * picked with its button. The code's text goes to the callback set with setScanCallback(...) and
 * back as the result extra "result"; an image without a readable code leaves the screen open
 * saying so. Options come in the extra "zxingConfig" (see ZxingConfig).
 */
public class CaptureActivity extends Activity {

    public static final String EXTRA_IMAGE_PATH = "imagePath";
    /**
     * The yzq zxing library's scan screen returns the code's text under the extra "codedContent"
     * (its Constant.CODED_CONTENT), but this stub puts it under "result", so a caller reading the
     * library's key gets null here.
     */
    public static final String EXTRA_RESULT = "result";
    private static final int PICK_IMAGE = 1;
    private static final int MAX_SIDE = 1600;

    private static ScanCallback callback;

    private ZxingConfig config;
    private TextView statusView;

    /**
     * Sets the callback the next code read goes to.
     */
    public static void setScanCallback(ScanCallback scanCallback) {
        callback = scanCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        if (config == null) {
            config = new ZxingConfig();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        statusView = new TextView(this);
        statusView.setGravity(Gravity.CENTER);
        statusView.setText("请选择含有二维码的图片");
        Button pick = new Button(this);
        pick.setText("选择图片");
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        layout.addView(statusView);
        layout.addView(pick);
        setContentView(layout);

        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (path != null) {
            onImage(decodeFile(path));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            onImage(decodeUri(data.getData()));
        }
    }

    private void onImage(Bitmap bitmap) {
        String text = bitmap == null ? null : readCode(bitmap);
        if (text == null) {
            statusView.setText("未能识别二维码，请重新选择图片");
            return;
        }
        if (config.isPlayBeep()) {
            // The library plays its bundled beep sound through its BeepManager, but this stub
            // sounds a ToneGenerator tone instead and only logs when no tone can be made.
            beep();
        }
        if (config.isShake()) {
            shake();
        }
        ScanCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onResult(text);
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
        finish();
    }

    /**
     * The text of the QR code in the image, or null when none can be read.
     */
    static String readCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(binary, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private Bitmap decodeUri(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = sampleSize(options);
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.e("CaptureActivity", "cannot read " + uri, e);
            return null;
        }
    }

    private static int sampleSize(BitmapFactory.Options options) {
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private void beep() {
        try {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (RuntimeException e) {
            Log.w("CaptureActivity", "no beep", e);
        }
    }

    private void shake() {
        try {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        } catch (RuntimeException e) {
            Log.w("CaptureActivity", "no vibration", e);
        }
    }
}
