package com.webank.mbank.ocr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.mbank.wehttp.WeReq;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.util.ServerConfig;

/**
 * Stand-in for the OCR SDK's camera scan screen. There is no camera here: the card's two sides are
 * the image files it is fed (frontImagePath / backImagePath, or the system properties
 * "qcr.ocr.front" / "qcr.ocr.back"). It looks for them once a second until the bundle's scan_time
 * runs out, saves copies as the full card images, then fetches the OCR service's record for the
 * order (GET {server}/sdk/ocr/result) and reports the outcome to the SDK's listener.
 */
public class OcrScanActivity extends Activity {
    /** The fed image of the card's front (portrait) side. */
    public static String frontImagePath;
    /** The fed image of the card's back (authority) side. */
    public static String backImagePath;

    static final String RESULT_PATH = "/sdk/ocr/result";

    /** The OCR service's answer. */
    static class OcrResultResponse {
        String code;
        String msg;
        EXIDCardResult result;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scanStep = this::scan;
    private WbCloudOcrSDK sdk;
    private TextView tipText;
    private ImageView frontView;
    private ImageView backView;
    private long deadline;
    private boolean fetching;
    private boolean done;
    private WeReq request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = WbCloudOcrSDK.getInstance();
        Bundle options = sdk.getOptions();
        setContentView(buildViews(options));
        deadline = SystemClock.uptimeMillis() + options.getLong("scan_time", 20000L);
        if (sdk.getInputData() == null) {
            finishWith(WbCloudOcrSDK.CODE_PARAMS, "传入参数有误", null);
            return;
        }
        handler.post(scanStep);
    }

    private LinearLayout buildViews(Bundle options) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int barColor = parseColor(options.getString("title_bar_color"), Color.WHITE);
        int textColor = isLight(barColor) ? Color.BLACK : Color.WHITE;
        bar.setBackgroundColor(barColor);
        TextView cancel = new TextView(this);
        cancel.setText("取消");
        cancel.setTextColor(textColor);
        cancel.setPadding(24, 24, 24, 24);
        cancel.setOnClickListener(v -> finishWith(WbCloudOcrSDK.CODE_USER_CANCEL, "用户取消操作", null));
        TextView title = new TextView(this);
        title.setText(options.getString("title_bar_content", "身份证识别"));
        title.setTextColor(textColor);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        tipText = new TextView(this);
        tipText.setGravity(Gravity.CENTER);
        tipText.setPadding(24, 24, 24, 24);
        tipText.setText("请将身份证放入框内");
        root.addView(tipText);

        frontView = new ImageView(this);
        backView = new ImageView(this);
        for (ImageView view : new ImageView[]{frontView, backView}) {
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }

