package cntrust.com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the repackaged JS bridge (a web view the page and the app talk through), on the X5
 * web view.
 *
 * Page to app: the page navigates to
 * <pre>
 *   jsbridge://call?handlerName=NAME&amp;callbackId=ID&amp;data=DATA
 * </pre>
 * each value URL-encoded (UTF-8; a '+' left unencoded reads as a space). The bridge's
 * {@link BridgeWebViewClient} catches that URL in shouldOverrideUrlLoading and calls the handler
 * registered under NAME with DATA. An empty or missing callbackId means the page wants no answer;
 * a call to a name nobody registered is logged and dropped.
 *
 * App to page: the answer of a call, given to its CallBackFunction, and a message from
 * {@link #send(String)} are both handed to the page with
 * <pre>
 *   loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(JSON);")
 * </pre>
 * where JSON is {"responseId":ID,"responseData":ANSWER} for an answer (responseData left out when
 * the answer is null) and {"data":MESSAGE} for a message sent. The call is made on the main thread.
 *
 * The page side (window.WebViewJavascriptBridge with callHandler(name, data, callback),
 * registerHandler(name, fn) for sent messages under the name "", and the
 * "WebViewJavascriptBridgeReady" event) is put into each page once it has loaded.
 */
public class BridgeWebView extends WebView {

    public static final String SCHEME = "jsbridge://";
    static final String CALL = SCHEME + "call";
    static final String TO_PAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";

    static final String PAGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},hs={},uid=0;"
            + "function go(u){var f=document.createElement('iframe');f.style.display='none';f.src=u;"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.parentNode.removeChild(f);},0);}"
            + "function q(v){return encodeURIComponent(v==null?'':v);}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(n,d,cb){var id='';if(cb){id='cb_'+(++uid)+'_'+new Date().getTime();cbs[id]=cb;}"
            + "go('" + CALL + "?handlerName='+q(n)+'&callbackId='+q(id)+'&data='+q(typeof d=='string'?d:JSON.stringify(d)));},"
            + "registerHandler:function(n,f){hs[n]=f;},"
            + "_handleMessageFromNative:function(m){if(m.responseId){var c=cbs[m.responseId];"
            + "if(c){delete cbs[m.responseId];c(m.responseData);}return;}"
            + "var h=hs[m.handlerName||''];if(h)h(m.data);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady',false,false);"
            + "document.dispatchEvent(e);})();";

    private static final String TAG = "BridgeWebView";

    private final Map<String, BridgeHandler> handlers = new ConcurrentHashMap<String, BridgeHandler>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName != null && handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * Sends a message to the page's handler registered under "".
     */
    public void send(String data) {
        JSONObject message = new JSONObject();
        try {
            message.put("data", data);
        } catch (JSONException e) {
            Log.e(TAG, "send", e);
        }
        toPage(message);
    }

    /**
     * Reads one bridge URL the page navigated to and calls the handler it names.
     */
    void handleBridgeUrl(String url) {
        if (!url.startsWith(CALL)) {
            Log.w(TAG, "unknown bridge url " + url);
            return;
        }
        String handlerName = "";
        String callbackId = "";
        String data = null;
        int start = url.indexOf('?');
        if (start >= 0) {
            for (String pair : url.substring(start + 1).split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (key.equals("handlerName")) {
                    handlerName = value;
                } else if (key.equals("callbackId")) {
                    callbackId = value;
                } else if (key.equals("data")) {
                    data = value;
                }
            }
        }
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler registered for " + handlerName);
            return;
        }
        final String responseId = callbackId;
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                if (responseId.length() == 0) {
                    return;
                }
                JSONObject message = new JSONObject();
                try {
                    message.put("responseId", responseId);
                    message.put("responseData", answer);
                } catch (JSONException e) {
                    Log.e(TAG, "answer", e);
                }
                toPage(message);
            }
        });
    }

    private void toPage(JSONObject message) {
        final String js = TO_PAGE + message.toString() + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(js);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(js);
                }
            });
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
