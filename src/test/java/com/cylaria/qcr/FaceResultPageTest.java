/*
 * Runs the face SDK from start to finish against the test server with the SDK's own result pages
 * turned on. A logged-in user whose card front is uploaded gets a face order from /api/face/sign,
 * the SDK is initialised with that order, and verification starts once the SDK's login succeeds.
 * The capture screen takes its frame from the static FaceVerifyActivity.cameraImagePath. Two tests
 * drive the result fragment's retry, exit and complete buttons and check what reaches the
 * listener; a third hosts the fragment alone, without arguments.
 */
package com.cylaria.qcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cylaria.qcr.utils.AppConfig;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.ui.fragment.FaceResultFragment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.QcrServer;

/** The face SDK's own result page (FaceResultFragment), shown when the caller leaves it on. */
@RunWith(RobolectricTestRunner.class)
public class FaceResultPageTest extends AppTestBase {
    /**
     * Every result the SDK hands to its listener lands here. The tests expect it to stay empty
     * while a result page shows and to hold exactly one entry after exit or complete.
     */
    private final List<WbFaceVerifyResult> results = new ArrayList<>();

    @After
    public void noFrame() {
        // The frame path is static and would outlive the test. Clearing it lets the second test
        // start without a frame, which it needs to get the local no-face error.
        FaceVerifyActivity.cameraImagePath = null;
    }

    /** Opens the face SDK with its pages on, for a face order of a user whose ID card front is uploaded. */
    private FaceVerifyActivity openFaceSdk(String mobile) throws Exception {
        // The card and front image are set on the server's user record, so the face comparison has
        // a reference image to match against.
        QcrServer.User user = loginAs(mobile);
        user.card = TestImages.card("赵六", "110101199004044567");
        user.frontImage = TestImages.pngBase64(0xff336699);
        // The face order is requested over OkHttp with the user's token, outside the app, and the
        // call blocks. The data object supplies faceId, tradeNo, nonce and sign.
        Request sign = new Request.Builder().url(server.url() + "/api/face/sign").header("token", user.token)
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build();
        JSONObject order = new JSONObject(new OkHttpClient().newCall(sign).execute().body().string()).getJSONObject("data");
        Bundle bundle = new Bundle();
        bundle.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(order.getString("faceId"),
                order.getString("tradeNo"), AppConfig.APP_ID, "1.0.0", order.getString("nonce"),
                String.valueOf(user.id), order.getString("sign"), FaceVerifyStatus.Mode.ACT, AppConfig.PUBLIC_KEY));
        // startWbFaceVeirifySdk runs only from onLoginSuccess, so verification starts after the
        // SDK's login. A login failure is turned into an AssertionError carrying its reason.
        WbCloudFaceVerifySdk.getInstance().initSdk(RuntimeEnvironment.getApplication(), bundle, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(RuntimeEnvironment.getApplication(), results::add);
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                throw new AssertionError(error.getReason());
            }
        });
        // Waits for the SDK to start its capture screen, then builds that screen from the started
        // intent.
        return openStarted(FaceVerifyActivity.class);
    }

    private static File frame(int argb) throws Exception {
        // Writes a single-color PNG into the app's cache dir; the color is the argb value passed
        // in.
        return TestImages.pngFile(RuntimeEnvironment.getApplication().getCacheDir(), "frame.png", argb);
    }

    /** Lets the capture page compare and run its wave until the result page shows the tip. */
    private static void waitForPage(Activity face, String tip) {
        // Each poll moves the main looper clock forward by 100 ms, so the compare and wave steps
        // that are posted with a delay get to run. The tip view may not exist until the result
        // fragment is attached, hence the null check.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TextView tipView = face.findViewById(R.id.tip_type);
            return tipView != null && tip.equals(tipView.getText().toString());
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void failPageShowsReasonsRetriesAtMostThreeTimesAndExitReports() throws Exception {
        // The frame's color differs from the uploaded front image, so the server-side comparison
        // fails.
        FaceVerifyActivity.cameraImagePath = frame(0xffffffff).getPath();
        FaceVerifyActivity face = openFaceSdk("13700000001");
        waitForPage(face, "验证失败");
        assertEquals("人脸比对失败", text(face, R.id.reason));
        assertEquals("请正对屏幕", text(face, R.id.reason2));
        assertEquals("保持光线充足", text(face, R.id.reason3));
        // Two retries, each bumping the SDK's retry count (first to 1, then to 2) and landing on
        // the fail page again. With the first attempt that makes three, after which the retry
        // button is hidden.
        for (int retry = 1; retry <= 2; retry++) {
            assertTrue(shown(face, R.id.retry_button));
            click(face.findViewById(R.id.retry_button));
            assertEquals(retry, WbCloudFaceVerifySdk.getInstance().getRetryCount());
            waitForPage(face, "验证失败");
        }
        assertFalse(shown(face, R.id.retry_button));
        assertEquals("退出验证", text(face, R.id.exit_button));
        assertTrue(results.isEmpty());

        // Only the exit reports. It reports a single failure with the compare-server domain and
        // the asserted code, and the screen finishes.
        click(face.findViewById(R.id.exit_button));
        assertEquals(1, results.size());
        assertFalse(results.get(0).isSuccess());
        assertEquals("66661004", results.get(0).getError().getCode());
        assertEquals("WBFaceErrorDomainCompareServer", results.get(0).getError().getDomain());
        assertTrue(face.isFinishing());
    }

    @Test
    public void localErrorPageRetriesIntoSuccessPageAndCompleteReports() throws Exception {
        // No frame path is set, so the capture finds no face and a local error page shows instead
        // of a server result.
        FaceVerifyActivity face = openFaceSdk("13700000002");
        waitForPage(face, "验证失败");
        assertEquals("未检测到人脸，请正对屏幕重试", text(face, R.id.reason));
        assertTrue(shown(face, R.id.exit_button));

        File frame = frame(0xff336699);
        // Before the retry, the frame is switched to one matching the uploaded front image, so the
        // second attempt succeeds.
        FaceVerifyActivity.cameraImagePath = frame.getPath();
        click(face.findViewById(R.id.retry_button));
        waitForPage(face, "验证成功");
        assertTrue(shown(face, R.id.complete_button));
        assertTrue(results.isEmpty());

        click(face.findViewById(R.id.complete_button));
        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccess());
        assertNull(results.get(0).getError());
        assertNotNull(results.get(0).getSign());
        // The reported user image is the Base64 of exactly the frame file's PNG bytes.
        assertEquals(Base64.getEncoder().encodeToString(TestImages.png(0xff336699)), results.get(0).getUserImageString());
        assertTrue(face.isFinishing());
    }

    @Test
    public void pageWithoutArgumentsShowsTheFailPage() {
        // Hosting the fragment with no arguments still yields the fail page with its exit button.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FaceResultFragment()).commitNow();
        assertEquals("验证失败", text(host, R.id.tip_type));
        assertTrue(shown(host, R.id.exit_button));
    }
}
