/*
 * Builds and posts sign-service form requests through a WebViewHelper, combining per-instance
 * identity fields with shared constants. Each request method appends an endpoint path to
 * getServerUrl() and sends the body with bridge.checkAndPost. requestInit sends a JSON object as
 * data=..., and the other methods send key=value pairs. The fields are read at call time, so any
 * change made to them before a call shows up in that request's body.
 */
package app.sign;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ServerConfig;
import app.web.WebViewHelper;

import com.mm.qkksign.AppEnv;

public class SignRequestBuilder {

    public static final  String CONSOLE_URL = "https://console.sign-service.example/ui/";
    public static final String MANAGE_URL = "https://manage.sign-service.example/ui/";
    public static final String TEST_SERVER_URL = "https://test.cert-service.example:8343";
    public static final String PROD_SERVER_URL = "http://www.jsgsj.gov.cn:8998";
    /**
     * CONSOLE_URL with agree.html?sign= appended; whoever uses it appends the sign value at the
     * end.
     */
    public static final String AGREE_URL = CONSOLE_URL + "agree.html?sign=";
    /**
     * LOCAL_BACK_URL, APP_AUTH, APP_SECRET and PIN are also read by SignUrlLoader's static
     * builders, so a change here alters both request paths.
     */
    public static final String LOCAL_BACK_URL = "ph://bumu";
    public static final String APP_AUTH = "APP_AUTH_PLACEHOLDER";
    public static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";
    public static final String PIN = "123456";


    public String personName = "测试", cardId = "110000000000000000", phone = "13000000000",businessType = "", hashText = "";

    public WebViewHelper bridge;

    public SignRequestBuilder(WebViewHelper bridge){
        this.bridge = bridge;
    }

    /**
     * Read on every call, so a later change to ServerConfig.serverUrl takes effect from the next
     * request onward.
     */
    public static String getServerUrl() {
        // Both environments' sign service is the one the server setting names, not the hosts above.
        if (AppEnv.isTestEnv()) {
            return ServerConfig.serverUrl;
        }
        return ServerConfig.serverUrl;
    }

    /*
    * 下载证书
    * */
    public  void requestCertDownload(){
        // Identity goes in strCN (name), strOU (card id) and phoneNum, with no hash; values are
        // concatenated without encoding, so a null field appears as the text null.
        String data = "strCN="+personName+"&strOU="+cardId+"&phoneNum="+phone+"&appAuth="+APP_AUTH+"&pin="+PIN;
        bridge.checkAndPost(getServerUrl()+"/Lis/cert/downCert",
                data);
    }


    /**
     * 建立验证请求
     * */
    public void requestInit(){
        // JSONObject.put removes the key for a null value, so a null personName or phone simply
        // leaves that key out of the JSON.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("idCard", cardId);//身份证号
            jsonObject.put("localBackUrl",LOCAL_BACK_URL);
            jsonObject.put("businessID","105");
            jsonObject.put("appAuth",APP_AUTH);
            jsonObject.put("secret",APP_SECRET);
            jsonObject.put("personalName", personName);//姓名
            jsonObject.put("personalPhone", phone);//手机号码
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //日志中隐去密钥
        ChunkedLog.logInfo("wdw","==="+jsonObject.toString().replace(APP_SECRET, "***"));
        String data = "data="+jsonObject.toString();
        bridge.checkAndPost(getServerUrl()+"/Lis/init",
                data);
    }

    public  void requestCertSelect(){
        // Uses only cardId from the identity fields; the remaining values are the shared
        // constants.
        String data = "idCard="+cardId+"&type=cerall&backUrl="+LOCAL_BACK_URL+"&appAuth="+APP_AUTH+"&pin="+PIN;
        bridge.checkAndPost(getServerUrl()+"/Lis/cert/SelectCert",
                data);
    }

    public  void requestCertSign(){
        // Identical in shape to the download body plus hashtex, businessType, content and appName.
        String data = "strCN="+personName+"&strOU="+cardId+"&phoneNum="+phone+"&appAuth="+APP_AUTH+"&hashtex=" + hashText+"&businessType="+businessType+"&pin="+PIN+"&content=说明&appName=签名系统";
        bridge.checkAndPost(getServerUrl()+"/Lis/cert/certSign",
                data);
    }
}
