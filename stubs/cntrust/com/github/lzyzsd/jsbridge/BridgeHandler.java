package cntrust.com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the repackaged JS bridge's handler: called with the data a page call carries and
 * the function that answers that call.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
