package app.bridge;

/**
 * Receives the business messages the web page sends to the app through the bridge.
 */
public abstract class AppDataHandler {

    /**
     * Where a message from the page comes in (on the main thread). A subclass may look at it first
     * and then call super, which hands it to handleBridgeMessage.
     */
    public void onPageMessage(String message) {
        handleBridgeMessage(message);
    }

    /**
     * Handles one business message, a JSON text.
     */
    public abstract void handleBridgeMessage(String message);
}
