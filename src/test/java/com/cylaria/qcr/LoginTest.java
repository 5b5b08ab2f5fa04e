/*
 * Drives LoginActivity under Robolectric against the test server held in the inherited server
 * field, checking SMS-code login from start to finish. Each test builds a fresh activity, types
 * into fields by view id and clicks. It then checks toasts, the codes the server recorded, the
 * saved login prefs or the next started activity. Countdown tests move the main looper by hand, so
 * time passes only when idleFor is called. The agreement test also fetches both agreement pages
 * from the test server to confirm it serves them.
 */
package com.cylaria.qcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.cylaria.qcr.activity.main.MainActivity;
import com.cylaria.qcr.login.AgreementActivity;
import com.cylaria.qcr.login.LoginActivity;
import com.cylaria.qcr.utils.LoginPrefs;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    /**
     * Runs LoginActivity through setup, so the layout is inflated and views can be looked up at
     * once.
     */
    private LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Replaces the text of the view with the given id; the cast throws if that id is not an
     * EditText.
     */
    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * Resolves a string resource through the application, so expected toast texts follow the app's
     * resources.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void sendCodeRefusesEmptyAndInvalidPhone() {
        // An empty phone field must give the enter-phone toast; an eleven-digit number the app
        // rejects must give the illegal-number toast.
        LoginActivity login = openLogin();
        click(login.findViewById(R.id.login_by_msg_obtainreg));
        assertEquals(string(R.string.please_enter_phone_num_str), ShadowToast.getTextOfLatestToast());
        type(login, R.id.phoneEdit, "12345678901");
        click(login.findViewById(R.id.login_by_msg_obtainreg));
        assertEquals(string(R.string.illegal_phone_num_str), ShadowToast.getTextOfLatestToast());
        // No code may be stored on the server for the rejected number.
        assertNull(server.smsCode("12345678901"));
    }

    @Test
    public void sendCodeMakesServerCodeAndCountsDown() {
        LoginActivity login = openLogin();
        type(login, R.id.phoneEdit, "13800000011");
        TextView button = login.findViewById(R.id.login_by_msg_obtainreg);
        click(button);
        // The button turns disabled once sending starts; waiting for that keeps the server check
        // from running before the request.
        waitFor(() -> !button.isEnabled());
        assertNotNull(server.smsCode("13800000011"));
        // Two seconds of looper time make the countdown tick, so the label ends with the countdown
        // suffix instead of the default text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(button.getText().toString().endsWith("秒"));
        // Sixty more seconds, 62 in all, outlast the countdown, re-enabling the button and
        // restoring the default label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(button.isEnabled());
        assertEquals(string(R.string.get_verification_Code_str), button.getText().toString());
    }

    @Test
    public void leavingDuringCountdownStopsIt() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        type(controller.get(), R.id.phoneEdit, "13800000015");
        TextView button = controller.get().findViewById(R.id.login_by_msg_obtainreg);
        click(button);
        waitFor(() -> !button.isEnabled());
        // Pausing, stopping and destroying tears the activity down while the countdown is still
        // running.
        controller.pause().stop().destroy();
        // The label captured after destroy must stay the same over two more seconds, so the
        // countdown no longer updates the view.
        String left = button.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(left, button.getText().toString());
    }

    @Test
    public void loginRefusedWithoutCodeOrAgreement() {
        LoginActivity login = openLogin();
        type(login, R.id.phoneEdit, "13800000012");
        // A phone with no code is refused with the enter-password toast.
        click(login.findViewById(R.id.login_by_msg_commit));
        assertEquals(string(R.string.please_enter_password_str), ShadowToast.getTextOfLatestToast());
        // With a code but the agreement box unchecked, commit is refused with the agreement toast
        // and nothing is started.
        type(login, R.id.login_by_msg_et_inputreg, "123456");
        click(login.findViewById(R.id.login_by_msg_commit));
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void rightCodeLogsInAndOpensMain() {
        LoginActivity login = openLogin();
        type(login, R.id.phoneEdit, "13800000013");
        click(login.findViewById(R.id.login_by_msg_obtainreg));
        // Waits until the server holds the code, then types that exact code so the login can
        // succeed.
        waitFor(() -> server.smsCode("13800000013") != null);
        type(login, R.id.login_by_msg_et_inputreg, server.smsCode("13800000013"));
        click(login.findViewById(R.id.image_check));
        // Clicking the checkbox must store isAgree=true in the "mmkv" shared preferences, read
        // back directly here.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("mmkv", Context.MODE_PRIVATE).getBoolean("isAgree", false));
        click(login.findViewById(R.id.login_by_msg_commit));
        // MainActivity must start; the saved token and the user id, kept as its string form, must
        // match the server's record, and login finishes.
        openStarted(MainActivity.class);
        assertEquals(server.user("13800000013").token, LoginPrefs.getToken());
        assertEquals(String.valueOf(server.user("13800000013").id), LoginPrefs.getUserId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongCodeShowsServerMessageAndStays() {
        LoginActivity login = openLogin();
        type(login, R.id.phoneEdit, "13800000014");
        click(login.findViewById(R.id.login_by_msg_obtainreg));
        waitFor(() -> server.smsCode("13800000014") != null);
        // Chooses a code that cannot match: "111111" when the server's code is "000000", otherwise
        // "000000".
        String wrong = server.smsCode("13800000014").equals("000000") ? "111111" : "000000";
        type(login, R.id.login_by_msg_et_inputreg, wrong);
        click(login.findViewById(R.id.image_check));
        click(login.findViewById(R.id.login_by_msg_commit));
        // The wrong code shows the server's error text as a toast, login stays open and no token
        // is saved.
        waitFor(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertNull(LoginPrefs.getToken());
    }

    @Test
    public void agreementSpansOpenServedPages() throws Exception {
        LoginActivity login = openLogin();
        TextView agreement = login.findViewById(R.id.tv_agreement_ys);
        // Exactly two ClickableSpans are expected over the agreement text, service agreement
        // first, then privacy.
        ClickableSpan[] spans = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        // Parallel arrays indexed like the spans: span i must open urls[i], and the served page
        // must contain titles[i].
        int[] urls = {R.string.fuwu, R.string.yinsi};
        String[] titles = {"用户服务协议", "隐私协议"};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(agreement);
            // Each click must start AgreementActivity with the resource URL in "url", and that
            // activity must load the same URL into its WebView.
            Intent intent = waitForStarted();
            assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
            String url = string(urls[i]);
            assertEquals(url, intent.getStringExtra("url"));
            AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
            assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.pro_wb)).getLastLoadedUrl());
            // Only the path of the resource URL is kept and appended to the test server's base, so
            // a URL ending in /a/b.html is fetched as server.url() + "/a/b.html".
            String path = new URL(url).getPath();
            try (Scanner served = new Scanner(new URL(server.url() + path).openStream(), "UTF-8")) {
                // The "\A" delimiter makes next() return the whole stream as one token, so
                // contains checks the full page body.
                assertTrue(served.useDelimiter("\\A").next().contains(titles[i]));
            }
        }
    }
}
