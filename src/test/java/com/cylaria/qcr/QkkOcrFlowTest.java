/*
 * Robolectric tests that drive the in-app verification screens one at a time against QcrServer,
 * acting as a user does: tapping views, answering dialogs, feeding activity results and advancing
 * the main looper's clock. Screens are opened through open(), which keeps their controllers in
 * screens so close() or closeScreens() can take them through pause, stop and destroy. device()
 * runs before each test and gives it mounted storage, two cameras and recording profiles. A
 * recording test must first report the preview surface with surfaceCreated(), since no camera
 * exists before that, and then reads the recorder through reflection with recording(). Uploads are
 * checked on the server-side user record, and routing is checked by the class name of the next
 * started screen.
 */
package com.cylaria.qcr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cylaria.qcr.activity.main.MainActivity;
import com.cylaria.qcr.api.net.ProgressRequestBody;
import com.cylaria.qcr.api.net.base.ApiCallback;
import com.cylaria.qcr.qkkocr.FaceVerifyRecordActivity;
import com.cylaria.qcr.qkkocr.IdCardUpdataActivity;
import com.cylaria.qcr.qkkocr.OfficeDetailActicity;
import com.cylaria.qcr.qkkocr.OfficeListActivity;
import com.cylaria.qcr.qkkocr.QkkFaceVerifyMainActivity;
import com.cylaria.qcr.qkkocr.QkkIDOcrResultActivity;
import com.cylaria.qcr.qkkocr.QkkOcrStartActivity;
import com.cylaria.qcr.qkkocr.VideoVerifyPlayingActivity;
import com.cylaria.qcr.qkkocr.VideoVerifyRecordActivity;
import com.cylaria.qcr.utils.PhotoPickActivity;
import com.cylaria.qcr.utils.camera.Camera_Activity;
import com.yanzhenjie.permission.PermissionActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import server.QcrServer;

