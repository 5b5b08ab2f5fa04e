package cntrust.com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the repackaged JS bridge's answer function: onCallBack sends the answer back to the
 * page call it belongs to.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
