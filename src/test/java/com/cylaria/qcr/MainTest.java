/*
 * Exercises MainActivity after a login against the test server: its two bottom tabs, back-key
 * handling, the home WebView and the object it exposes to page scripts as "android", permission
 * prompts, the web file chooser and the user tab. The main helper logs in, marks the user verified
 * and opens the requested tab. Page calls are simulated by reflection on the exposed object,
 * followed by idling the main looper so posted UI work runs before assertions. Started activities
 * are read from the application's shadow queue, and answers are fed back with receiveResult or
 * onRequestPermissionsResult.
 */
package com.cylaria.qcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylaria.qcr.activity.main.MainActivity;
import com.cylaria.qcr.activity.main.fragment.BusinessHomeFragment;
import com.cylaria.qcr.activity.mine.userinfo.MainWebActivity;
import com.cylaria.qcr.activity.mine.userinfo.MoreActivity;
import com.cylaria.qcr.activity.mine.userinfo.UserInfoActivity;
import com.cylaria.qcr.login.LoginActivity;
import com.cylaria.qcr.qkkocr.QkkOcrStartActivity;
import com.cylaria.qcr.utils.AppConfig;
import com.cylaria.qcr.utils.LoginPrefs;
import com.m7.imkfsdk.ChatActivity;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.QcrServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTestBase {

    private MainActivity main(String mobile, int tab) {
        QcrServer.User user = loginAs(mobile);
        // Marked verified before opening main so the user is not redirected to verification.
        user.realNameDone = true;
        return openMain(tab);
    }

    private static WebView homeWebView(MainActivity main) {
        // The home WebView is the first child of the container with id web.
        return (WebView) ((ViewGroup) main.findViewById(R.id.web)).getChildAt(0);
    }

    private static void back(Activity activity) {
        // Sends a down and an up event, as a real key press would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static Object jsObject(MainActivity main) {
        // Returns the object registered under the name "android", which page scripts call into.
        return shadowOf(homeWebView(main)).getJavascriptInterface("android");
    }

    /**
     * Invokes every public method with the given name using the same arguments, so overloads whose
     * parameters don't match make invoke throw. It then idles the main looper so work the method
     * posted to the UI thread has run before the caller asserts.
     */
    private static void callJs(Object js, String name, Object... args) throws Exception {
        for (Method method : js.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.invoke(js, args);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchBetweenOneInstanceEach() {
        MainActivity main = main("13600000001", R.id.navigation_business_user);
        // Exactly two fragments exist, home first; opening on the user tab hides home and shows
        // user.
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        assertEquals(2, fragments.size());
        assertTrue(fragments.get(0).isHidden());
        assertFalse(fragments.get(1).isHidden());
        ((BottomNavigationView) main.findViewById(R.id.navigation_business)).setSelectedItemId(R.id.navigation_business_home);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching tabs must keep the same fragment list and only swap which one is hidden, never
        // adding instances.
        assertEquals(fragments, main.getSupportFragmentManager().getFragments());
        assertFalse(fragments.get(0).isHidden());
        assertTrue(fragments.get(1).isHidden());
    }

    @Test
    public void backGoesBackInPageHistoryThenExitsOnSecondBack() {
        MainActivity main = main("13600000002", R.id.navigation_business_home);
        // While the page has history, back must go back in the WebView and keep main open.
        shadowOf(homeWebView(main)).setCanGoBack(true);
        back(main);
        assertEquals(1, shadowOf(homeWebView(main)).getGoBackInvocations());
        assertFalse(main.isFinishing());
        // With no history, the first back only shows the press-again toast and the second back
        // finishes main.
        shadowOf(homeWebView(main)).setCanGoBack(false);
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void userTabExitsOnSecondBack() {
        MainActivity main = main("13600000003", R.id.navigation_business_user);
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void unverifiedUserIsSentToVerification() {
        // An unverified user opening main must be sent to QkkOcrStartActivity, which stays open.
        loginAs("13600000004").realNameDone = false;
        openMain(R.id.navigation_business_home);
        QkkOcrStartActivity start = openStarted(QkkOcrStartActivity.class);
        assertFalse(start.isFinishing());
    }

    @Test
    public void homePageLoadsFromServerAndDialogClosesAt100() throws Exception {
        MainActivity main = main("13600000005", R.id.navigation_business_home);
        WebView web = homeWebView(main);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL is the server base plus /mobile/fat with the saved token and
        // authority=yzx, and fetching it must answer HTTP 200.
        assertEquals(server.url() + "/mobile/fat?token=" + LoginPrefs.getToken() + "&authority=yzx", url);
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
        // A loading dialog is showing; reporting progress 100 through the chrome client must close
        // it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pageSetsTitleAndBarsAndLogsOut() throws Exception {
        MainActivity main = main("13600000006", R.id.navigation_business_home);
        Object js = jsObject(main);
        // backAndSetTitle(false, title) sets the title, shows the back button and hides the bottom
        // bar; passing true hides back and shows the bar again.
        callJs(js, "backAndSetTitle", false, "我的账单");
        assertEquals("我的账单", ((TextView) main.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_back).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.navigation_business).getVisibility());
        callJs(js, "backAndSetTitle", true, "首页");
        assertEquals(View.GONE, main.findViewById(R.id.tv_back).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.navigation_business).getVisibility());
        // loginAgain must open LoginActivity and clear the saved token.
        callJs(js, "loginAgain");
        openStarted(LoginActivity.class);
        assertNull(LoginPrefs.getToken());
    }

    @Test
    public void contactServiceWaitsForPermissionAnswer() throws Exception {
        MainActivity main = main("13600000007", R.id.navigation_business_home);
        // With phone-state permission denied, contactService must first start only the permission
        // request, with no chat screen yet.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        callJs(jsObject(main), "contactService");
        Intent ask = waitForStarted();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        String[] asked = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] granted = new int[asked.length];
        // The new int array is all zeros, which is PERMISSION_GRANTED for each name; only after
        // this answer must ChatActivity start with AppConfig.CLIENT_ID as accessId.
        main.onRequestPermissionsResult(17, asked, granted);
        Intent chat = waitForStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(AppConfig.CLIENT_ID, chat.getStringExtra("accessId"));
    }

    @Test
    public void fileChooserHandsPickedFileOrCameraPhotoToPage() {
        MainActivity main = main("13600000008", R.id.navigation_business_home);
        WebView web = homeWebView(main);
        // A one-slot array lets the lambda store the callback value, since a lambda cannot assign
        // a local variable.
        Uri[][] answer = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> answer[0] = value;
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onShowFileChooser(web, callback, null);
        Intent chooser = waitForStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/1");
        // A result whose data is a Uri must reach the page as that single Uri.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, answer[0][0]);
        chrome.onShowFileChooser(web, callback, null);
        chooser = waitForStarted();
        // A result with no data counts as a camera shot, so the page gets a Uri ending in .jpg.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(answer[0][0].toString().endsWith(".jpg"));
    }

    @Test
    public void deniedFileChooserAnswersNull() {
        MainActivity main = main("13600000009", R.id.navigation_business_home);
        // Camera permission is denied, so the chooser must go through the permission screen first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        WebView web = homeWebView(main);
        boolean[] answered = new boolean[1];
        // answer starts as an empty array, not null, so the final null check passes only if the
        // callback really ran with null; answered marks that it ran.
        Uri[][] answer = {new Uri[0]};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> {
            answered[0] = true;
            answer[0] = value;
        }, null);
        // The started intent builds the permission library's activity, and its denial result is
        // delivered to it directly.
        Activity permission = org.robolectric.Robolectric.buildActivity(com.yanzhenjie.permission.PermissionActivity.class, waitForStarted()).setup().get();
        String[] asked = {Manifest.permission.CAMERA};
        int[] denied = new int[asked.length];
        // Marks every asked permission as refused.
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        permission.onRequestPermissionsResult(1, asked, denied);
        waitFor(() -> answered[0]);
        assertNull(answer[0]);
    }

    @Test
    public void userTabShowsUserAndOpensItsScreens() {
        MainActivity main = main("13600000010", R.id.navigation_business_user);
        // The name field shows the phone here, and the phone field masks the middle four digits:
        // 13600000010 becomes 136****0010.
        assertEquals("13600000010", ((TextView) main.findViewById(R.id.userNameTv)).getText().toString());
        assertEquals("136****0010", ((TextView) main.findViewById(R.id.user_phoneTv)).getText().toString());
        click(main.findViewById(R.id.edit_userinfo_panel));
        assertEquals(UserInfoActivity.class.getName(), waitForStarted().getComponent().getClassName());
        click(main.findViewById(R.id.user_gsxx_lin));
        Intent web = waitForStarted();
        assertEquals(MainWebActivity.class.getName(), web.getComponent().getClassName());
        // Both web rows open MainWebActivity, with webUrl starting at the server's pay-type or
        // bank-list page plus the token.
        assertTrue(web.getStringExtra("webUrl").startsWith(server.url() + "/mobile/fat/toSetPayType?token="));
        click(main.findViewById(R.id.user_cards_lin));
        assertTrue(waitForStarted().getStringExtra("webUrl").startsWith(server.url() + "/mobile/fat/myBankList?token="));
        click(main.findViewById(R.id.user_more_lin));
        assertEquals(MoreActivity.class.getName(), waitForStarted().getComponent().getClassName());
        // After realName is stored in the prefs, switching away and back to the user tab must
        // refresh the name field from it.
        LoginPrefs.putString("realName", "李四");
        ((BottomNavigationView) main.findViewById(R.id.navigation_business)).setSelectedItemId(R.id.navigation_business_home);
        ((BottomNavigationView) main.findViewById(R.id.navigation_business)).setSelectedItemId(R.id.navigation_business_user);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李四", ((TextView) main.findViewById(R.id.userNameTv)).getText().toString());
    }
}
