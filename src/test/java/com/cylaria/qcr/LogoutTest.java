/*
 * Checks the logout confirmation on MainActivity's user tab against the test server. openUserTab
 * logs in, marks the user verified, opens the user tab and clicks logout, which leaves a dialog
 * for each test to answer. Confirming must end the server session, clear the saved token, open
 * LoginActivity with the phone filled in and finish MainActivity. Cancelling must leave all of
 * these unchanged.
 */
package com.cylaria.qcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import com.cylaria.qcr.activity.main.MainActivity;
import com.cylaria.qcr.login.LoginActivity;
import com.cylaria.qcr.utils.LoginPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.QcrServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AppTestBase {

    private MainActivity openUserTab(String mobile) {
        QcrServer.User user = loginAs(mobile);
        // Set before opening main, because an unverified user is sent to verification instead, as
        // MainTest checks.
        user.realNameDone = true;
        MainActivity main = openMain(R.id.navigation_business_user);
        click(main.findViewById(R.id.login_out_btn));
        return main;
    }

    @Test
    public void confirmLogsOutOnServerAndOpensLogin() {
        MainActivity main = openUserTab("13700000002");
        // Read before confirming, because logout clears the token from the prefs and the server
        // check still needs it.
        String token = LoginPrefs.getToken();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        LoginActivity login = openStarted(LoginActivity.class);
        assertFalse(server.isLoggedIn(token));
        assertNull(LoginPrefs.getToken());
        assertEquals("13700000002", ((TextView) login.findViewById(R.id.phoneEdit)).getText().toString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelKeepsUserLoggedIn() {
        MainActivity main = openUserTab("13700000003");
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        waitFor(() -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(server.isLoggedIn(LoginPrefs.getToken()));
        assertFalse(main.isFinishing());
    }
}
