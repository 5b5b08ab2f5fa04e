package com.cylaria.qcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.cylaria.qcr.activity.SplashActivity;
import com.cylaria.qcr.activity.main.MainActivity;
import com.cylaria.qcr.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensLoginScreenWithoutToken() throws Exception {
        server.updateInfo = null;
        Application app = RuntimeEnvironment.getApplication();
        // Reads the launcher activity from the package manager instead of naming it. The test then
        // fails if the manifest's launcher entry moves to another screen.
        String launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName();
        assertEquals(SplashActivity.class.getName(), launcher);
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = openStarted(LoginActivity.class);
        for (int id : new int[]{R.id.phoneEdit, R.id.login_by_msg_et_inputreg, R.id.login_by_msg_obtainreg,
                R.id.tv_agreement_ys, R.id.login_by_msg_commit}) {
            assertTrue(login.findViewById(id).isShown());
        }
    }

    @Test
    public void unreachableServerStillRoutesByToken() {
        loginAs("13900000001");
        // The server is stopped only inside this test. The finally block starts a new one on the
        // port parsed from its old URL, so later tests still reach it at the URL they were set up
        // with.
        TestServer.stopForNow();
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            openStarted(MainActivity.class);
        } finally {
            TestServer.restart();
        }
    }
}
