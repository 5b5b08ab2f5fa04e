/*
 * Follows real-name verification on the server's TX_SDK path: start screen, OCR scan, review of
 * the OCR result, face capture, the real-name request and then the main screen. Static image paths
 * on OcrScanActivity and FaceVerifyActivity feed the scanner and the face camera, and
 * server.verifyType selects the path; all of this is shared state that is restored after each
 * test. The tests cover the full success path, a card warning with retake and scan timeout, the
 * help dialog and scan start on OcrMainActivity, and face failure, expired login and quitting the
 * face screen.
 */
package com.cylaria.qcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylaria.qcr.activity.main.MainActivity;
import com.cylaria.qcr.login.ocr.IDOcrResultActivity;
import com.cylaria.qcr.login.ocr.OcrMainActivity;
import com.cylaria.qcr.qkkocr.QkkOcrStartActivity;
import com.cylaria.qcr.utils.LoginPrefs;
import com.cylaria.qcr.view.ProgressHudDialog;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.mbank.ocr.OcrScanActivity;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.QcrServer;

/** Real-name verification through the OCR and face SDKs (the server's verify type TX_SDK). */
@RunWith(RobolectricTestRunner.class)
public class IdVerifySdkTest extends AppTestBase {

    @After
    public void inAppPathAgain() {
        // The server object comes from TestServer.get() and the image paths are static, so without
        // this reset the next test would inherit the SDK path and these images.
        server.verifyType = "QKK";
        OcrScanActivity.frontImagePath = OcrScanActivity.backImagePath = FaceVerifyActivity.cameraImagePath = null;
    }

    /** A logged-in user without real-name check, on the SDK path, with both card sides fed to the scanner. */
    private static QcrServer.User sdkUser(String mobile) throws Exception {
        // The card set on the server user is what the OCR returns. The front and back images get
        // different colors, so their uploads can be told apart later.
        QcrServer.User user = loginAs(mobile);
        user.card = TestImages.card("王五", "110101199003033456");
        server.verifyType = "TX_SDK";
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        OcrScanActivity.frontImagePath = TestImages.pngFile(dir, "front.png", 0xff336699).getPath();
        OcrScanActivity.backImagePath = TestImages.pngFile(dir, "back.png", 0xff996633).getPath();
        return user;
    }

    /** Taps the start screen's entry and lets the scan screen read the card. */
    private static ActivityController<QkkOcrStartActivity> startAndScan() {
        // The controller is returned rather than the activity, so callers can pause and resume the
        // start screen or check whether it finishes.
        ActivityController<QkkOcrStartActivity> start = Robolectric.buildActivity(QkkOcrStartActivity.class).setup();
        click(start.get().findViewById(R.id.tv_into));
        // Building the scan screen from its started intent is what makes it read the fed card
        // images.
        openStarted(OcrScanActivity.class);
        return start;
    }

    /** Lets the face screen capture, compare and run its wave, until the toast shows. */
    private static void faceUntilToast(String toast) {
        openStarted(FaceVerifyActivity.class);
        // String.valueOf turns a missing toast into the text "null" instead of a null pointer, so
        // polling can start before any toast exists.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return toast.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean loadingShown() {
        // True while any progress dialog is still on screen; the failure tests require it to be
        // gone once the face flow ends.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressHudDialog && d.isShowing());
    }

    @Test
    public void scanReviewFaceAndRealNameOpenMain() throws Exception {
        QcrServer.User user = sdkUser("13600000001");
        QkkOcrStartActivity start = startAndScan().get();
        // The review screen shows the server's card data; the nation and validity fields come from
        // TestImages.card and are not set in this test.
        IDOcrResultActivity result = openStarted(IDOcrResultActivity.class);
        assertEquals("王五", text(result, R.id.tv_result_name));
        assertEquals("110101199003033456", text(result, R.id.tv_result_idnum));
        assertEquals("汉", text(result, R.id.tv_result_nation));
        assertEquals("2015.01.01-2035.01.01", text(result, R.id.tv_result_time));
        // Both card images load asynchronously, so the test waits until each image view has a
        // drawable.
        waitFor(() -> ((ImageView) result.findViewById(R.id.image_result_face)).getDrawable() != null
                && ((ImageView) result.findViewById(R.id.image_result_back)).getDrawable() != null);

        ((EditText) result.findViewById(R.id.tv_result_name)).setText("王五五");
        // The face frame is the card front itself, so the comparison passes.
        FaceVerifyActivity.cameraImagePath = OcrScanActivity.frontImagePath;
        click(result.findViewById(R.id.tv_result_ok));
        faceUntilToast("实名成功");
        // Both uploads reached the server. The name edited on the review screen, not the scanned
        // one, is what gets stored.
        assertEquals(TestImages.pngBase64(0xff336699), user.frontImage);
        assertEquals(TestImages.pngBase64(0xff996633), user.backImage);
        assertTrue(user.realNameDone);
        assertEquals("王五五", user.realName);
        // The last started screen is the main screen, and both the start screen and the review
        // screen finish.
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertTrue(result.isFinishing());
    }

