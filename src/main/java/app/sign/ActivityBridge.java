/*
 * Exposes a JavaScript-callable finish() so a page loaded in a WebView can close the Activity
 * passed in.
 */
package app.sign;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class ActivityBridge {
    public Activity activity;
    public ActivityBridge(Activity activity){
        this.activity = activity;
    }
    @JavascriptInterface
    public void finish(){
        activity.finish();
    }

}
