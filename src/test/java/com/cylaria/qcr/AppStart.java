package com.cylaria.qcr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.QcrServer;

/**
 * The app's start (README): runs the launcher activity, or -Dactivity=CLASS with -Dextras=k=v;k=v,
 * in Robolectric with the server stand-in on this machine, follows the screens the app opens and
 * prints each screen's visible texts; screenshots go to target/screens. -Dactions runs steps a
 * person would take, separated by ';': click:ID, tap:TEXT (the view showing TEXT, in a dialog
 * first), type:ID=TEXT (TEXT sms:PHONE is the code the server sent to that phone),
 * dialog:positive|negative, back, wait:SECONDS (time passes), result:FILE (the system's picker or
 * camera answers the app's last request with FILE), record:FILE (the screen's recorder writes FILE
 * as its video), picture:FILE (what the camera is pointed at: each later shutter hands FILE's bytes
 * to the app), restart (every screen closes and the launcher starts again in the same install).
 * As on a device, a tap on a list row clicks that row's item and a tap on a link in a text clicks
 * the link; the screen under a new one is paused and stopped and comes back restarted and resumed;
 * each web view's page load completes, and the run prints each URL a web view loads or posts to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppStart.DeviceCamera.class, AppStart.DeviceWebView.class})
public class AppStart {
    private Activity current;
    private final java.util.List<Activity> opened = new java.util.ArrayList<>();
    /** For each opened screen: the screen that opened it and the intent it was opened with. */
    private final java.util.Map<Activity, Activity> openers = new java.util.HashMap<>();
    private final java.util.Map<Activity, Intent> intents = new java.util.HashMap<>();
    private final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();
    /** The app's last request to the system (a picker or camera) and the screen that made it. */
    private Intent systemRequest;
    private Activity systemRequester;
    /** The screens that are stopped: every opened one but the top. */
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();
    private QcrServer server;

    /** The device's camera: each shutter hands the app the picture it is pointed at (picture:FILE). */
    @Implements(android.hardware.Camera.class)
    public static class DeviceCamera extends org.robolectric.shadows.ShadowCamera {
        static byte[] picture;
        @RealObject
        private android.hardware.Camera camera;

        @Implementation
        @Override
        protected void takePicture(android.hardware.Camera.ShutterCallback shutter, android.hardware.Camera.PictureCallback raw,
                                   android.hardware.Camera.PictureCallback jpeg) {
            if (picture == null) {
                super.takePicture(shutter, raw, jpeg);
                return;
            }
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(picture.clone(), camera);
            }
        }
    }

    /** A device's web view: each page it loads or is posted to finishes loading, and the run names it. */
    @Implements(android.webkit.WebView.class)
    public static class DeviceWebView extends org.robolectric.shadows.ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url, java.util.Map<String, String> headers) {
            if (url != null && url.startsWith("javascript:")) {
                return; // runs a script in the page; page scripts do not run here
            }
            System.out.println("  (web view loads " + url + ")");
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url, headers);
        }

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            System.out.println("  (web view loads a " + mimeType + " page of " + (data == null ? 0 : data.length()) + " chars)");
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }

        @Implementation
        protected void postUrl(String url, byte[] postData) throws java.io.UnsupportedEncodingException {
            System.out.println("  (web view posts to " + url + ")");
            for (String pair : new String(postData, java.nio.charset.StandardCharsets.UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                System.out.println("    " + java.net.URLDecoder.decode(field[0], "UTF-8") + " = "
                        + (field.length > 1 ? java.net.URLDecoder.decode(field[1], "UTF-8") : ""));
            }
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url, null);
        }
    }

    @Test
    public void start() throws Exception {
        server = new QcrServer(Integer.parseInt(System.getProperty("qcr.port", "8090"))).start();
        app.util.ServerConfig.serverUrl = server.url();
        server.seed(System.getProperty("qcr.users", ""));
        Application app = RuntimeEnvironment.getApplication();
        // A device with its storage mounted, a back and a front camera and a recording profile.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        for (int id = 0; id < 2; id++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = id;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(id, info);
            org.robolectric.shadows.ShadowCamcorderProfile.addProfile(id, android.media.CamcorderProfile.QUALITY_720P,
                    org.robolectric.shadows.ShadowCamcorderProfile.createProfile(10, android.media.CamcorderProfile.QUALITY_720P,
                            2, 2, 2000000, 30, 1280, 720, 3, 96000, 44100, 1));
        }
        if (!"false".equals(System.getProperty("grant"))) {
            // The person allows what the app asks for; -Dgrant=false refuses it instead.
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = System.getProperty("activity");
        Intent intent = name == null || name.isEmpty()
                ? launcher
                : new Intent().setClassName(app, name.startsWith(".") ? "com.cylaria.qcr" + name : name);
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(";")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        open(intent);
        for (String step : System.getProperty("actions", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("\n>>> " + step.trim());
                if ("restart".equals(step.trim())) {
                    restart(launcher);
                } else {
                    act(step.trim());
                }
                follow();
            }
        }
        server.stop();
    }

    private void open(Intent intent) throws Exception {
        Activity below = controllers.containsKey(current) ? current : null;
        if (below != null && !stopped.contains(below)) {
            controllers.get(below).pause();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        surfaces(controller.get().getWindow().getDecorView(), true);
        controllers.put(controller.get(), controller);
        openers.put(controller.get(), current);
        intents.put(controller.get(), intent);
        current = controller.get();
        opened.add(current);
        if (below != null && stopped.add(below)) {
            controllers.get(below).stop();
            surfaces(below.getWindow().getDecorView(), false);
        }
        follow();
    }

    /** Every screen closes, as when the app is swiped away, and the launcher starts it again. */
    private void restart(Intent launcher) throws Exception {
        for (int i = opened.size() - 1; i >= 0; i--) {
            Activity screen = opened.get(i);
            screen.finish();
            if (stopped.remove(screen)) {
                controllers.get(screen).destroy();
            } else {
                controllers.get(screen).pause().stop().destroy();
            }
        }
        opened.clear();
        controllers.clear();
        openers.clear();
        intents.clear();
        current = null;
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the closing ones asked for do not open
        }
        open(launcher);
    }

    /** Lets the app answer, then shows the screen, and opens each screen the app starts. */
    private void follow() throws Exception {
        settle();
        show();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("(the app asks the system to handle " + next + ")");
                systemRequest = next;
                systemRequester = current;
                continue;
            }
            open(next);
        }
        // Back on the screen below, which is restarted, gets the results of the screens that
        // closed over it and is resumed; the closed screens go away.
        java.util.List<Activity> closed = new java.util.ArrayList<>();
        for (Activity screen : opened) {
            if (screen.isFinishing()) {
                closed.add(screen);
            }
        }
        if (closed.isEmpty()) {
            return;
        }
        for (int i = opened.size() - 1; i >= 0 && current.isFinishing(); i--) {
            current = opened.get(i);
        }
        for (Activity screen : closed) {
            opened.remove(screen);
            if (!stopped.contains(screen)) {
                controllers.get(screen).pause();
            }
        }
        boolean back = !current.isFinishing() && stopped.remove(current);
        if (back) {
            controllers.get(current).restart();
        }
        for (Activity screen : closed) {
            if (openers.get(screen) != null) {
                deliver(openers.get(screen), intents.get(screen), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            }
        }
        if (back) {
            controllers.get(current).resume();
            surfaces(current.getWindow().getDecorView(), true);
        }
        for (Activity screen : closed) {
            ActivityController<? extends Activity> controller = controllers.remove(screen);
            if (!stopped.remove(screen)) {
                controller.stop();
            }
            controller.destroy();
        }
        follow();
    }

    /** The screen is shown (or hidden): its camera preview surfaces come into being (or go), as on a device. */
    private static void surfaces(View view, boolean shown) {
        if (view instanceof android.view.SurfaceView) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                    shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback callback : new java.util.LinkedHashSet<>(holder.getCallbacks())) {
                if (shown) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, android.graphics.PixelFormat.OPAQUE, 1080, 1920);
                } else {
                    callback.surfaceDestroyed(holder);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    /** The recorder on this screen has written FILE as its video, as a device's camera would. */
    private void recorded(File video) throws Exception {
        for (java.lang.reflect.Field field : current.getClass().getDeclaredFields()) {
            if (field.getType() == android.media.MediaRecorder.class) {
                field.setAccessible(true);
                String path = shadowOf((android.media.MediaRecorder) field.get(current)).getOutputPath();
                java.nio.file.Files.copy(video.toPath(), new File(path).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                // What the platform reads from a 720p recording of the recorder's profile.
                org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
                org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
                org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(path, android.media.MediaMetadataRetriever.METADATA_KEY_BITRATE, "2000000");
            }
        }
    }

    private static void deliver(Activity opener, Intent request, int resultCode, Intent data) {
        try {
            shadowOf(opener).receiveResult(request, resultCode, data);
        } catch (RuntimeException notForResult) {
            // opened without asking for a result
        }
    }

    private void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void act(String step) throws Exception {
        String[] parts = step.split(":", 2);
        switch (parts[0]) {
            case "click":
                view(parts[1]).performClick();
                break;
            case "type":
                String[] kv = parts[1].split("=", 2);
                String text = kv[1].startsWith("sms:") ? server.smsCode(kv[1].substring(4)) : kv[1];
                ((TextView) view(kv[0])).setText(text);
                break;
            case "dialog":
                Dialog dialog = ShadowDialog.getLatestDialog();
                ((AlertDialog) dialog).getButton("positive".equals(parts[1])
                        ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                break;
            case "tap":
                View shown = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        ? find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), parts[1]) : null;
                tap(shown != null ? shown : find(current.getWindow().getDecorView(), parts[1]), parts[1]);
                break;
            case "picture":
                DeviceCamera.picture = java.nio.file.Files.readAllBytes(new File(parts[1]).toPath());
                break;
            case "record":
                recorded(new File(parts[1]));
                break;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(Long.parseLong(parts[1])));
                break;
            case "result":
                // The person picks this file in the system's picker, or the camera writes it.
                File picked = new File(parts[1]);
                android.net.Uri output = systemRequest.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
                if (output != null) {
                    java.nio.file.Files.copy(picked.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                deliver(systemRequester, systemRequest, Activity.RESULT_OK, output != null ? null : new Intent().setData(android.net.Uri.fromFile(picked)));
                break;
            case "back":
                current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            default:
                break;
        }
    }

    /** The text view showing this text, or a link with this text. */
    private View find(View root, String text) {
        if (root instanceof TextView && (text.equals(((TextView) root).getText().toString()) || link((TextView) root, text) != null)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static android.text.style.ClickableSpan link(TextView view, String text) {
        CharSequence shown = view.getText();
        if (shown instanceof android.text.Spanned) {
            android.text.Spanned spanned = (android.text.Spanned) shown;
            for (android.text.style.ClickableSpan link : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)) {
                if (text.equals(spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString())) {
                    return link;
                }
            }
        }
        return null;
    }

    /** A finger on the text: its link, the row of the list it is in, or the clickable view around it. */
    private static void tap(View shown, String text) {
        if (shown == null) {
            throw new IllegalArgumentException("nothing shows " + text);
        }
        android.text.style.ClickableSpan link = link((TextView) shown, text);
        if (link != null) {
            link.onClick(shown);
            return;
        }
        View view = shown;
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        if (!view.isClickable() && view.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
            return;
        }
        (view.isClickable() ? view : shown).performClick();
    }

    private View view(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = current.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + current.getClass().getSimpleName());
        }
        return view;
    }

    private void show() {
        System.out.println("\n=== screen: " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
        StringBuilder texts = new StringBuilder();
        collect(current.getWindow().getDecorView(), texts);
        System.out.print(texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            StringBuilder dialogTexts = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.print(dialogTexts);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("  toast: " + toast);
        }
        screenshot();
    }

    private void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "(hint) " + text.getHint() : "";
            if (!shown.isEmpty()) {
                out.append("  ").append(name).append(": ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void screenshot() {
        try {
            View root = current.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, current.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + file);
        } catch (Throwable e) {
            System.out.println("  (no screenshot: " + e + ")");
        }
    }
}
