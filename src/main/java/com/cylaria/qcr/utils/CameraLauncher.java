package com.cylaria.qcr.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts picking pictures from the album or taking them with the camera. Either way the calling
 * activity gets the picture paths back in onActivityResult, as a String list under "select_result".
 */
public class CameraLauncher {
    /**
     * Intent extra of the result: an ArrayList&lt;String&gt; of picture file paths.
     */
    public static final String EXTRA_RESULT = "select_result";
    /**
     * Request code under which openCameraFromActivity's result comes back.
     */
    public static final int REQUEST_CAMERA = 101;
    /**
     * Selector modes: one picture, or up to maxCount pictures.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Opens the album. With showCamera the album choice also offers the in-app camera.
     */
    public static void startSelector(int maxCount, int mode, boolean showCamera, Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PhotoPickActivity.class);
        intent.putExtra(PhotoPickActivity.EXTRA_SOURCE, PhotoPickActivity.SOURCE_ALBUM);
        intent.putExtra(PhotoPickActivity.EXTRA_MAX_COUNT, mode == MODE_MULTI ? maxCount : 1);
        intent.putExtra(PhotoPickActivity.EXTRA_SHOW_CAMERA, showCamera);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the in-app camera; the result comes back under REQUEST_CAMERA.
     */
    public static void openCameraFromActivity(Activity activity) {
        Intent intent = new Intent(activity, PhotoPickActivity.class);
        intent.putExtra(PhotoPickActivity.EXTRA_SOURCE, PhotoPickActivity.SOURCE_CAMERA);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }
}
