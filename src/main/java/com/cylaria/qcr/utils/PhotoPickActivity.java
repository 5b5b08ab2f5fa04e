package com.cylaria.qcr.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cylaria.qcr.utils.camera.Camera_Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Screenless step behind CameraLauncher: it opens the album picker or the in-app camera
 * (Camera_Activity), turns what comes back into picture file paths and returns them under
 * CameraLauncher.EXTRA_RESULT. Album pictures are copied into the cache folder so the caller always
 * gets a readable file path.
 */
public class PhotoPickActivity extends Activity {
    static final String EXTRA_SOURCE = "source";
    static final String EXTRA_MAX_COUNT = "max_count";
    static final String EXTRA_SHOW_CAMERA = "show_camera";
    static final String SOURCE_ALBUM = "album";
    static final String SOURCE_CAMERA = "camera";

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the picker or camera is already open; its result still arrives here.
        if (savedInstanceState != null) {
            return;
        }
        Intent source;
        if (SOURCE_CAMERA.equals(getIntent().getStringExtra(EXTRA_SOURCE))) {
            source = new Intent(this, Camera_Activity.class);
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1) > 1);
            source = Intent.createChooser(pick, "选择图片");
            if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false)) {
                source.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(this, Camera_Activity.class)});
            }
        }
        startActivityForResult(source, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            // Camera_Activity answers with paths, the album with content addresses.
            ArrayList<String> taken = data.getStringArrayListExtra(Camera_Activity.PICTURE_DATA_KEY);
            if (taken != null) {
                paths.addAll(taken);
            } else {
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        addPicture(paths, clipData.getItemAt(i).getUri());
                    }
                } else {
                    addPicture(paths, data.getData());
                }
            }
        }
        int maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 0);
        while (maxCount > 0 && paths.size() > maxCount) {
            paths.remove(paths.size() - 1);
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putStringArrayListExtra(CameraLauncher.EXTRA_RESULT, paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /**
     * Adds the file path behind uri: a file address as is, anything else copied into the cache
     * folder. Unreadable pictures are skipped.
     */
    private void addPicture(ArrayList<String> paths, Uri uri) {
        if (uri == null) {
            return;
        }
        if ("file".equals(uri.getScheme())) {
            paths.add(uri.getPath());
            return;
        }
        File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + paths.size() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return;
            }
            copy(in, file);
            paths.add(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
