package app.sign.session;

/**
 * A sign session waiting in the SessionRegistry.
 */
public interface SessionListener {

    /**
     * The sign service is ready at url: the session may start.
     */
    void onUrlReady(String url);

    /**
     * The session's result text.
     */
    void onResult(String result);
}