/**
 * The in-app verification path (issue 6): start screen, ID card, face-code video, willingness
 * video and the documents, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QkkOcrFlowTest extends AppTestBase {
    /**
     * Controllers of each screen opened through open() and not yet closed by close();
     * closeScreens() destroys whatever remains after each test.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void device() {
        // What a phone gives: mounted storage, a back and a front camera, and a recording profile.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Camera id 0 gets facing 0 (CAMERA_FACING_BACK) and id 1 gets facing 1
            // (CAMERA_FACING_FRONT), so the assertions below can compare the last opened camera id
            // against the facing constants.
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
            // Each camera records at 1280x720 with a 2,000,000 bit rate and 30 frames;
            // willingnessRecorderUsesTheFrontCamerasOwnProfile clears these and installs its own.
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_720P,
                    ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_720P, 2, 2, 2000000, 30, 1280, 720, 3, 96000, 44100, 1));
        }
    }

    /** Opens a screen as its opener's intent would, to be closed after the test. */
    private <A extends Activity> A open(Class<A> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the screen is fully
        // shown before the test touches it. setClass retargets the intent, so a caller may pass
        // either an intent another screen started or a bare new Intent().
        ActivityController<A> screen = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Destroys a screen as the system does once it has finished. */
    private void close(Activity activity) {
        // Matches by identity, so an activity not opened through open(), or one already closed, is
        // left alone.
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() == activity) {
                // Pause and stop come before destroy, so the screen's own teardown runs in the
                // order the system uses.
                screen.pause().stop().destroy();
                // The method returns right after this removal, because continuing the for-each
                // over the changed list would throw ConcurrentModificationException.
                screens.remove(screen);
                return;
            }
        }
    }

    @After
    public void closeScreens() {
        // Screens left open would stay on the event bus for the next test.
        for (ActivityController<? extends Activity> screen : screens) {
            // Only controllers still in screens are destroyed here, so a screen already closed
            // with close() is not destroyed a second time.
            screen.pause().stop().destroy();
        }
    }

    /** A user whose real-name check is not done, with the card the issuing office holds. */
    private static QcrServer.User user(String mobile) {
        // The card's name and number are what the result screen must show after the ID card upload
        // in idCardSidesAreReadByTheServerShownAndConfirmed.
        QcrServer.User user = loginAs(mobile);
        user.card = TestImages.card("王五", "110101199003031234");
        return user;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // screen has no view with that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String startedClass() {
        // The class name of the next started screen, used by the routing assertions.
        return waitForStarted().getComponent().getClassName();
    }

    /** The view showing exactly this text in the latest dialog, when that dialog shows. */
    private static View inDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            // findViewsWithText matches text case-insensitively and as a substring, so the filter
            // on the next line keeps only views whose text equals the wanted one exactly.
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            found.removeIf(view -> !text.equals(((TextView) view).getText().toString()));
        }
        // Gives null when no dialog is showing or nothing matches; when several views match, the
        // first in traversal order is returned.
        return found.isEmpty() ? null : found.get(0);
    }

    private static void back(Activity activity) {
        // Key down and then key up, as a hardware back press sends them; Activity's default back
        // handling acts on the up event, so both events are needed.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Covers the start screen: a refused camera permission ends in a toast, the entry button opens
     * ID card upload, and both the on-screen back and the hardware back ask for confirmation
     * before the screen finishes.
     */
    @Test
    public void startAsksPermissionsOpensInAppPathAndBackAsksBeforeLeaving() {
        user("13700000001");
        // With verifyType set to QKK, the entry button leads to IdCardUpdataActivity, as asserted
        // below.
        server.verifyType = "QKK";
        // The permission is denied before the screen opens, so the screen's check at start-up goes
        // through AndPermission's request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        QkkOcrStartActivity start = open(QkkOcrStartActivity.class, new Intent());
        // AndPermission asks whether to show its rationale first, then requests.
        Robolectric.buildActivity(PermissionActivity.class, waitForStarted()).setup();
        Activity permission = Robolectric.buildActivity(PermissionActivity.class, waitForStarted()).setup().get();
        // The third started intent is the system permission request made by PermissionActivity;
        // its extra lists the names asked, here only the camera.
        String[] asked = waitForStarted().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked);
        // Answering with a denial ends the request, and the start screen reports it with the toast
        // checked on the next line.
        permission.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> start.getString(R.string.you_need_open_writeAndCamera_str).equals(ShadowToast.getTextOfLatestToast()));

        click(start.findViewById(R.id.tv_into));
        assertEquals(IdCardUpdataActivity.class.getName(), startedClass());

        // The on-screen back view is the first child of the title's parent.
        View onScreenBack = ((ViewGroup) start.findViewById(R.id.titleTextView).getParent()).getChildAt(0);
        click(onScreenBack);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button only dismisses the dialog, and the screen keeps running.
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertFalse(start.isFinishing());
        // The hardware back press shows the same confirmation, and it still does not finish the
        // screen by itself.
        back(start);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(start.isFinishing());
        // Only the positive button finishes the start screen.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(start.isFinishing());
    }

    /** Picks a picture for one side as a person does: the side's frame, then album or camera. */
    private static void pick(IdCardUpdataActivity upload, int side, boolean camera, File picture) {
        // Tapping the side's frame opens a choice sheet, and the sheet must close once a source is
        // chosen.
        click(upload.findViewById(side));
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(camera ? R.id.photo_choose_dialog_takep : R.id.photo_choose_dialog_album));
        assertFalse(sheet.isShowing());
        // The upload screen hands the choice to PhotoPickActivity, which in turn starts the camera
        // or album source; that source is read as the next started intent.
        Intent pickIntent = waitForStarted();
        PhotoPickActivity picker = Robolectric.buildActivity(PhotoPickActivity.class, pickIntent).setup().get();
        Intent source = waitForStarted();
        // The camera screen answers with a list that holds the picture's path under its key, while
        // the album answers with the file's Uri as data; the tests use both forms.
        Intent answer = camera
                ? new Intent().putStringArrayListExtra(Camera_Activity.PICTURE_DATA_KEY, new ArrayList<>(Collections.singletonList(picture.getPath())))
                : new Intent().setData(Uri.fromFile(picture));
        // The source's result goes to the picker first. The picker's own result code and intent
        // are then delivered to the upload screen under the intent that started the picker, as the
        // system routes it.
        shadowOf(picker).receiveResult(source, Activity.RESULT_OK, answer);
        shadowOf(upload).receiveResult(pickIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static int rgbAt(String base64) throws Exception {
        // Decodes the base64 image bytes with ImageIO and returns the ARGB value of pixel (0,0). A
        // picture filled with 0xff3366cc reads back as 0xff3366cc, so an uploaded image can be
        // matched to its source by colour.
        return javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(base64))).getRGB(0, 0);
    }

    /**
     * Each tap of upload with a side missing gives a toast, and the toast differs before and after
     * the front is picked; the screen stays open and starts nothing.
     */
    @Test
    public void idCardUploadRefusesAMissingSide() throws Exception {
        user("13700000002");
        IdCardUpdataActivity upload = open(IdCardUpdataActivity.class, new Intent());
        click(upload.findViewById(R.id.tv_updata));
        assertEquals("请上传身份证人像面", ShadowToast.getTextOfLatestToast());
        pick(upload, R.id.front_frame, false, TestImages.pngFile(upload.getCacheDir(), "front.png", 0xff3366cc));
        click(upload.findViewById(R.id.tv_updata));
        assertEquals("请上传身份证国徽面", ShadowToast.getTextOfLatestToast());
        assertFalse(upload.isFinishing());
        // pick() has already taken the intents it caused, so any intent left here would have come
        // from the refused upload taps.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void idCardSidesAreReadByTheServerShownAndConfirmed() throws Exception {
        QcrServer.User user = user("13700000003");
        IdCardUpdataActivity upload = open(IdCardUpdataActivity.class, new Intent());
        // Front and back use different colours, 0xff3366cc and 0xffcc6633, so the server-side
        // images below show which picture went to which side.
        File front = TestImages.pngFile(upload.getCacheDir(), "front.png", 0xff3366cc);
        pick(upload, R.id.front_frame, false, front);
        // The front comes from the album and the back from the camera, so both answer forms of
        // pick() are exercised.
        pick(upload, R.id.front_back, true, TestImages.pngFile(upload.getCacheDir(), "back.png", 0xffcc6633));
        click(upload.findViewById(R.id.tv_updata));

        Intent resultIntent = waitForStarted();
        assertEquals(QkkIDOcrResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        // The result screen is opened from the very intent the upload started, so it shows the
        // fields that intent carries.
        QkkIDOcrResultActivity result = open(QkkIDOcrResultActivity.class, resultIntent);
        // The upload screen finishes once it has handed over to the result screen.
        assertTrue(upload.isFinishing());
        assertEquals(0xff3366cc, rgbAt(user.frontImage));
        assertEquals(0xffcc6633, rgbAt(user.backImage));
        // The result screen receives the local path of the front picture.
        assertEquals(front.getPath(), result.getIntent().getStringExtra("faceIdCardImgUrl"));
        // The name and number match the card set in user(); the nation and validity fields are
        // what the server returns for that card.
        assertEquals("王五", text(result, R.id.tv_result_name));
        assertEquals("110101199003031234", text(result, R.id.tv_result_idnum));
        assertEquals("汉", text(result, R.id.tv_result_nation));
        assertEquals("2015.01.01-2035.01.01", text(result, R.id.tv_result_time));
        // Both images load asynchronously, so the test waits until both views hold a drawable.
        waitFor(() -> ((ImageView) result.findViewById(R.id.image_result_face)).getDrawable() != null
                && ((ImageView) result.findViewById(R.id.image_result_back)).getDrawable() != null);
        // Confirming opens the face screen and finishes the result screen.
        click(result.findViewById(R.id.tv_result_ok));
        assertEquals(QkkFaceVerifyMainActivity.class.getName(), startedClass());
        assertTrue(result.isFinishing());
    }

    @Test
    public void faceScreenShowsTheServersCodeAndStartsRecordingWithIt() {
        QcrServer.User user = user("13700000004");
        // The face code fetch needs the user's front image on the server;
        // failedCodeFetchOffersRetryOrExit shows the fetch failing without one.
        user.frontImage = TestImages.pngBase64(0xff3366cc);
        QkkFaceVerifyMainActivity face = open(QkkFaceVerifyMainActivity.class, new Intent());
        // The code arrives asynchronously, and empty text means it has not yet arrived.
        waitFor(() -> !text(face, R.id.tv_read_num).isEmpty());
        assertEquals(user.faceCode.get("code"), text(face, R.id.tv_read_num));
        // The code the server issued is still valid at the moment it is shown.
        assertTrue((long) user.faceCode.get("expireTimeMillis") > System.currentTimeMillis());
        click(face.findViewById(R.id.tv_start_record));
        Intent record = waitForStarted();
        assertEquals(FaceVerifyRecordActivity.class.getName(), record.getComponent().getClassName());
        // The recording screen gets the same code as an extra and shows it while recording.
        assertEquals(user.faceCode.get("code"), record.getStringExtra("code"));
    }

    @Test
    public void failedCodeFetchOffersRetryOrExit() {
        QcrServer.User user = user("13700000005");
        // The user has no front image yet, so the first fetch fails and the retry dialog appears.
        QkkFaceVerifyMainActivity face = open(QkkFaceVerifyMainActivity.class, new Intent());
        waitFor(() -> inDialog("获取验证码失败，是否重新获取？") != null);
        // Setting the image before tapping retry lets the second fetch succeed.
        user.frontImage = TestImages.pngBase64(0xff3366cc);
        click(inDialog("重新获取"));
        waitFor(() -> !text(face, R.id.tv_read_num).isEmpty());
        assertEquals(user.faceCode.get("code"), text(face, R.id.tv_read_num));

        // A fresh screen with the image removed fails again; this time the exit option is taken,
        // and the screen finishes.
        user.frontImage = null;
        QkkFaceVerifyMainActivity again = open(QkkFaceVerifyMainActivity.class, new Intent());
        waitFor(() -> inDialog("退出") != null);
        click(inDialog("退出"));
        assertTrue(again.isFinishing());
    }

    /** The preview surface appears, as the device reports it. */
    private static void surfaceCreated(Activity activity) {
        // The fake holder keeps the callbacks the screen registered; the test invokes them itself
        // to report the surface.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.record_surfaceView)).getFakeSurfaceHolder();
        // Iterates over a copy, because a callback may add or remove callbacks on the holder while
        // it runs, and changing the live list would break the iteration.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException. setAccessible lets private fields be read.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The recorder of the screen, checked to record from the camera, with its file as a device writes it. */
    private static String recording(Activity activity) throws Exception {
        // Reads the screen's private mediaRecorder and checks two things: that it is recording,
        // and that it uses the same Camera object the screen holds in its camera field.
        MediaRecorder recorder = (MediaRecorder) field(activity, "mediaRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertEquals(field(activity, "camera"), shadowOf(recorder).getCamera());
        // Writes a few bytes at the output path so a file is there, as after a real recording, for
        // the screens that read it next.
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        return shadowOf(recorder).getOutputPath();
    }

    @Test
    public void faceRecordingPreviewsFrontCameraForSixSecondsThenPlaysBack() throws Exception {
        // The code passed as an extra is shown on screen exactly as given.
        FaceVerifyRecordActivity record = open(FaceVerifyRecordActivity.class, new Intent().putExtra("code", "4321"));
        assertEquals("4321", text(record, R.id.tv_read_num));
        surfaceCreated(record);
        Camera camera = (Camera) field(record, "camera");
        // Camera id 1 is the front camera set up in device(), so this confirms the face screen
        // opened the front one.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        // Picks the supported preview size with the largest area (width times height); the screen
        // must have chosen exactly that size.
        Camera.Size largest = camera.getParameters().getSupportedPreviewSizes().stream()
                .max(java.util.Comparator.comparingInt(size -> size.width * size.height)).get();
        assertEquals(largest, camera.getParameters().getPreviewSize());

        // The first tap starts recording, and recording() confirms it.
        click(record.findViewById(R.id.image_start));
        String path = recording(record);
        // A second tap while recording does not stop the recording; it only shows a toast.
        click(record.findViewById(R.id.image_start));
        assertEquals("正在录制", ShadowToast.getTextOfLatestToast());
        // After six seconds on the main looper the recording ends by itself, and playback starts
        // with that file and with type "face".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent play = waitForStarted();
        assertEquals(VideoVerifyPlayingActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(path, play.getStringExtra("videoPath"));
        assertEquals("face", play.getStringExtra("type"));
    }

    @Test
    public void willingnessRecordingSwitchesCameraOnlyWhenIdleAndRecordsFifteenSeconds() throws Exception {
        VideoVerifyRecordActivity record = open(VideoVerifyRecordActivity.class, new Intent());
        surfaceCreated(record);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        // While idle, rightImg switches cameras from the front (id 1) to the back (id 0), and the
        // new camera previews.
        click(record.findViewById(R.id.rightImg));
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf((Camera) field(record, "camera")).isPreviewing());

        click(record.findViewById(R.id.image_start));
        String path = recording(record);
        // While recording, the switch is refused with a toast, and the back camera stays the last
        // one opened.
        click(record.findViewById(R.id.rightImg));
        assertEquals("视频录制中，不允许调转摄像头", ShadowToast.getTextOfLatestToast());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        // After 14 seconds nothing has started; one more second makes 15 and the player opens, so
        // the recording stops between 14 and 15 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent play = waitForStarted();
        assertEquals(VideoVerifyPlayingActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(path, play.getStringExtra("videoPath"));
        // This screen sends type "yiyuan", where the face screen sends "face", and the recorder
        // finishes itself after handing over.
        assertEquals("yiyuan", play.getStringExtra("type"));
        assertTrue(record.isFinishing());
    }

    /** A recorded video on the device's storage, with the metadata the device reports for it. */
    private static String video(String name) throws Exception {
        // The file sits under external storage, which device() reports as mounted.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), ("video " + name).getBytes());
        // Width, height and bit rate are registered for this path, which the upload needs;
        // uploadOfAVideoWithoutMetadataEndsTheWaitAndSaysSo leaves them out.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "2000000");
        return file.getPath();
    }

    private VideoVerifyPlayingActivity player(String videoPath, String type) {
        // Opens the player with the two extras it reads, videoPath and type.
        return open(VideoVerifyPlayingActivity.class, new Intent().putExtra("videoPath", videoPath).putExtra("type", type));
    }

    @Test
    public void playerPlaysPausesSeeksAndRecordsAgain() throws Exception {
        String path = video("again.mp4");
        VideoVerifyPlayingActivity player = player(path, "yiyuan");
        VideoView video = player.findViewById(R.id.video);
        assertEquals(path, shadowOf(video).getVideoPath());
        // Playback starts as soon as the player opens, and image_start toggles between pause and
        // play.
        assertTrue(video.isPlaying());
        click(player.findViewById(R.id.image_start));
        assertFalse(video.isPlaying());
        click(player.findViewById(R.id.image_start));
        assertTrue(video.isPlaying());
        SeekBar seekbar = player.findViewById(R.id.seekbar);
        // The test sets the bar's max itself. A progress of 3000 out of 6000 seeks the video to
        // 3000, so the player uses the progress value directly as the position.
        seekbar.setMax(6000);
        seekbar.setProgress(3000);
        // The seek happens when the drag ends, so the test calls the listener's stop-tracking
        // callback directly.
        shadowOf(seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(seekbar);
        assertEquals(3000, video.getCurrentPosition());

        // Recording again opens the willingness recorder, finishes the player and deletes the old
        // file.
        click(player.findViewById(R.id.record_again));
        assertEquals(VideoVerifyRecordActivity.class.getName(), startedClass());
        assertTrue(player.isFinishing());
        assertFalse(new File(path).exists());
    }

    /** Uploads a face video from the player; the routing arrives after the player is gone. */
    private String uploadFaceVideo(String name) throws Exception {
        String path = video(name);
        VideoVerifyPlayingActivity player = player(path, "face");
        click(player.findViewById(R.id.tv_update));
        // Waits until the upload has made the player finish, then destroys it with close() before
        // reading which screen was started.
        waitFor(player::isFinishing);
        close(player);
        String next = startedClass();
        // The uploaded recording is deleted from storage once it has been sent.
        assertFalse(new File(path).exists());
        return next;
    }

    @Test
    public void faceVideoUploadIsStoredAndRoutesByTheUsersAuthState() throws Exception {
        QcrServer.User user = user("13700000006");
        user.frontImage = TestImages.pngBase64(0xff3366cc);
        QkkFaceVerifyMainActivity face = open(QkkFaceVerifyMainActivity.class, new Intent());
        waitFor(() -> !text(face, R.id.tv_read_num).isEmpty());

        // After the first upload the real-name check is done. With no video auth yet, the route is
        // the willingness recorder, and the face screen finishes as well.
        assertEquals(VideoVerifyRecordActivity.class.getName(), uploadFaceVideo("face1.mp4"));
        assertEquals("video face1.mp4", new String(user.faceVideo));
        assertTrue(user.realNameDone);
        assertTrue(face.isFinishing());
        // Routing follows the user's flags: videoAuth alone leads to the document list, and
        // videoAuth together with signAuth leads to MainActivity.
        user.videoAuth = true;
        assertEquals(OfficeListActivity.class.getName(), uploadFaceVideo("face2.mp4"));
        user.signAuth = true;
        assertEquals(MainActivity.class.getName(), uploadFaceVideo("face3.mp4"));
    }

    @Test
    public void willingnessVideoUploadIsStoredAndOpensMain() throws Exception {
        QcrServer.User user = user("13700000007");
        VideoVerifyPlayingActivity player = player(video("willing.mp4"), "yiyuan");
        click(player.findViewById(R.id.tv_update));
        // Here the route is read right after the tap, with no wait for the player to finish.
        assertEquals(MainActivity.class.getName(), startedClass());
        assertEquals("video willing.mp4", new String(user.willingVideo));
        assertTrue(user.videoAuth);
        assertTrue(player.isFinishing());
    }

    @Test
    public void uploadBodyWrittenTwiceGoesWholeToEachSinkAndCountsAgain() throws Exception {
        List<Long> progress = new ArrayList<>();
        // The callback has a null target; only onProgress matters here, and it records each
        // reported byte count.
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.parse("video/mp4"), "video face.mp4"),
                new ApiCallback<Object, Object>(null) {
                    @Override
                    public String getUrl() {
                        return null;
                    }

                    @Override
                    public void onProgress(Object target, long current, long total) {
                        progress.add(current);
                    }
                });
        // A logging interceptor reads the body first; then it goes out on the connection.
        body.writeTo(new Buffer());
        Buffer sent = new Buffer();
        // The second write stands for sending the body on the connection.
        body.writeTo(sent);
        assertEquals("video face.mp4", sent.readUtf8());
        // "video face.mp4" is 14 bytes. Each write reports 14 once, so the count restarts for each
        // write instead of summing to 28, and the second sink still receives the whole body.
        assertEquals(Arrays.asList(14L, 14L), progress);
    }

    @Test
    public void documentsAreListedAndShownAsPdf() {
        QcrServer.User user = user("13700000008");
        OfficeListActivity list = open(OfficeListActivity.class, new Intent());
        ListView documents = list.findViewById(R.id.list_contract);
        // The list fills asynchronously, and this user should get exactly one document.
        waitFor(() -> documents.getCount() == 1);
        // populateItems makes the ListView create its rows, so getChildAt(0) returns the first
        // row.
        shadowOf(documents).populateItems();
        assertEquals("授权委托书", ((TextView) documents.getChildAt(0).findViewById(R.id.tv_contract_name)).getText().toString());
        shadowOf(documents).performItemClick(0);
        Intent detailIntent = waitForStarted();
        assertEquals(OfficeDetailActicity.class.getName(), detailIntent.getComponent().getClassName());
        // The detail screen receives "qcr-" followed by the user's id, under the nsrmc extra.
        assertEquals("qcr-" + user.id, detailIntent.getStringExtra("nsrmc"));
        OfficeDetailActicity detail = open(OfficeDetailActicity.class, detailIntent);
        com.github.barteksc.pdfviewer.PDFView pdf = detail.findViewById(R.id.pdfView);
        // The PDF loads asynchronously and should have exactly one page.
        waitFor(() -> pdf.getPageCount() == 1);
    }

    // Issue 21: the face recording screen without permission, storage or a finished recording,
    // and a document body that does not decode.

    @Test
    public void faceRecordingOpensTheCameraOnlyOnceThePermissionIsGranted() throws Exception {
        // With the permission denied before opening, the screen asks through AndPermission at
        // start, which produces the same three started intents as in the start screen test.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        FaceVerifyRecordActivity record = open(FaceVerifyRecordActivity.class, new Intent().putExtra("code", "4321"));
        Robolectric.buildActivity(PermissionActivity.class, waitForStarted()).setup();
        Activity permission = Robolectric.buildActivity(PermissionActivity.class, waitForStarted()).setup().get();
        String[] asked = waitForStarted().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // The surface appears before any answer to the permission request.
        surfaceCreated(record);
        // Camera.open throws on a device while the permission is not granted.
        assertNull(field(record, "camera"));

        // Both steps are needed: granting makes later permission checks pass, and the result
        // callback is what tells the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        permission.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs the work the result posted on the main looper, which opens the camera and starts
        // the preview.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((Camera) field(record, "camera")).isPreviewing());
    }

    @Test
    public void faceRecordingThatNeverStartedOpensNoPlayback() {
        // With storage unmounted the recording cannot start, so tapping start and waiting out the
        // face recording's six seconds opens no player, and the screen stays open.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        FaceVerifyRecordActivity record = open(FaceVerifyRecordActivity.class, new Intent().putExtra("code", "4321"));
        surfaceCreated(record);
        click(record.findViewById(R.id.image_start));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(record.isFinishing());
    }

    @Test
    public void faceRecordingLeftMidwayIsDroppedAndRecordsAnewOnReturn() throws Exception {
        FaceVerifyRecordActivity record = open(FaceVerifyRecordActivity.class, new Intent().putExtra("code", "4321"));
        // The controller is kept so the test can pause, stop, restart and resume this same screen.
        ActivityController<? extends Activity> screen = controller(record);
        surfaceCreated(record);
        click(record.findViewById(R.id.image_start));
        recording(record);
        // Two of the six seconds pass before the screen is paused and stopped. Six more seconds
        // then pass with no playback, so the countdown was dropped on stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Back on screen, the surface is reported again and a new recording runs its full six
        // seconds. Exactly one playback starts, and it is for the new file.
        screen.restart().resume();
        surfaceCreated(record);
        click(record.findViewById(R.id.image_start));
        String path = recording(record);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent play = waitForStarted();
        assertEquals(VideoVerifyPlayingActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(path, play.getStringExtra("videoPath"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void faceRecordingPausedWithItsSurfaceKeptPreviewsAgainOnResume() throws Exception {
        FaceVerifyRecordActivity record = open(FaceVerifyRecordActivity.class, new Intent().putExtra("code", "4321"));
        surfaceCreated(record);
        // A dialog over the screen pauses it; its surface stays.
        controller(record).pause().resume();
        // Pausing and resuming without a new surfaceCreated call still leaves the camera
        // previewing.
        assertTrue(shadowOf((Camera) field(record, "camera")).isPreviewing());
    }

    @Test
    public void documentBodyThatDoesNotDecodeShowsNoDocument() {
        OfficeDetailActicity detail = open(OfficeDetailActicity.class, new Intent());
        com.github.barteksc.pdfviewer.PDFView pdf = detail.findViewById(R.id.pdfView);
        // "A" is a body that does not decode. The PDFView then shows a message as its first child
        // and has zero pages.
        detail.loadPdf("A");
        waitFor(() -> "文档无法打开".equals(((TextView) pdf.getChildAt(0)).getText().toString()));
        assertEquals(0, pdf.getPageCount());
    }

    // Issue 21: the willingness recorder and the player.

    private ActivityController<? extends Activity> controller(Activity activity) {
        // Throws NoSuchElementException for an activity that was not opened through open() or has
        // already been closed.
        return screens.stream().filter(screen -> screen.get() == activity).findFirst().get();
    }

    @Test
    public void willingnessRecorderWithRefusedCameraOpensNoCameraAndNoPlayback() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        VideoVerifyRecordActivity record = open(VideoVerifyRecordActivity.class, new Intent());
        // Opening the screen with the camera denied starts the permission screen at once.
        assertEquals(PermissionActivity.class.getName(), startedClass());
        surfaceCreated(record);
        // The permission stays denied, so there is still no camera after the surface appears.
        assertNull(field(record, "camera"));
        click(record.findViewById(R.id.image_start));
        // Sixteen seconds is past the 15-second recording length, yet no player opens and the
        // screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(record.isFinishing());
    }

    @Test
    public void willingnessRecorderWithoutStorageStartsNoCountdownAndCanBeTappedAgain() throws Exception {
        // With storage unmounted, tapping start begins no recording, so no countdown runs out to
        // open the player.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        VideoVerifyRecordActivity record = open(VideoVerifyRecordActivity.class, new Intent());
        surfaceCreated(record);
        click(record.findViewById(R.id.image_start));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(record.findViewById(R.id.image_start));
        // A second tap shows no toast, so the screen does not consider itself recording after the
        // failed first tap.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void willingnessRecorderPausedWithItsSurfaceKeptRecordsAfreshOnResume() throws Exception {
        VideoVerifyRecordActivity record = open(VideoVerifyRecordActivity.class, new Intent());
        surfaceCreated(record);
        click(record.findViewById(R.id.image_start));
        recording(record);
        // Five of the 15 seconds are recorded before the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A dialog over the screen pauses it; its surface stays.
        controller(record).pause().resume();
        assertTrue(shadowOf((Camera) field(record, "camera")).isPreviewing());
        // Start is tapped again after resume, and recording() returns the path of this new
        // recording.
        click(record.findViewById(R.id.image_start));
        String path = recording(record);
        // Had the first countdown survived, it would end 10 seconds after the resume, inside this
        // 14-second wait. Nothing starts here, so only the new 15-second countdown runs, and it
        // ends after one more second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(path, waitForStarted().getStringExtra("videoPath"));
    }

    @Test
    public void willingnessRecorderShowsTheBackCameraUnrotated() {
        VideoVerifyRecordActivity record = open(VideoVerifyRecordActivity.class, new Intent());
        surfaceCreated(record);
        SurfaceView preview = record.findViewById(R.id.record_surfaceView);
        // The front camera's preview is turned by 180 degrees; after switching to the back camera
        // it is shown at 0.
        assertEquals(180f, preview.getRotation(), 0f);
        click(record.findViewById(R.id.rightImg));
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        assertEquals(0f, preview.getRotation(), 0f);
    }

    @Test
    public void willingnessRecorderUsesTheFrontCamerasOwnProfile() throws Exception {
        // A phone whose front camera records at most 640x480.
        ShadowCamcorderProfile.reset();
        // reset() drops the profiles from device(). Camera 0 (back) keeps 1280x720 under
        // QUALITY_720P, while camera 1 (front) gets only a 640x480 QUALITY_HIGH profile at a
        // 1,000,000 bit rate.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_720P, 2, 2, 2000000, 30, 1280, 720, 3, 96000, 44100, 1));
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_HIGH, 2, 2, 1000000, 30, 640, 480, 3, 96000, 44100, 1));
        VideoVerifyRecordActivity record = open(VideoVerifyRecordActivity.class, new Intent());
        surfaceCreated(record);
        click(record.findViewById(R.id.image_start));
        recording(record);
        MediaRecorder recorder = (MediaRecorder) field(record, "mediaRecorder");
        // The recorder starts on the front camera, so it must take that camera's own 640x480
        // profile rather than the back camera's 1280x720.
        assertEquals(640, shadowOf(recorder).getVideoWidth());
        assertEquals(480, shadowOf(recorder).getVideoHeight());
    }

    @Test
    public void closedPlayerStopsUpdatingItsProgress() throws Exception {
        VideoVerifyPlayingActivity player = player(video("closed.mp4"), "yiyuan");
        Handler handler = (Handler) field(player, "handler");
        Runnable updater = (Runnable) field(player, "progressUpdater");
        // While the player is open, its handler has progressUpdater pending; once close() destroys
        // the player, no such callback remains.
        assertTrue(handler.hasCallbacks(updater));
        close(player);
        assertFalse(handler.hasCallbacks(updater));
    }

    @Test
    public void uploadOfAVideoWithoutMetadataEndsTheWaitAndSaysSo() throws Exception {
        // The file is written without registering metadata, unlike the files from video().
        File file = new File(Environment.getExternalStorageDirectory(), "nometa.mp4");
        Files.write(file.toPath(), "video nometa.mp4".getBytes());
        VideoVerifyPlayingActivity player = player(file.getPath(), "yiyuan");
        click(player.findViewById(R.id.tv_update));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The upload shows a loading dialog. After the failed compression the dialog must be
        // dismissed, a toast must report the failure, and the player must stay open.
        waitFor(() -> !loading.isShowing());
        assertEquals("视频压缩失败", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());
    }
}
