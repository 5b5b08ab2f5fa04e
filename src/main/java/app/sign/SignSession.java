/*
 * Drives one signing session in a QkkWebView and reports results through a SignCallback. The
 * constructor parses the JSON param into a SignUrlLoader, which stores the identity values in
 * static fields, and then registers with SessionRegistry. onUrlReady sends a handler message that
 * runs loadSignPage. loadSignPage initializes the WebViewHelper with this object as message
 * handler and posts the init request. handleBridgeMessage then chains select, sign or download
 * requests until a 103 reply yields the signature through onSignResult. Error replies and JSON
 * failures go to callback.onMessage.
 */
package app.sign;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.bridge.AppDataHandler;
import app.sign.session.SessionListener;
import app.sign.session.SessionRegistry;
import app.web.WebViewHelper;

import com.mm.qkksign.SignCallback;
import com.mm.qkksign.widget.QkkWebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SignSession extends AppDataHandler implements SessionListener {

    public SignUrlLoader urlLoader;
    /**
     * One helper per session; loadSignPage initializes it, and every request in the flow goes
     * through it.
     */
    public WebViewHelper bridge = new WebViewHelper();
    public Context context;
    public QkkWebView webView;
    public SignCallback callback;

    /**
     * param must be a JSON object with name, phone, cardId, hashtex and signName keys. A missing
     * key or bad JSON throws, and sneakyThrow rethrows it unchecked. Registration comes last, so a
     * failed parse leaves nothing registered. The values live in SignUrlLoader's static fields, so
     * every session shares them.
     */
    public SignSession(Context context, QkkWebView webView, String param, SignCallback callback){
        try{
            JSONObject params = new JSONObject(param);
            urlLoader = new SignUrlLoader(params.getString("name"), params.getString("phone"), params.getString("cardId"),
                    params.getString("hashtex"), params.getString("signName"));
            this.callback = callback;
            this.context = context;
            this.webView = webView;
            registerListener();
        }catch (Throwable throwable){
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onResult(String result) {
        callback.onMessage(result);
    }

    @Override
    public void onUrlReady(String url) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void handleBridgeMessage(String message) {
        JSONTokener jsonTokener = new JSONTokener(message);
        try {
            // businessID, errorCode and errorInfo are all required; if any is absent, getString
            // throws and the catch passes the exception message to callback.onMessage.
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            String businessID = jsonObject.getString("businessID");
            String errorCode = jsonObject.getString("errorCode");
            String errorInfo = jsonObject.getString("errorInfo");
            // Example: a 105 reply with errorCode 0 posts the select request, and with errorCode 1
            // it sends errorInfo to onMessage and stops. 101 works the same way toward signing.
            // 106 posts signing on success and certificate download otherwise.
            switch (businessID) {
                case "105":
                    // init result
                    if(errorCode.equals("0")){
                        String[] params = SignUrlLoader.buildCertSelectRequest();
                        bridge.checkAndPost(params[0], params[1]);
                    }else {
                        callback.onMessage(errorInfo);
                    }
                    break;
                case "101":
                    if (errorCode.equals("0")) {
                        String[] params = SignUrlLoader.buildCertSignRequest();
                        bridge.checkAndPost(params[0], params[1]);
                    } else {
                        callback.onMessage(errorInfo);
                    }
                    break;
                case "103":
                    // sign result
                    System.out.println("签名结束返回数据:"+ message);
                    // These values are read with get and string concatenation, so numbers and
                    // other JSON values are accepted. Double quotes are stripped before the three
                    // strings reach onSignResult. A missing signValue or cert throws JSONException
                    // and is reported through onMessage instead.
                    String resultCode = ""+jsonObject.get("errorCode");
                    String signValue = ""+jsonObject.get("signValue");
                    String cert = ""+jsonObject.get("cert");
                    resultCode = resultCode.replaceAll("\"","");
                    signValue = signValue.replaceAll("\"","");
                    cert = cert.replaceAll("\"","");
                    callback.onSignResult(resultCode,signValue,cert);

                    break;
                case "106":
                    if (errorCode.equals("0")) {
                        String[] params = SignUrlLoader.buildCertSignRequest();
                        bridge.checkAndPost(params[0], params[1]);
                    } else {
                        String[] params = SignUrlLoader.buildCertDownloadRequest();
                        bridge.checkAndPost(params[0], params[1]);
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            callback.onMessage(e.getMessage());
        }
    }

    public void startRequest(){
        String[] params = SignUrlLoader.buildInitRequest();
        bridge.checkAndPost(params[0], params[1]);
    }

    public void registerListener(){
        SessionRegistry.register(this);
    }

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that constructs
     * the session; only message 0 triggers any action.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                loadSignPage();
            }
        }
    };

    @Override
    public void onPageMessage(String message) {
        super.onPageMessage(message);
    }

    public void loadSignPage(){
        // context is cast to Activity, so the session requires an Activity. QkkWebViewClient is
        // set after init, making it the client in effect, and startRequest runs only when init
        // reports success.
        boolean initialized = bridge.init((Activity) context, new ErrorChromeClient(context), "0", this, webView);
        webView.setWebViewClient(new QkkWebViewClient(webView));
        if (initialized) {
            startRequest();
        } else {
            ToastHelper.show(context, "初始化失败");
        }
    }

    // rethrows the parse error without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
