package com.cylaria.qcr.utils.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the preview and picture sizes for an open camera: the largest one the camera supports.
 */
public class CameraSizeUtils {

    /**
     * The largest supported preview size, or the current one when the camera lists none.
     */
    public static Camera.Size getPreviewSize(Camera camera) {
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return params.getPreviewSize();
        }
        return pickLargestSize(sizes);
    }

    /**
     * The largest supported picture size, or the current one when the camera lists none.
     */
    public static Camera.Size getPictureSize(Camera camera) {
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        if (sizes == null || sizes.isEmpty()) {
            return params.getPictureSize();
        }
        return pickLargestSize(sizes);
    }

    // 获取面积最大的尺寸
    public static Camera.Size pickLargestSize(List<Camera.Size> list) {
        // The list must not be empty. The pick is made by area alone, and with strict comparison
        // the earliest of equal-area sizes wins.
        Camera.Size size = list.get(0);
        int maxArea = size.width * size.height;

        for (Camera.Size s : list) {
            if ((s.width * s.height) > maxArea) {
                size = s;
                maxArea = s.width * s.height;
            }
        }
        return size;
    }
}
