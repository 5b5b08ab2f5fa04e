/*
 * Covers the user info, web, more and reset-phone screens against the test server. verifiedUser
 * logs in and fills the server's record for the number with profile fields and two generated PNG
 * images, so screens that load the profile have data to show. Each test builds its activity
 * directly, waits for server answers to reach views or toasts, and checks results handed back to
 * the caller. Reset-phone tests also read the SMS code the server stored for the new number.
 */
package com.cylaria.qcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylaria.qcr.activity.mine.userinfo.MainWebActivity;
import com.cylaria.qcr.activity.mine.userinfo.MoreActivity;
import com.cylaria.qcr.activity.mine.userinfo.ResetPhoneActivity;
import com.cylaria.qcr.activity.mine.userinfo.UserInfoActivity;
import com.cylaria.qcr.login.AgreementActivity;
import com.cylaria.qcr.login.LoginActivity;
import com.cylaria.qcr.utils.LoginPrefs;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.QcrServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {

    /**
     * Returns the server's own user object, which the reset test later reads to see the phone
     * change made on the server.
     */
    private static QcrServer.User verifiedUser(String mobile) {
        QcrServer.User user = loginAs(mobile);
        user.realName = "张三";
        user.realNameDone = true;
        user.card = TestImages.card("张三", "110101199001011234");
        user.workCityName = "北京";
        user.workAddr = "朝阳区建国路1号";
        user.email = "zhangsan@example.com";
        user.frontImage = TestImages.pngBase64(0xff336699);
        user.backImage = TestImages.pngBase64(0xff996633);
        return user;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void userInfoShowsServerProfileOrItsMessage() {
        verifiedUser("13500000001");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The profile arrives later, so the test waits for the name before checking the other
        // fields and that both ID images received drawables.
        waitFor(() -> text(info, R.id.tv_userinfo_name).equals("张三"));
        assertEquals("110101199001011234", text(info, R.id.tv_userinfo_idnum));
        assertEquals("北京", text(info, R.id.tv_userinfo_work_city));
        assertEquals("朝阳区建国路1号", text(info, R.id.tv_userinfo_work_address));
        assertEquals("zhangsan@example.com", text(info, R.id.tv_userinfo_exmail));
        assertNotNull(((ImageView) info.findViewById(R.id.image_result_face)).getDrawable());
        assertNotNull(((ImageView) info.findViewById(R.id.image_result_back)).getDrawable());

        // A token the server does not know makes a second UserInfoActivity show the server's
        // login-expired message as a toast.
        LoginPrefs.putString("token", "expired");
        Robolectric.buildActivity(UserInfoActivity.class).setup();
        waitFor(() -> "登录已失效，请重新登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void webScreenLoadsUrlTakesPageCallsAndGoesBack() throws Exception {
        verifiedUser("13500000002");
        // Passed in the webUrl extra, and it must be loaded unchanged.
        String url = server.url() + "/mobile/fat/myBankList?token=" + LoginPrefs.getToken() + "&authority=yzx";
        MainWebActivity web = Robolectric.buildActivity(MainWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainWebActivity.class).putExtra("webUrl", url)).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.web)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        Object js = shadowOf(view).getJavascriptInterface("android");
        // getMethod with exact parameter types selects the boolean, String method.
        Method setTitle = js.getClass().getMethod("backAndSetTitle", boolean.class, String.class);
        setTitle.invoke(js, true, "我的银行卡");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的银行卡", text(web, R.id.titleTextView));
        // Only key-down is sent; with history it must go back once, and without history it must
        // finish the screen.
        shadowOf(view).setCanGoBack(true);
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
        // loginAgain on this screen's object must also open LoginActivity.
        js.getClass().getMethod("loginAgain").invoke(js);
        openStarted(LoginActivity.class);
    }

    @Test
    public void moreShowsPhoneOpensPagesAndPassesPhoneChangeOn() {
        verifiedUser("13500000003");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals("更多", text(more, R.id.titleTextView));
        assertEquals("135****0003", text(more, R.id.phone_num));
        // Called directly with a null View; xieyi and yinsi must open AgreementActivity with the
        // service and privacy URL resources.
        more.xieyi(null);
        Intent page = waitForStarted();
        assertEquals(AgreementActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fuwu), page.getStringExtra("url"));
        more.yinsi(null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.yinsi), waitForStarted().getStringExtra("url"));
        more.resetPhone(null);
        Intent reset = waitForStarted();
        assertEquals(ResetPhoneActivity.class.getName(), reset.getComponent().getClassName());
        // Result code 1003 from ResetPhoneActivity must be passed on as MoreActivity's own result,
        // and MoreActivity finishes.
        shadowOf(more).receiveResult(reset, 1003, null);
        assertEquals(1003, shadowOf(more).getResultCode());
        assertTrue(more.isFinishing());
    }

    @Test
    public void resetPhoneChangesPhoneWithRightCode() {
        QcrServer.User user = verifiedUser("13500000004");
        ResetPhoneActivity reset = Robolectric.buildActivity(ResetPhoneActivity.class).setup().get();
        // Waiting for the name ensures the profile has arrived before checking the ID and the
        // masked phone.
        waitFor(() -> text(reset, R.id.name).equals("张三"));
        assertEquals("110101199001011234", text(reset, R.id.id_card));
        assertEquals("135****0004", text(reset, R.id.phone_num));
        ((EditText) reset.findViewById(R.id.phone_edit)).setText("1350000");
        // A seven-digit number is refused locally with the fill-in-new-phone toast.
        click(reset.findViewById(R.id.send_code_btn));
        assertEquals("请填写新的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.phone_edit)).setText("13500000005");
        click(reset.findViewById(R.id.send_code_btn));
        // A valid number gets the send-success toast and starts the countdown on the send_code
        // label.
        waitFor(() -> "短信发送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(text(reset, R.id.send_code).endsWith("秒"));
        // Saving with no code is refused with the fill-in-both toast.
        click(reset.findViewById(R.id.save));
        assertEquals("请填写新的手机号和验证码", ShadowToast.getTextOfLatestToast());
        // As in the login test, the first code typed is chosen so it cannot match the server's.
        String right = server.smsCode("13500000005");
        ((EditText) reset.findViewById(R.id.code_edit)).setText(right.equals("000000") ? "111111" : "000000");
        click(reset.findViewById(R.id.save));
        waitFor(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(reset.isFinishing());
        ((EditText) reset.findViewById(R.id.code_edit)).setText(right);
        click(reset.findViewById(R.id.save));
        // The right code finishes the screen with result 1003 and updates both the server record
        // and the saved mobile.
        waitFor(reset::isFinishing);
        assertEquals(1003, shadowOf(reset).getResultCode());
        assertEquals("13500000005", user.mobile);
        assertEquals("13500000005", LoginPrefs.getMobile());
    }

    @Test
    public void refusedCodeRequestResetsCountdown() {
        // The new number is first given to a second user, then the first user's token is written
        // to the prefs, so the request asks for an already taken number.
        verifiedUser("13500000006");
        loginAs("13500000007");
        LoginPrefs.putString("token", server.user("13500000006").token);
        ResetPhoneActivity reset = Robolectric.buildActivity(ResetPhoneActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.phone_edit)).setText("13500000007");
        click(reset.findViewById(R.id.send_code_btn));
        waitFor(() -> "该手机号已被使用".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the refusal, the send_code label returns to the default send-code text and no code
        // is stored for that number.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.get_verification_Code_str), text(reset, R.id.send_code));
        assertNull(server.smsCode("13500000007"));
    }
}