    @Test
    public void cardWarningShowsErrorDialogRetakeScansAgainAndScanErrorShowsItsMessage() throws Exception {
        QcrServer.User user = sdkUser("13600000002");
        // A warning code on the card's back side.
        user.card.put("backWarning", "00100000");
        ActivityController<QkkOcrStartActivity> start = startAndScan();
        // The start screen is paused and resumed, as when the scan screen closes over it. An alert
        // carrying the warning code must then be showing, and no next screen may have been
        // started.
        start.pause().resume();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("告警码：00100000"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The dialog's positive button starts a new scan.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Activity scan = openStarted(OcrScanActivity.class);
        // A cancel closes the scan; the app leaves the SDK's cancel message unshown.
        scan.onBackPressed();
        assertTrue(scan.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Without a front image the scanner cannot finish. After 21 seconds of looper time a
        // timeout toast must show and nothing may be started, so the timeout is shorter than that.
        OcrScanActivity.frontImagePath = null;
        click(start.get().findViewById(R.id.tv_into));
        openStarted(OcrScanActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("识别超时，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void ocrMainScansAfterPermissionsAndBackShowsHelp() throws Exception {
        sdkUser("13600000003");
        OcrMainActivity main = Robolectric.buildActivity(OcrMainActivity.class).setup().get();
        // The first child of the title's parent is tapped, and it must open the dialog that
        // explains the real-name check.
        click(((ViewGroup) main.findViewById(R.id.titleTextView).getParent()).getChildAt(0));
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("实名认证需要"));
        // Starting OCR from this screen leads through the scan to the same review screen with the
        // scanned name.
        click(main.findViewById(R.id.tv_start_ocr));
        openStarted(OcrScanActivity.class);
        assertEquals("王五", text(openStarted(IDOcrResultActivity.class), R.id.tv_result_name));
    }

    @Test
    public void faceFailureShowsReasonRetryReachesRealNameAndQuitCloses() throws Exception {
        QcrServer.User user = sdkUser("13600000004");
        startAndScan();
        IDOcrResultActivity result = openStarted(IDOcrResultActivity.class);
        // A frame unlike the card front makes the face compare fail. The toast joins the failure
        // reasons with semicolons, and the loading dialog must be closed.
        FaceVerifyActivity.cameraImagePath = TestImages.pngFile(RuntimeEnvironment.getApplication().getCacheDir(),
                "someone-else.png", 0xffffffff).getPath();
        click(result.findViewById(R.id.tv_result_ok));
        faceUntilToast("人脸比对失败;请正对屏幕;保持光线充足");
        assertFalse(loadingShown());

        // Tapping again goes straight to a new face session; the login expires before the real-name request.
        FaceVerifyActivity.cameraImagePath = OcrScanActivity.frontImagePath;
        // peekNextStartedActivity waits without consuming the intent, so faceUntilToast can still
        // open that face screen. The token is expired in between, so the real-name request that
        // follows a matching face is rejected and realNameDone stays false.
        click(result.findViewById(R.id.tv_result_ok));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        LoginPrefs.putString("token", "expired");
        faceUntilToast("登录已失效，请重新登录");
        assertFalse(loadingShown());
        assertFalse(user.realNameDone);

        // With the token restored, the face screen is only created and then backed out of before
        // any capture, and that quit must also finish the review screen.
        LoginPrefs.putString("token", user.token);
        click(result.findViewById(R.id.tv_result_ok));
        // The user quits the face screen before its capture.
        Robolectric.buildActivity(FaceVerifyActivity.class, waitForStarted()).create().get().onBackPressed();
        assertTrue(result.isFinishing());
    }
}
