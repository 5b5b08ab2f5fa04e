package com.cylaria.qcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.support.design.widget.BottomNavigationView;

import com.cylaria.qcr.activity.main.MainActivity;
import com.cylaria.qcr.utils.LoginPrefs;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.QcrServer;

/**
 * What the tests share: the server stand-in, clean login prefs, waiting for the app's answers and
 * opening the screens the app starts.
 */
public abstract class AppTestBase {
    protected static QcrServer server;

    @BeforeClass
    public static void startServer() {
        server = TestServer.get();
    }

    @Before
    public void cleanPrefs() {
        server = TestServer.get();
        LoginPrefs.getPrefs().edit().clear().commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Static state a fresh app process would not carry over from the previous test: ButterKnife's
        // click debouncer (re-enabled by a task of the old main looper), ToastUtils' reused toast and
        // the time of ResourceUtil's last click.
        setStatic(com.cylaria.qcr.utils.ResourceUtil.class, "lastClickTime", -1000000L);
        setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        setStatic(com.cylaria.qcr.utils.ToastUtils.class, "toast", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A tap, after the main looper has run what the previous tap posted. */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not reached");
    }

    protected static Intent waitForStarted() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Opens the screen the app started last, checking that it is the expected one. */
    protected static <A extends Activity> A openStarted(Class<A> type) {
        Intent intent = waitForStarted();
        assertNotNull(intent.getComponent());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the main screen of a logged-in user whose real-name check is done, on the given tab. */
    protected static MainActivity openMain(int tabId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation_business)).setSelectedItemId(tabId);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Logs a user in on the server as the app does and stores the login as LoginSaver does. */
    protected static QcrServer.User loginAs(String mobile) {
        QcrServer.User user = server.register(mobile);
        LoginPrefs.putString("token", user.token);
        LoginPrefs.putString("userId", String.valueOf(user.id));
        LoginPrefs.putString("mobile", mobile);
        LoginPrefs.putString("realName", user.realName == null ? mobile : user.realName);
        return user;
    }
}
