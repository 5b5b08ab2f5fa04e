package scan.qr.core.callback;

/**
 * Stand-in for the QR scanner's result callback: gets the text of the code read.
 */
public interface ScanCallback {

    void onResult(String code);
}
