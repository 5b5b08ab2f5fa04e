/*
 * Checks where SplashActivity routes on start and the update prompt it may show, using update info
 * that each test sets on the shared test server through holdUpdate. A stored login leads to
 * MainActivity and no login leads to LoginActivity. When tips are on, the splash shows a dialog
 * whose positive button downloads the update and whose negative button goes on routing.
 */
package com.cylaria.qcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.cylaria.qcr.activity.SplashActivity;
import com.cylaria.qcr.activity.main.MainActivity;
import com.cylaria.qcr.login.LoginActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.QcrServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTestBase {

    @After
    public void noUpdate() {
        // updateInfo lives on the shared server, so clearing it after each test keeps the next
        // test's splash free of any update.
        server.updateInfo = null;
    }

    private static void holdUpdate(boolean enabled, boolean tips, boolean force) {
        // Update info in insertion order: the version, a download url on the test server, and
        // three flags.
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("version", "2.0.0");
        info.put("appFileUrl", server.url() + "/download/qcr-2.0.0.apk");
        info.put("enabled", enabled);
        info.put("tipsUpdate", tips);
        info.put("forceUpdate", force);
        server.updateInfo = info;
    }

    private static AlertDialog waitForDialog() {
        // The dialog may appear only after the splash's update check gets its answer, so the test
        // polls for it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void storedTokenOpensMainAndLogsAnalyticsUserIn() {
        QcrServer.User user = loginAs("13700000001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        openStarted(MainActivity.class);
        // The analytics login id becomes the stored user's id, as text.
        assertEquals(String.valueOf(user.id), SensorsDataAPI.sharedInstance().getLoginId());
    }

    @Test
    public void updatePromptLaterRoutesOnAndUpdateOpensFile() {
        holdUpdate(true, true, false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The positive button opens the apk url with ACTION_VIEW.
        click(waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent download = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.url() + "/download/qcr-2.0.0.apk", download.getDataString());
        // Forgets the first dialog, so waitForDialog waits for the second splash's own dialog.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(SplashActivity.class).setup();
        click(waitForDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        // The negative button goes on routing; this test logs no user in, so it reaches
        // LoginActivity.
        openStarted(LoginActivity.class);
    }

    @Test
    public void forcedUpdateOffersNoLater() {
        holdUpdate(true, true, true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = waitForDialog();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
        // A forced update leaves the negative button hidden.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
    }

    @Test
    public void updateWithoutTipsRoutesAtOnce() {
        holdUpdate(true, false, false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        openStarted(LoginActivity.class);
        // Without tips the splash shows no dialog at all.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
