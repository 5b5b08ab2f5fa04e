/*
 * Runs a certificate-signing flow inside a bridge WebView. onCreate reads the signer's name, card
 * id, phone, business type and hash from the launching Intent. checkPermissions then starts
 * initWebView once camera, storage and phone-state permissions are granted. initWebView sets up
 * the WebViewHelper with a title-watching chrome client and BridgeMessageHandler, then posts the
 * init request. After that, each JSON reply from the page picks the next form posted to the server
 * (select, sign or download). Every request method reads the shared identity fields and baseUrl,
 * so they depend on onCreate having filled them first.
 */
package app.sign;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import android.support.v7.app.AppCompatActivity;

import app.bridge.AppDataHandler;
import app.web.WebViewHelper;

import cntrust.com.github.lzyzsd.jsbridge.BridgeWebView;
import app.sign.BridgeWebViewClient;

import com.mm.qkksign.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CertActivity extends AppCompatActivity {
    public BridgeWebView webView;
    public WebViewHelper signer;
    /**
     * Tag passed to requestPermissions so onRequestPermissionsResult can ignore results belonging
     * to other requests.
     */
    public final int PERMISSION_REQUEST_CODE = 101;
    /**
     * Running count of granted permissions. checkPermissions adds one per permission already held,
     * and onRequestPermissionsResult adds one per new grant; initWebView runs once the count
     * reaches three.
     */
    public int grantedCount = 0;
    /**
     * Resolved once, when the activity object is constructed, through
     * SignRequestBuilder.getServerUrl; each request appends its endpoint path to it.
     */
    public String baseUrl = SignRequestBuilder.getServerUrl();
    /**
     * Default values that onCreate overwrites with Intent extras; a missing extra leaves the field
     * null.
     */
    public String phone = "13000000000";
    public String personName = "测试",cardId = "110000000000000000",businessType = "",hashText = "";

    /**
     * Its overrides only delegate to BridgeWebViewClient, so page events and URL handling behave
     * exactly as in the bridge client.
     */
    public class CertWebViewClient extends BridgeWebViewClient {
        public CertWebViewClient(BridgeWebView webView) {
            super(webView);
        }
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }
    /**
     * Fixes text zoom at 100 so system font scaling does not resize the page, then hands the view
     * to signer.init. The WebViewClient is set after init, so this client is the one in effect
     * afterwards. The init request is posted only when init returns true; otherwise a toast and a
     * log line report the failure.
     */
    private  void initWebView(){
        final WebSettings webSettings = webView.getSettings();
        webSettings.setTextZoom(100);
        boolean  initialized = signer.init(CertActivity.this, new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                Log.i("wdw----","progress%="+progress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                    // Only titles containing "error" in any case, or 无法打开, produce a toast, and
                    // the toast shows the lowercased title; null or empty titles are skipped.
                    if(!TextUtils.isEmpty(title) && (title.toLowerCase().contains("error") || title.toLowerCase().contains("无法打开"))){
                        ToastHelper.show(CertActivity.this,title.toLowerCase());
                    }
            }
        }, "0", new BridgeMessageHandler(), webView);
        webView.setWebViewClient(new CertWebViewClient(webView));
        if(initialized){
            requestInit();
        }else{
            ToastHelper.show(CertActivity.this,"初始化失败");
            ChunkedLog.logInfo("wdw", "加载页面失败");
        }

    }
    /**
     * Receives the page's JSON replies and uses businessID to choose which follow-up request, if
     * any, is posted.
     */
    public class BridgeMessageHandler extends AppDataHandler {

        @Override
        public void handleBridgeMessage(String message) {
            ChunkedLog.logInfo("wdw", "mdata==" + message);
            JSONTokener jsonTokener = new JSONTokener(message);
            try {
                // The cast requires the message to start with a JSON object. getString throws
                // JSONException when businessID or errorCode is absent, which lands in the catch
                // below, so no request is posted.
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                String businessID = jsonObject.getString("businessID");
                String errorCode = jsonObject.getString("errorCode");
                ChunkedLog.logInfo("wde", businessID + "==");
                //105-初始化 101-选择证书  103-签名  106-下载证书
                switch (businessID) {
                    case "105":
                        //初始化成功后请求选择证书
                        if(errorCode.equals("0")){
                            requestCertSelect();
                        }
                        break;
                    case "101":
                        if(errorCode.equals("0")){
                            requestCertSign();
                        }
                        break;
                    case "103":
                        System.out.println("签名结束返回数据:" + message);
                        break;
                    case "106":
                        if(errorCode.equals("0")){
                            requestCertSign();
                        }else{
                            requestCertDownload();
                        }
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ChunkedLog.logInfo("wdw",e.getMessage());
            }
        }

        @Override
        public void onPageMessage(String message) {
            ChunkedLog.logInfo("wdw", message);
            super.onPageMessage(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_la);
        webView = findViewById(R.id.pp);
        signer = new WebViewHelper();
        this.personName = getIntent().getStringExtra("name");
        this.cardId = getIntent().getStringExtra("cardId");
        this.phone = getIntent().getStringExtra("phone");
        this.businessType = getIntent().getStringExtra("signName");
        this.hashText = getIntent().getStringExtra("hashtex");
        checkPermissions();
    }
    /**
     * On Android M and later, removes already-held permissions from the request list and counts
     * them. Example: camera and storage held, phone state not, gives a count of 2, so only
     * READ_PHONE_STATE is requested and a grant then brings the count to 3. Below M the
     * permissions come with installation, so the WebView starts directly.
     */
    private void checkPermissions() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String permission[] = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE };
                ArrayList<String> mPermissionList = new ArrayList<>(Arrays.asList(permission));
                for (String str : permission) {

                    if (this.checkSelfPermission(str) ==
                            PackageManager.PERMISSION_GRANTED) {
                        mPermissionList.remove(str);
                        grantedCount++;
                    }
                }
                String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
                // More than two means all three permissions are already held, so nothing needs
                // requesting.
                if (grantedCount > 2) {
                    ChunkedLog.logInfo("wdw", "获取权限成功");
                    initWebView();
                } else {
                    this.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
                }

            }else{
                initWebView();
            }

    }
    /**
     * Sends the init payload as data= followed by the JSON text to /Lis/init; the 105 case in
     * BridgeMessageHandler handles the step after it. JSONObject.put removes the key for a null
     * value, so a missing Intent extra drops that field from the JSON.
     */
    public  void requestInit(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("idCard",cardId);//身份证号
            jsonObject.put("localBackUrl","ph://bumu");
            jsonObject.put("businessID","105");
            jsonObject.put("appAuth","APP_AUTH_PLACEHOLDER");
            jsonObject.put("secret","APP_SECRET_PLACEHOLDER");
            jsonObject.put("personalName",personName);//姓名
            jsonObject.put("personalPhone",phone);//手机号码
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //日志中隐去密钥
        ChunkedLog.logInfo("wdw","==="+jsonObject.toString().replace("APP_SECRET_PLACEHOLDER", "***"));
        String data = "data="+jsonObject.toString();
        signer.checkAndPost(baseUrl+"/Lis/init",
                data);
    }
    /**
     * Posts the certificate-select form keyed by cardId with type cerall, the fixed back URL, app
     * auth and PIN; it is reached from a 105 success.
     */
    public  void requestCertSelect(){

        String data = "idCard="+cardId+"&" +
                "type=cerall&backUrl=ph://bumu&" +
                "appAuth=APP_AUTH_PLACEHOLDER&pin=123456";
        signer.checkAndPost(baseUrl+"/Lis/cert/SelectCert",
                data);
    }
    /**
     * Posts the signing form: hashText as hashtex, businessType, and name, card id and phone as
     * strCN, strOU and phoneNum. It is reached from a 101 or 106 success. Values are concatenated
     * as-is, so a null field appears as the text null.
     */
    public  void requestCertSign(){
        String data = "strCN="+personName+"&strOU="+cardId+"&phoneNum="+phone+"&appAuth=APP_AUTH_PLACEHOLDER&hashtex=" + hashText+"&businessType="+businessType+"&pin=123456&content=说明&appName=签名系统";
        signer.checkAndPost(baseUrl+"/Lis/cert/certSign",
                data);
    }
    /**
     * Posts the download form with the same identity fields as signing but no hash; it is reached
     * only when a 106 reply has a nonzero errorCode.
     */
    public  void requestCertDownload(){

        String data = "strCN="+personName+"&strOU="+cardId+"&phoneNum="+phone+"&appAuth=APP_AUTH_PLACEHOLDER&pin=123456";
        signer.checkAndPost(baseUrl+"/Lis/cert/downCert",
                data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("进入权限选择" + permissions[i]);
                    grantedCount++;
                } else {
                    System.out.println("拒绝权限选择" + permissions[i]);
                }
            }
            if (grantedCount < 3) {
                Toast.makeText(this, "请打开相关权限" + requestCode, Toast.LENGTH_SHORT).show();
            } else {
                initWebView();
            }
        }
    }
}
