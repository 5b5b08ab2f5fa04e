package app.sign.session;

import java.util.HashMap;
import java.util.Map;

/**
 * Where sign sessions wait until the sign service's address is handed to them. A session registers
 * itself (under a key when it has one); urlReady starts it with onUrlReady.
 */
public class SessionRegistry {

    private static final Map<String, SessionListener> sessions = new HashMap<String, SessionListener>();
    private static SessionListener latest;

    public static synchronized void register(SessionListener listener) {
        latest = listener;
    }

    public static synchronized void registerWithKey(String key, SessionListener listener) {
        sessions.put(key, listener);
        latest = listener;
    }

    /**
     * Hands url to the session registered last, which then starts. A session is started once.
     */
    public static void urlReady(String url) {
        SessionListener listener;
        synchronized (SessionRegistry.class) {
            listener = latest;
            latest = null;
            sessions.values().remove(listener);
        }
        if (listener != null) {
            listener.onUrlReady(url);
        }
    }

    /**
     * Hands url to the session registered under key, which then starts.
     */
    public static void urlReady(String key, String url) {
        SessionListener listener;
        synchronized (SessionRegistry.class) {
            listener = sessions.remove(key);
            if (listener == latest) {
                latest = null;
            }
        }
        if (listener != null) {
            listener.onUrlReady(url);
        }
    }
}
