/*
 * Drives the web screen's secure-module bridge handlers the way the page would, one handler name
 * and JSON string per call, and checks the errorCode, businessID and content of each JSON answer.
 * Most tests start from ready(), which initializes the device and creates application app1 and
 * container c1, both with PIN 111111, so later handlers work on that open application and
 * container. Handler state lasts across calls on one screen, so the order of calls in each test
 * matters: wrong-PIN tries, generated key pairs and imported certificates carry from one call to
 * the next. The scan and image tests instead check which activities the app starts and what
 * messages it then sends to the page.
 */
package com.cylaria.qcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.util.Base64Util;
import ph.eltadex.webActivity;

/**
 * The secure-module handlers SecureCoreBridge registers, called by the page of the web screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecureBridgeTest extends BridgeTestBase {
    /**
     * The initialize payload every initializing test sends; the handler answers it with businessID
     * 1001 and errorCode 0, as deviceAndApplications asserts.
     */
    static final String INIT = "{\"ip\":\"127.0.0.1\",\"port\":\"8090\",\"appAuthInfo\":\"a\",\"secrets\":\"s\"}";
    /**
     * The code handlers answer when a PIN is wrong. It is kept as a string because answers carry
     * errorCode as text.
     */
    static final String WRONG_PIN = "167772196";

    /**
     * Returns only the errorCode text of the answer and checks nothing, so callers can assert
     * failures as well as success.
     */
    private String code(webActivity web, String handler, String data) throws Exception {
        return json(web, handler, data).getString("errorCode");
    }

    /**
     * Fails the test unless errorCode is "0", printing the whole answer as the message. Returns
     * content, or an empty string when the answer has none, so an empty list and a missing field
     * look alike.
     */
    private String content(webActivity web, String handler, String data) throws Exception {
        JSONObject answer = json(web, handler, data);
        assertEquals(answer.toString(), "0", answer.getString("errorCode"));
        return answer.optString("content");
    }

    /** The screen with the device initialized, application app1 (PIN 111111) and its container c1. */
    private webActivity ready() throws Exception {
        webActivity web = openWeb();
        // Each step must succeed before the next: createContainer works in the application created
        // just before it, and later handlers rely on both being open.
        assertEquals("0", code(web, "initialize", INIT));
        assertEquals("0", code(web, "createApp", "{\"appName\":\"app1\",\"newPIN\":\"111111\"}"));
        assertEquals("0", code(web, "createContainer", "{\"containerName\":\"c1\",\"newPIN\":\"111111\"}"));
        return web;
    }

    @Test
    public void deviceAndApplications() throws Exception {
        webActivity web = openWeb();
        JSONObject init = json(web, "initialize", INIT);
        assertEquals("1001", init.getString("businessID"));
        assertEquals("0", init.getString("errorCode"));
        // Before any application exists the list is empty. With one application it is just that
        // name; the container list in containersAndKeys shows that several names are joined by
        // commas.
        assertEquals("", content(web, "enumApps", "{}"));
        assertEquals("0", code(web, "createApp", "{\"appName\":\"app1\",\"newPIN\":\"111111\"}"));
        assertEquals("app1", content(web, "enumApps", "{}"));
        // The PIN is now 222222, so from here on 111111 is a wrong old PIN.
        assertEquals("0", code(web, "changePIN", "{\"oldPIN\":\"111111\",\"newPIN\":\"222222\"}"));
        String wrong = "{\"oldPIN\":\"111111\",\"newPIN\":\"333333\"}";
        // Nine wrong tries (i runs from 1 to 9), and each one answers WRONG_PIN.
        for (int i = 1; i < 10; i++) {
            assertEquals(WRONG_PIN, code(web, "changePIN", wrong));
        }
        // The tenth wrong try in a row gets a different code from the nine before it.
        assertEquals("167772197", code(web, "changePIN", wrong));
        // UnblockPIN takes the admin PIN as oldPIN. 123456 is accepted here because createApp got
        // no adminPIN. The call sets the user PIN to 444444, which the changePIN below confirms.
        assertEquals("0", code(web, "UnblockPIN", "{\"oldPIN\":\"123456\",\"newPIN\":\"444444\"}"));
        // Closing and reopening the application shows that the new PIN stays with the application,
        // not with the open session.
        assertEquals("0", code(web, "closeApplication", "{}"));
        assertEquals("0", code(web, "openApplication", "{\"appName\":\"app1\"}"));
        assertEquals("0", code(web, "changePIN", "{\"oldPIN\":\"444444\",\"newPIN\":\"555555\"}"));
        JSONObject uuid = json(web, "deviceUUID", "{}");
        assertEquals(uuid.toString(), "0", uuid.getString("errorCode"));
        // tellMain answers with an empty string rather than JSON, and the test then expects
        // Base64Util.mainFlag to be true.
        assertEquals("", call(web, "tellMain", "{\"isMain\":\"0\"}"));
        assertTrue(Base64Util.mainFlag);
    }

    @Test
    public void unblockTakesTheAdminPinTheApplicationWasCreatedWith() throws Exception {
        webActivity web = openWeb();
        assertEquals("0", code(web, "initialize", INIT));
        // When createApp gets an adminPIN, UnblockPIN refuses 123456 with WRONG_PIN and accepts
        // only the given 654321.
        assertEquals("0", code(web, "createApp", "{\"appName\":\"app1\",\"newPIN\":\"111111\",\"adminPIN\":\"654321\"}"));
        assertEquals(WRONG_PIN, code(web, "UnblockPIN", "{\"oldPIN\":\"123456\",\"newPIN\":\"444444\"}"));
        assertEquals("0", code(web, "UnblockPIN", "{\"oldPIN\":\"654321\",\"newPIN\":\"444444\"}"));
        assertEquals("0", code(web, "changePIN", "{\"oldPIN\":\"444444\",\"newPIN\":\"555555\"}"));
    }

    @Test
    public void containersAndKeys() throws Exception {
        webActivity web = ready();
        assertEquals("c1", content(web, "enumContainers", "{}"));
        String signPub = content(web, "exportSignPub", "{}");
        // Format of an uncompressed EC point: the prefix 04, then 128 upper-case hex digits
        // holding the 32-byte X and Y coordinates.
        assertTrue(signPub, signPub.matches("04[0-9A-F]{128}"));
        // Makes a second key pair in c1; the PIN must be the container's PIN.
        assertEquals("0", code(web, "genECCKeyPairs", "{\"newPIN\":\"111111\"}"));
        String encPub = content(web, "exportSignPubs", "{}");
        // exportSignPubs then returns the new pair's public key. It has the same format as the
        // signing key but a different value.
        assertTrue(encPub.matches("04[0-9A-F]{128}") && !encPub.equals(signPub));
        assertEquals("0", code(web, "closeContainer", "{}"));
        // Reopening the closed container answers businessID 1009, unlike the 1001 that c2 gets
        // below.
        assertEquals("1009", json(web, "openContainer", "{\"containerName\":\"c1\"}").getString("businessID"));
        // A wrong PIN leaves the new container without a key pair: opening it deletes it.
        assertEquals(WRONG_PIN, code(web, "createContainer", "{\"containerName\":\"c2\",\"newPIN\":\"000000\"}"));
        // Names are joined by a comma, here c1 and then c2.
        assertEquals("c1,c2", content(web, "enumContainers", "{}"));
        assertEquals("1001", json(web, "openContainer", "{\"containerName\":\"c2\"}").getString("businessID"));
        assertEquals("0", code(web, "deleteContainer", "{\"containerName\":\"c1\"}"));
        // Both are now gone: c2 was removed when it was opened and c1 by deleteContainer, so the
        // list is empty.
        assertEquals("", content(web, "enumContainers", "{}"));
        // genECCKeyPair (singular, unlike genECCKeyPairs) answers plain text rather than JSON: a
        // fixed prefix followed by the data sent, here x. That is why call is used instead of
        // json.
        assertTrue(call(web, "genECCKeyPair", "x").startsWith("这是html返回给java的数据:x"));
    }

    @Test
    public void signAndVerify() throws Exception {
        webActivity web = ready();
        String pub = content(web, "exportSignPub", "{}");
        String text = content(web, "signData", "{\"signText\":\"hello\",\"oldPIN\":\"111111\",\"signType\":\"\"}");
        // R and S are each 64 hex digits, so 32 bytes apiece.
        assertTrue(text, text.matches("R:[0-9A-F]{64},S:[0-9A-F]{64}"));
        // The template is filled with text, signature and signType; the public key is the one
        // exported from c1 above.
        String verify = "{\"signText\":\"%s\",\"publicKey\":\"" + pub + "\",\"signData\":\"%s\",\"signType\":\"%s\"}";
        assertEquals("0", code(web, "verifySign", String.format(verify, "hello", text, "")));
        // Changing one letter of the text makes verification fail with 167772161, so the signature
        // is bound to the exact text.
        assertEquals("167772161", code(web, "verifySign", String.format(verify, "hellO", text, "")));
        // With signType 10 the text is passed Base64-encoded, which lets non-ASCII text through.
        // Such a signature verifies with signType 11 on the same Base64 text.
        String b64 = Base64.getEncoder().encodeToString("你好".getBytes("UTF-8"));
        String hashed = content(web, "signData", "{\"signText\":\"" + b64 + "\",\"oldPIN\":\"111111\",\"signType\":\"10\"}");
        assertEquals("0", code(web, "verifySign", String.format(verify, b64, hashed, "11")));
        // A 32-character hex string is passed as signText with signType 3; the test only checks
        // that the answer is a signature.
        String digest = "0123456789abcdef0123456789abcdef";
        assertTrue(content(web, "signData", "{\"signText\":\"" + digest + "\",\"oldPIN\":\"111111\",\"signType\":\"3\"}").startsWith("R:"));
        // The same digest, Base64-encoded this time, signed with signType 13.
        String digest64 = Base64.getEncoder().encodeToString(digest.getBytes("UTF-8"));
        assertTrue(content(web, "signData", "{\"signText\":\"" + digest64 + "\",\"oldPIN\":\"111111\",\"signType\":\"13\"}").startsWith("R:"));
        // Signing checks the container PIN and answers WRONG_PIN for 000000.
        assertEquals(WRONG_PIN, code(web, "signData", "{\"signText\":\"hello\",\"oldPIN\":\"000000\",\"signType\":\"\"}"));
    }

    @Test
    public void encryptAndDecrypt() throws Exception {
        webActivity web = ready();
        // Encryption uses the second key pair that genECCKeyPairs makes.
        assertEquals("0", code(web, "genECCKeyPairs", "{\"newPIN\":\"111111\"}"));
        // exportSignPubs is called before encrypting; only its success is checked and its content
        // is discarded.
        content(web, "exportSignPubs", "{}");
        // Text with non-ASCII characters, a space and @ must survive the encrypt and decrypt round
        // trip.
        String cipher = content(web, "extECCEncryp", "{\"passContent\":\"口令 p@ss\"}");
        assertEquals("口令 p@ss", content(web, "dextECCDecrypt", "{\"passSign\":\"" + cipher + "\",\"newPIN\":\"111111\"}"));
        JSONObject wrong = json(web, "dextECCDecrypt", "{\"passSign\":\"" + cipher + "\",\"newPIN\":\"000000\"}");
        // A wrong PIN on decryption answers 102705, not WRONG_PIN, and content is empty.
        assertEquals("102705", wrong.getString("errorCode"));
        assertEquals("", wrong.getString("content"));
    }

    @Test
    public void certificates() throws Exception {
        webActivity web = ready();
        // Before any import, exportCert fails with 101702.
        assertEquals("101702", code(web, "exportCert", "{}"));
        // These bytes are chosen so that their Base64 text contains '+', which the next assertion
        // confirms.
        String cert = Base64.getEncoder().encodeToString(new byte[]{(byte) 0xfb, (byte) 0xef, (byte) 0xbe, 0x30, (byte) 0x82, 1});
        assertTrue(cert.contains("+"));
        // The certificate is sent with each '+' turned into a space, as form decoding would turn
        // it. Because exportCert returns the original text, importCert must read the spaces back
        // as '+'.
        assertEquals("0", code(web, "importCert", "{\"impCert\":\"" + cert.replace('+', ' ') + "\"}"));
        assertEquals(cert, content(web, "exportCert", "{}"));
    }

    @Test
    public void files() throws Exception {
        webActivity web = openWeb();
        // A file that was never written reads as empty content with errorCode 0, not as an error.
        assertEquals("", content(web, "readFile", "{\"fileName\":\"note.txt\"}"));
        // Non-ASCII content with a space is written and read back unchanged.
        assertEquals("0", code(web, "writeFile", "{\"fileName\":\"note.txt\",\"fileContent\":\"内容 1\"}"));
        assertEquals("内容 1", content(web, "readFile", "{\"fileName\":\"note.txt\"}"));
    }

    private static String qrFile(String text) throws Exception {
        // Encodes the text into a 200 by 200 QR matrix with the UTF-8 hint, which the non-ASCII
        // text scanned later needs.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Set modules become black (0) and all others white (0xffffff).
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        // A temporary PNG file, whose path scan passes to the scanner as the imagePath extra.
        File file = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    /** The scanner the app opened reads the QR image; its text goes to the page as businesstype 112. */
    private static void scan(webActivity web, String text) throws Exception {
        // Takes the next activity the app started and checks that it is the scanner before running
        // the scanner on the image.
        Intent intent = waitForStarted();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(CaptureActivity.class, intent.putExtra("imagePath", qrFile(text))).setup();
        JSONObject message = sent(web);
        assertEquals("112", message.getString("businesstype"));
        assertEquals(text, message.getString("QRcode"));
    }

    @Test
    public void scanCodeAndReadFace() throws Exception {
        webActivity web = openWeb();
        post(web, "scanCode", "{}");
        scan(web, "https://qcr.example/q?id=7");
        // readFace with businesstype 112 answers an empty string and, as the second scan proves,
        // starts the scanner again.
        assertEquals("", call(web, "readFace", "{\"businesstype\":\"112\"}"));
        scan(web, "第二个码");
    }

    @Test
    public void pickedImageGoesToThePage() throws Exception {
        webActivity web = openWeb();
        // getImages starts a picker with ACTION_PICK; the test answers it as if a file had been
        // chosen.
        post(web, "getImages", "{}");
        Intent pick = waitForStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = TestImages.pngFile(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png", 0xff336699);
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        JSONObject message = sent(web);
        assertEquals("203", message.getString("businesstype"));
        // The page receives the picked file's exact bytes, Base64-encoded, not a re-encoded image.
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(png.toPath())), message.getString("imgBase64"));
        // Nothing else is started once the result is handled.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        post(web, "getImages", "{}");
        // A cancelled pick with no data still sends the page a message, with errorCode 20301 and
        // an empty imgBase64.
        shadowOf(web).receiveResult(waitForStarted(), Activity.RESULT_CANCELED, null);
        JSONObject cancelled = sent(web);
        assertEquals("20301", cancelled.getString("errorCode"));
        assertEquals("", cancelled.getString("imgBase64"));
    }
}
