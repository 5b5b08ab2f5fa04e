package com.cylaria.qcr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.update.VersionChecker;
import app.util.ServerConfig;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest extends AppTestBase {
    /**
     * Built as a field, so each test method gets its own activity from the fresh test instance
     * JUnit creates.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The checker's answer; it arrives on the checker's own thread. */
    private String check(String isNet) throws Exception {
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        new VersionChecker().init(activity, isNet, answers::add);
        // Waits up to ten seconds for the callback. A missing answer yields null and fails the
        // assertion rather than hanging the run.
        return answers.poll(10, TimeUnit.SECONDS);
    }

    private String stored() throws Exception {
        return VersionChecker.fileStorage.readFile(activity, "licenceVer.txt");
    }

    @Test
    public void comparesServerVersionWithStoredOne() throws Exception {
        // Traced answers: isNet "0" gives "0". With isNet "1", server 9 against nothing stored
        // gives "0" and stores 9. Asking again with 9 stored gives "1". Server 12 gives "0" and
        // stores 12.
        assertEquals("0", check("0"));
        server.licenceVersion = "9";
        assertEquals("0", check("1"));
        assertEquals("9", stored());
        assertEquals("1", check("1"));
        server.licenceVersion = "12";
        assertEquals("0", check("1"));
        assertEquals("12", stored());

        String url = ServerConfig.serverUrl;
        // Nothing listens on port 1. The failed request must give "0" and leave the stored 12
        // untouched, and the finally block restores the URL for later tests.
        ServerConfig.serverUrl = "http://127.0.0.1:1";
        try {
            assertEquals("0", check("1"));
        } finally {
            ServerConfig.serverUrl = url;
        }
        assertEquals("12", stored());
    }
}
