/*
 * Runs whole signing flows against the test server. The app's screens post a series of
 * sign-service pages; playPages takes each captured post in turn and play fetches that page and
 * acts out its step. Each step chains bridge calls with form posts to the service's API. A bridge
 * call goes out through toApp and waits for the answer carrying its callback id; an API post goes
 * through api and http. The step ends in one message back through the "scan" handler. The app
 * answers that message by posting the next page, so posts must be used in order. Afterwards the
 * tests check the server's stored signatures, the toasts and the next screen started.
 */
package com.cylaria.qcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import app.sign.CertActivity;

import com.cylaria.qcr.activity.main.MainActivity;
import com.cylaria.qcr.qkkocr.OfficeListActivity;
import com.mm.qkksign.widget.QkkWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.QcrServer;
import server.SignService;

/**
 * Signing through the sign service's pages. Robolectric neither sends a web view's post nor runs a
 * page's script: the test keeps what the app posted, fetches that page itself and does what the
 * page's script does, through the bridge's page-to-native path (the web view client's URL
 * interception) and the page's /Lis/api/ requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignFlowTest.PostShadow.class)
public class SignFlowTest extends AppTestBase {
    /**
     * Counter behind the callback ids. JUnit makes a new instance for each test, so ids start
     * again at cb_1 in every test.
     */
    private int calls;

    /** Keeps the app's post (url and form body) instead of dropping it. */
    @Implements(WebView.class)
    public static class PostShadow extends ShadowWebView {
        /**
         * The last post captured, as the url followed by the UTF-8 body. It is static so the
         * shadow and the test share it; null means nothing has been posted since it was last
         * taken.
         */
        static String[] posted;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            posted = new String[] {url, new String(data, StandardCharsets.UTF_8)};
        }
    }

    @Before
    public void forgetPosts() {
        // Without this reset, a post left over from an earlier test would be played as the first
        // page.
        PostShadow.posted = null;
    }

    /** Opens the user's document list and confirms its one document, which starts the signing. */
    private static OfficeListActivity confirmDocument() {
        OfficeListActivity list = Robolectric.buildActivity(OfficeListActivity.class).setup().get();
        // Waits until the list, loaded from the server, shows exactly one document before
        // confirming it.
        waitFor(() -> ((ListView) list.findViewById(R.id.list_contract)).getAdapter().getCount() == 1);
        click(list.findViewById(R.id.queren_but));
        return list;
    }

    @Test
    public void officeListSignsDocumentAndSubmitsResult() throws Exception {
        QcrServer.User user = loginAs("13600000001");
        user.card = TestImages.card("赵六", "110101198803034567");
        OfficeListActivity list = confirmDocument();
        // The WebView inside the QkkWebView; its client and loaded URLs are what the bridge
        // helpers use.
        WebView view = (WebView) ((QkkWebView) list.findViewById(R.id.pp)).getView();
        // On the first run select finds no certificate in the module, so a download step issues
        // one before sign.
        assertEquals(Arrays.asList("init", "select", "download", "sign"), playPages(view, 4));
        waitFor(() -> !user.signatures.isEmpty());
        Map<String, Object> signed = last(SignService.of(server).signatures());
        // The signature the app submitted for the user matches what the sign service recorded: the
        // text, the value, and the certificate issued for the card's ID number.
        assertEquals(signed.get("hashtex"), user.signatures.get(0).get("originalText"));
        assertEquals(signed.get("signValue"), user.signatures.get(0).get("signResult"));
        assertEquals(SignService.of(server).certificate("110101198803034567"), user.signatures.get(0).get("certificate"));
        // The server stores the signature before it answers; the toast follows the answer.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("签署成功", ShadowToast.getTextOfLatestToast());
        // After the success toast the app starts MainActivity.
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
    }

    @Test
    public void refusedSigningReachesFailureHookAndSubmitsNothing() throws Exception {
        QcrServer.User user = loginAs("13600000002");
        user.card = TestImages.card("钱七", "1101011988"); // not an ID-card number: the sign service refuses it
        OfficeListActivity list = confirmDocument();
        // Only one page is posted. Its step is refuse, and the app posts nothing after passing on
        // the service's message.
        assertEquals(Arrays.asList("refuse"), playPages((WebView) ((QkkWebView) list.findViewById(R.id.pp)).getView(), 1));
        waitFor(() -> "签署失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(PostShadow.posted);
        assertTrue(user.signatures.isEmpty());
    }

    @Test
    public void pageMessageWithoutErrorInfoReachesFailureHook() throws Exception {
        QcrServer.User user = loginAs("13600000004");
        user.card = TestImages.card("周九", "110101199005056789");
        OfficeListActivity list = confirmDocument();
        // Waits for the first page to be posted but plays none of it; the message built below
        // takes the page's place.
        waitFor(() -> PostShadow.posted != null);
        // A message with errorCode 1 and no errorInfo field, which must still lead to the failure
        // toast.
        toApp((WebView) ((QkkWebView) list.findViewById(R.id.pp)).getView(), "scan", "", "{\"businessID\":\"105\",\"errorCode\":\"1\"}");
        waitFor(() -> "签署失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void certScreenSignsAtServerSettingAndReusesCertificate() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CertActivity.class).putExtra("name", "孙八")
                .putExtra("cardId", "110101197704045678").putExtra("phone", "13600000003")
                .putExtra("signName", "某公司").putExtra("hashtex", "a+b=c 待签");
        CertActivity cert = Robolectric.buildActivity(CertActivity.class, intent).setup().get();
        // The screen signs at the test server's url, exposed as baseUrl.
        assertEquals(server.url(), cert.baseUrl);
        assertEquals(Arrays.asList("init", "select", "download", "sign"), playPages((WebView) cert.webView.getView(), 4));
        // a second time the module holds a good certificate: select answers 101 and signing follows
        cert = Robolectric.buildActivity(CertActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("init", "select", "sign"), playPages((WebView) cert.webView.getView(), 3));
        List<Map<String, Object>> signatures = SignService.of(server).signatures();
        Map<String, Object> signed = last(signatures);
        // Text containing '+', '=', a space and non-ASCII characters reaches the service unchanged
        // through form encoding.
        assertEquals("a+b=c 待签", signed.get("hashtex"));
        // The signName extra is recorded as businessType.
        assertEquals("某公司", signed.get("businessType"));
        // The last two signatures, one from each run, carry the same certificate, so the second
        // run reused it.
        assertEquals(signed.get("cert"), signatures.get(signatures.size() - 2).get("cert"));
        assertTrue(SignService.of(server).verify((String) signed.get("cert"), "a+b=c 待签", (String) signed.get("signValue")));
    }

    /**
     * Returns the last element; an empty list makes get throw.
     */
    private static Map<String, Object> last(List<Map<String, Object>> list) {
        return list.get(list.size() - 1);
    }

    /** Plays the pages the app posts, one after the other, as their script would; their steps. */
    private List<String> playPages(WebView view, int count) throws Exception {
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The app posts each page only after it gets the previous page's message, so each post
            // is awaited in turn.
            waitFor(() -> PostShadow.posted != null);
            String[] post = PostShadow.posted;
            // Cleared before playing, so the next wait sees only the post that answers this page.
            PostShadow.posted = null;
            steps.add(play(view, post[0], post[1]));
        }
        return steps;
    }

    private String play(WebView view, String url, String body) throws Exception {
        String html = http(url, body);
        // The page's settings are the JSON text from just after "var PAGE = " (11 characters long)
        // up to the first ";\n" in the page.
        JSONObject p = new JSONObject(html.substring(html.indexOf("var PAGE = ") + 11, html.indexOf(";\n")));
        // The API base is everything before the first "/Lis/", followed by "/Lis/api/", so API
        // calls go to the same host and port as the page.
        String api = url.substring(0, url.indexOf("/Lis/")) + "/Lis/api/";
        String app = p.optString("appName"), key = p.optString("containerName"), pin = p.optString("pin");
        // Starts as the page's own message; only the refuse step sends it on unchanged.
        JSONObject r = p.optJSONObject("message");
        switch (p.getString("step")) {
            case "init":
                r = call(view, "initialize", "ip", p.getString("ip"), "port", p.getString("port"),
                        "appAuthInfo", p.getString("appAuthInfo"), "secrets", p.getString("secrets"));
                // Only errorCode and errorInfo from initialize's answer are passed on, under
                // businessID 105.
                r = json("businessID", "105", "errorCode", r.getString("errorCode"), "errorInfo", r.getString("errorInfo"));
                break;
            case "select":
                r = call(view, "openApplication", "appName", app);
                // Each call runs only if the one before answered errorCode "0"; otherwise the
                // failing answer is carried down unchanged.
                r = ok(r) ? call(view, "openContainer", "containerName", key) : r;
                r = ok(r) ? call(view, "exportCert") : r;
                r = ok(r) ? api(api + "checkCert", "ticket", p.getString("ticket"), "cert", r.getString("content")) : r;
                // On success checkCert's errorInfo and cert go out as businessID 101. A failure at
                // any call in the chain becomes 106 with code 106001 and a fixed message, and the
                // app then posts the download page.
                r = ok(r) ? json("businessID", "101", "errorCode", "0", "errorInfo", r.getString("errorInfo"), "cert", r.getString("cert"))
                        : json("businessID", "106", "errorCode", "106001", "errorInfo", "没有可用的证书，需下载");
                break;
            case "download":
                r = call(view, "openApplication", "appName", app);
                // If the application does not open, it is created with the page's PIN.
                r = ok(r) ? r : call(view, "createApp", "appName", app, "newPIN", pin);
                JSONObject c = ok(r) ? call(view, "openContainer", "containerName", key) : r;
                // createContainer runs only when the application is open but the container failed
                // to open. If the container opened, or the application failed, c becomes the
                // result as it is.
                r = ok(c) || !ok(r) ? c : call(view, "createContainer", "containerName", key, "newPIN", pin);
                r = ok(r) ? call(view, "exportSignPub") : r;
                // The container's signing public key goes to issueCert, and the certificate the
                // server returns is imported into the module.
                r = ok(r) ? api(api + "issueCert", "ticket", p.getString("ticket"), "publicKey", r.getString("content")) : r;
                r = ok(r) ? call(view, "importCert", "impCert", r.getString("cert")) : r;
                // Success is reported as businessID 106 with errorCode 0. Failure is 103, with the
                // failing call's code and info and an empty signValue and cert.
                r = ok(r) ? json("businessID", "106", "errorCode", "0", "errorInfo", "证书下载成功")
                        : json("businessID", "103", "errorCode", r.getString("errorCode"), "errorInfo", r.getString("errorInfo"), "signValue", "", "cert", "");
                break;
            case "sign":
                r = call(view, "openApplication", "appName", app);
                r = ok(r) ? call(view, "openContainer", "containerName", key) : r;
                r = ok(r) ? call(view, "signData", "signText", p.getString("signText"), "oldPIN", pin) : r;
                // Read right after signData, before r is replaced; it is empty when signing or an
                // earlier call failed.
                String signValue = r.optString("content");
                r = ok(r) ? call(view, "exportCert") : r;
                r = ok(r) ? api(api + "verifySign", "ticket", p.getString("ticket"), "signValue", signValue, "cert", r.getString("content")) : r;
                // Always businessID 103, with the errorCode and errorInfo of the last call that
                // ran. signValue and cert come from the server's verifySign answer, and are empty
                // if the chain stopped earlier.
                r = json("businessID", "103", "errorCode", r.getString("errorCode"), "errorInfo", r.getString("errorInfo"),
                        "signValue", r.optString("signValue"), "cert", r.optString("cert"));
                break;
            default: // refuse: the service's message as it is
                break;
        }
        // the page's message to the app goes through the bridge's "scan" handler, wanting no answer
        toApp(view, "scan", "", r.toString());
        // The step name is returned so tests can assert the sequence of pages.
        return p.getString("step");
    }

    /** A bridge call of the page; the module's answer comes back through loadUrl("javascript:..."). */
    private JSONObject call(WebView view, String handler, String... data) throws Exception {
        // A fresh id for each call, such as cb_1 and then cb_2, so each answer can be matched to
        // its request.
        String id = "cb_" + (++calls);
        toApp(view, handler, id, json(data).toString());
        String[] js = new String[1];
        // Polls the last loaded URL until it holds this id's response, and keeps it in js[0].
        // String.valueOf turns a null URL (nothing loaded yet) into "null", so contains never
        // throws.
        waitFor(() -> String.valueOf(js[0] = shadowOf(view).getLastLoadedUrl()).contains("\"responseId\":\"" + id + "\""));
        // The loaded script is a function call whose argument is JSON: the text between the first
        // '(' and the last ')'. Its responseData is itself a JSON string, so it is parsed a second
        // time.
        JSONObject message = new JSONObject(js[0].substring(js[0].indexOf('(') + 1, js[0].lastIndexOf(')')));
        return new JSONObject(message.getString("responseData"));
    }

    private static void toApp(WebView view, String handler, String id, String data) throws Exception {
        // Hands the client the URL the page would navigate to. data is URL-encoded so quotes,
        // braces and non-ASCII text reach the handler intact; an empty callbackId marks a message
        // that wants no answer.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "jsbridge://call?handlerName=" + handler
                + "&callbackId=" + id + "&data=" + URLEncoder.encode(data, "UTF-8"));
    }

    private static boolean ok(JSONObject r) {
        // A missing errorCode counts as failure.
        return "0".equals(r.optString("errorCode"));
    }

    /**
     * Keys and values alternate, so the count must be even; an odd count throws
     * ArrayIndexOutOfBoundsException on kv[i + 1].
     */
    private static JSONObject json(String... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put(kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONObject api(String url, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // Only values are encoded; keys are fixed ASCII names. For example, the pair
            // ("ticket", "a b") becomes ticket=a+b.
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return new JSONObject(http(url, form.toString()));
    }

    private static String http(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // With output enabled, HttpURLConnection sends a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next returns the whole body;
            // an empty body throws NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }
}
