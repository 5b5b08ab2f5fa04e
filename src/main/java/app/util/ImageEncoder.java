package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns the image a picker returned into Base64 text for the page. An image up to MAX_BYTES is sent
 * as it is; a larger one is scaled down to at most MAX_SIDE pixels a side and sent as JPEG.
 */
public class ImageEncoder {

    public static final int MAX_BYTES = 512 * 1024;
    public static final int MAX_SIDE = 1280;

    private static ImageEncoder instance;

    public static synchronized ImageEncoder getInstance() {
        if (instance == null) {
            instance = new ImageEncoder();
        }
        return instance;
    }

    /**
     * The Base64 text of the image the picker's result points at, or "" when there is none (the
     * picker was cancelled) or it cannot be read.
     */
    public String getImageBase64(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return "";
        }
        Uri uri = data.getData();
        try {
            byte[] bytes = read(context, uri);
            if (bytes.length > MAX_BYTES) {
                byte[] smaller = shrink(bytes);
                if (smaller != null) {
                    bytes = smaller;
                }
            }
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException | SecurityException e) {
            Log.e("ImageEncoder", "cannot read " + uri, e);
            return "";
        }
    }

    private byte[] read(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private byte[] shrink(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
