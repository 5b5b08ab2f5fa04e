/*
 * Serves two roles. An instance built with a context, signKey, listener and ScrollWebView
 * registers under signKey in SessionRegistry. That instance loads each URL delivered to onUrlReady
 * on its handler's thread and forwards results to the listener. The five-argument constructor
 * instead writes identity values into static fields. The static build methods read those fields to
 * produce {url, body} pairs for the sign-service endpoints. Because the fields are shared, every
 * build call reflects the most recently stored values.
 */
package app.sign;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.sign.session.SessionListener;
import app.sign.session.SessionRegistry;

import com.mm.qkksign.callback.ResultListener;
import com.mm.qkksign.widget.ScrollWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUrlLoader implements SessionListener {

    public ResultListener listener;

    /**
     * Last URL given to onUrlReady. The handler reads it only when message 0 arrives, so a second
     * URL stored before then replaces the first.
     */
    public String signKey, pendingUrl = "";

    /**
     * Static, so values written through one instance are what every build method reads; they stay
     * null until the identity constructor runs.
     */
    public static String personName,cardId,phone,businessType,hashText;

    public Context context;

    public ScrollWebView webView;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                webView.loadUrl(pendingUrl);
                SensorsDataAutoTrackHelper.loadUrl2(webView,pendingUrl);
            }
        }
    };


    /**
     * Registers during construction, so onUrlReady and onResult can arrive as soon as the
     * constructor returns; those callbacks use listener and webView.
     */
    public SignUrlLoader(Context context, String signKey, ResultListener listener, ScrollWebView webView){
        this.context = context;
        this.signKey = signKey;
        this.listener = listener;
        this.webView = webView;
        registerSession();
    }

    /**
     * Sets none of context, listener or webView and does not register; it only writes the shared
     * static identity fields.
     */
    public SignUrlLoader(String personName, String phone, String cardId, String hashText, String businessType) {
        this.personName = personName;
        this.cardId = cardId;
        this.phone = phone;
        this.businessType = businessType;
        this.hashText = hashText;
    }

    /**
     * 按signKey注册监听
     */
    private void registerSession(){
        SessionRegistry.registerWithKey(signKey, this);
    }

    /**
     * 建立验证请求
     * */
    public static String[] buildInitRequest(){
        // Returns {url, body}: element 0 is the init endpoint and element 1 is data= followed by
        // the JSON text, which callers pass straight to checkAndPost. Unlike
        // SignRequestBuilder.requestInit, it logs nothing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("idCard", cardId);//身份证号
            jsonObject.put("localBackUrl",SignRequestBuilder.LOCAL_BACK_URL);
            jsonObject.put("businessID","105");
            jsonObject.put("appAuth",SignRequestBuilder.APP_AUTH);
            jsonObject.put("secret",SignRequestBuilder.APP_SECRET);
            jsonObject.put("personalName", personName);//姓名
            jsonObject.put("personalPhone", phone);//手机号码
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = "data="+jsonObject.toString();
        return new String[]{SignRequestBuilder.getServerUrl()+"/Lis/init", data};
    }

    public static String[] buildCertSelectRequest(){
        // Same body as SignRequestBuilder.requestCertSelect, built from the static cardId.
        String data = "idCard="+cardId+"&type=cerall&backUrl="+SignRequestBuilder.LOCAL_BACK_URL+"&appAuth="+SignRequestBuilder.APP_AUTH+"&pin="+SignRequestBuilder.PIN;
        return new String[]{SignRequestBuilder.getServerUrl()+"/Lis/cert/SelectCert", data};
    }

    public static String[] buildCertSignRequest(){
        // Same body as SignRequestBuilder.requestCertSign, built from the static fields.
        String data = "strCN="+personName+"&strOU="+cardId+"&phoneNum="+phone+"&appAuth="+SignRequestBuilder.APP_AUTH+"&hashtex=" + hashText+"&businessType="+businessType+"&pin="+SignRequestBuilder.PIN+"&content=说明&appName=签名系统";
        return new String[]{SignRequestBuilder.getServerUrl()+"/Lis/cert/certSign", data};

    }

    public static String[] buildCertDownloadRequest(){
        String data = "strCN="+personName+"&strOU="+cardId+"&phoneNum="+phone+"&appAuth="+SignRequestBuilder.APP_AUTH+"&pin="+SignRequestBuilder.PIN;
        return new String[]{SignRequestBuilder.getServerUrl()+"/Lis/cert/downCert", data};
    }

    /**
     * 接收到签名页面地址
     */
    @Override
    public void onUrlReady(String url) {
        // Stores the URL before sending the message, since the handler reads pendingUrl when it
        // processes message 0.
        pendingUrl = url;
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onResult(String result) {
        listener.onResult(result);
    }
}