        String mask = options.getString("water_mask_text");
        if (!TextUtils.isEmpty(mask)) {
            TextView maskText = new TextView(this);
            maskText.setText(mask);
            maskText.setTextColor(Color.GRAY);
            maskText.setGravity(Gravity.CENTER);
            root.addView(maskText);
        }
        return root;
    }

    /** One look at the fed images; tries again a second later until scan_time is used up. */
    private void scan() {
        if (done || fetching) {
            return;
        }
        File front = readableImage(frontImagePath, "qcr.ocr.front", frontView);
        File back = readableImage(backImagePath, "qcr.ocr.back", backView);
        if (front != null && back != null) {
            fetch(front, back);
        } else if (SystemClock.uptimeMillis() >= deadline) {
            finishWith(WbCloudOcrSDK.CODE_SCAN_TIMEOUT, "识别超时，请重试", null);
        } else {
            tipText.setText(front == null ? "请将身份证人像面放入框内" : "请将身份证国徽面放入框内");
            handler.postDelayed(scanStep, 1000);
        }
    }

    private File readableImage(String path, String property, ImageView view) {
        if (TextUtils.isEmpty(path)) {
            path = System.getProperty(property);
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        view.setImageBitmap(bitmap);
        return file;
    }

    private void fetch(File front, File back) {
        fetching = true;
        tipText.setText("正在识别...");
        final WbCloudOcrSDK.InputData input = sdk.getInputData();
        final String frontSaved;
        final String backSaved;
        try {
            File dir = new File(getCacheDir(), "wbocr");
            dir.mkdirs();
            frontSaved = copy(front, new File(dir, input.orderNo + "_front" + extension(front))).getAbsolutePath();
            backSaved = copy(back, new File(dir, input.orderNo + "_back" + extension(back))).getAbsolutePath();
        } catch (IOException e) {
            finishWith(WbCloudOcrSDK.CODE_SCAN_TIMEOUT, "身份证图片保存失败：" + e.getMessage(), null);
            return;
        }
        String url = ServerConfig.serverUrl + RESULT_PATH
                + "?orderNo=" + encode(input.orderNo)
                + "&appId=" + encode(input.appId)
                + "&userId=" + encode(input.userId)
                + "&nonce=" + encode(input.nonce)
                + "&sign=" + encode(input.sign);
        request = WeReq.get(url).execute(OcrResultResponse.class, new WeReq.WeCallback<OcrResultResponse>() {
            @Override
            public void onStart(WeReq weReq) {
            }

            @Override
            public void onSuccess(WeReq weReq, OcrResultResponse response) {
                if (WbCloudOcrSDK.CODE_SUCCESS.equals(response.code) && response.result != null) {
                    EXIDCardResult result = response.result;
                    result.orderNo = input.orderNo;
                    result.frontFullImageSrc = frontSaved;
                    result.backFullImageSrc = backSaved;
                    result.frontWarning = warning(result.frontWarning, frontView);
                    result.backWarning = warning(result.backWarning, backView);
                    finishWith(WbCloudOcrSDK.CODE_SUCCESS, "识别成功", result);
                } else {
                    finishWith(TextUtils.isEmpty(response.code) ? WbCloudOcrSDK.CODE_NETWORK : response.code,
                            TextUtils.isEmpty(response.msg) ? "识别失败" : response.msg, null);
                }
            }

            @Override
            public void onFailed(WeReq weReq, int errorType, int errorCode, String message, IOException exception) {
                finishWith(WbCloudOcrSDK.CODE_NETWORK, "网络异常，请重试", null);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWith(WbCloudOcrSDK.CODE_USER_CANCEL, "用户取消操作", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
        finishWith(WbCloudOcrSDK.CODE_USER_CANCEL, "用户取消操作", null);
    }

    /** Reports once, then closes the screen. */
    private void finishWith(String code, String message, EXIDCardResult result) {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacks(scanStep);
        if (!isFinishing()) {
            finish();
        }
        sdk.finishScan(code, message, result);
    }

    /**
     * A side's 8-digit warning, "1" marking a failed check: what the service's record holds (none
     * means every check passed), and the photo's own check as the SDK makes it on the device: a
     * side with no detail, one flat colour, shows no card and fails the first check.
     */
    private static String warning(String recorded, ImageView side) {
        char[] warning = (recorded == null ? "00000000" : recorded).toCharArray();
        Bitmap photo = ((BitmapDrawable) side.getDrawable()).getBitmap();
        int stepX = Math.max(1, photo.getWidth() / 64);
        int stepY = Math.max(1, photo.getHeight() / 64);
        int first = photo.getPixel(0, 0);
        boolean flat = true;
        for (int y = 0; y < photo.getHeight() && flat; y += stepY) {
            for (int x = 0; x < photo.getWidth() && flat; x += stepX) {
                int pixel = photo.getPixel(x, y);
                flat = Math.abs(Color.red(pixel) - Color.red(first)) <= 16
                        && Math.abs(Color.green(pixel) - Color.green(first)) <= 16
                        && Math.abs(Color.blue(pixel) - Color.blue(first)) <= 16;
            }
        }
        if (flat) {
            warning[0] = '1';
        }
        return new String(warning);
    }

    private static File copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return to;
    }

    private static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : ".jpg";
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int parseColor(String color, int fallback) {
        try {
            return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static boolean isLight(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 160;
    }
}
