/*
 * Drives the camera screen through Robolectric's camera and surface shadows. The fake surface
 * holder's callbacks are fired by hand so that the screen starts its preview. In the first test,
 * taps take pictures and a tap on the count label returns the collected paths. The second test
 * checks that a pause and resume, with the surface still alive, leaves the camera previewing
 * again.
 */
package com.cylaria.qcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylaria.qcr.utils.StringUtils;
import com.cylaria.qcr.utils.camera.Camera_Activity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraTest extends AppTestBase {

    @Test
    public void previewsTakesPicturesAndReturnsTheirPaths() {
        // A mounted SD card: the app folder goes under the storage root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only the folder above the app folder is made here. The first saved path must still have
        // StringUtils.APP_DIR as its parent, as checked below.
        new File(StringUtils.APP_DIR).getParentFile().mkdirs();
        Camera_Activity activity = Robolectric.buildActivity(Camera_Activity.class).setup().get();
        // The camera object is read by reflection from the screen's private field named camera,
        // which setup must already have filled.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        SurfaceView surface = activity.findViewById(R.id.camera_surfaceview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder does not report a surface by itself. Each registered callback is told
        // the surface exists and has a 1080x1440 size, and only after that can the preview be
        // asserted.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 1080, 1440);
        }
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());
        // These pin the choices the screen made for that 1080x1440 surface: display orientation
        // 90, preview width 640 and picture width 800.
        assertEquals(90, shadowCamera.getDisplayOrientation());
        assertEquals(640, camera.getParameters().getPreviewSize().width);
        assertEquals(800, camera.getParameters().getPictureSize().width);

        // click idles the main looper before and after the tap, so the shadow's picture callback
        // and anything it posts have run before the label is read.
        click(activity.findViewById(R.id.camera_takepicture));
        TextView count = activity.findViewById(R.id.camera_pictruenum);
        assertEquals("添加（1）", count.getText().toString());
        ArrayList<String> paths = ReflectionHelpers.getField(activity, "picturePaths");
        // The first picture is a real file placed directly in the app folder.
        assertEquals(StringUtils.APP_DIR, new File(paths.get(0)).getParent());
        assertTrue(new File(paths.get(0)).isFile());
        // The preview must be running again after the shot, or a second tap would have no live
        // preview.
        assertTrue(shadowCamera.isPreviewing());
        // The shadow's shutter gives no image bytes; a second shot hands a real image to the callback.
        Camera.PictureCallback taken = ReflectionHelpers.getField(activity, "pictureCallback");
        // The private callback is called directly with PNG bytes, which acts as a shot that
        // carries image data. It should raise the count to two and set the thumbnail.
        taken.onPictureTaken(TestImages.png(0xff336699), camera);
        assertEquals("添加（2）", count.getText().toString());
        ImageView thumbnail = activity.findViewById(R.id.camera_imageView);
        // The thumbnail bitmap is one sixth of the display width; on a 480-pixel-wide display it
        // would be 80 pixels wide.
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth() / 6,
                ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

        // Tapping the count label returns the result. The paths variable is the screen's own live
        // list, so it now holds both shots, and the extra under PICTURE_DATA_KEY must equal that
        // whole list.
        click(count);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(paths, shadowOf(activity).getResultIntent().getStringArrayListExtra(Camera_Activity.PICTURE_DATA_KEY));
        assertTrue(activity.isFinishing());
    }

    /**
     * Unlike the first test, this one prepares no storage; only the preview is checked.
     */
    @Test
    public void pauseAndResumeWithItsSurfaceKeptPreviewsAgain() {
        ActivityController<Camera_Activity> controller = Robolectric.buildActivity(Camera_Activity.class).setup();
        SurfaceView surface = controller.get().findViewById(R.id.camera_surfaceview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 1080, 1440);
        }
        // A dialog covers the screen for a moment: paused, not stopped, so the surface stays.
        controller.pause().resume();
        // The field is read after the resume, so the check covers whichever camera object the
        // screen holds at that point, even if it reopened one.
        Camera camera = ReflectionHelpers.getField(controller.get(), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
    }
}
