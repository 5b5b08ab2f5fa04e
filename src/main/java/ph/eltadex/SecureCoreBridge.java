/*
 * Exposes a secure-core key device to JavaScript running in a BridgeWebView. register binds a
 * JsHelper and registers one named handler per operation: PIN changes, applications, containers,
 * key pairs, encryption, signing, certificates, files and a few activity launches. Most handlers
 * work on a new thread: they parse the request as JSON, call the device, application or container
 * kept in static fields, and send back a JSON string through runOnUiThread. Those static fields
 * are shared state, so calls follow an order: initialize first, then createApp or openApplication,
 * then createContainer or openContainer, before any key, signature or certificate work.
 */
package ph.eltadex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;

import cntrust.com.github.lzyzsd.jsbridge.BridgeHandler;
import cntrust.com.github.lzyzsd.jsbridge.BridgeWebView;
import cntrust.com.github.lzyzsd.jsbridge.CallBackFunction;

import com.cntrust.securecore.bean.Algorithm;
import com.cntrust.securecore.bean.ECCCipherBlob;
import com.cntrust.securecore.bean.ECCPublicKeyBlob;
import com.cntrust.securecore.bean.ECCSignatureBlob;
import com.cntrust.securecore.bean.PLong;
import com.cntrust.securecore.bean.ResultCode;
import com.cntrust.securecore.bean.ServerInfo;
import com.cntrust.securecore.exception.SecureCoreException;
import com.cntrust.securecore.interfaces.ILocalApplication;
import com.cntrust.securecore.interfaces.ILocalContainer;
import com.cntrust.securecore.interfaces.ILocalDevice;
import com.cntrust.securecore.interfaces.SecureCoreDevice;
import com.cntrust.securecore.utils.hexStringtoByte;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import app.update.FileStorage;
import app.util.Base64Util;
import app.util.FileLogger;
import app.util.HexUtil;
import common.util.LogFileWriter;
import common.util.LogUtil;
import common.util.PairRunnable;

import scan.qr.core.callback.ScanCallback;

import web.js.JsHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * All state here is static. The handler closures created in register, and any other caller, read
 * and write the same device, application, container and server settings, so a later call replaces
 * whatever an earlier one stored. Handlers reach these fields through the getters and setters
 * below, which do no checks of their own.
 */
public class SecureCoreBridge {
    /**
     * Public and static, so other code can replace it after register. readFace and scan look it up
     * through getJsHelper each time they run rather than capturing it, so they reach whatever
     * value is stored at that moment.
     */
    public static JsHelper jsHelper;

    /**
     * The getters return the stored field as it is, with no null check. getServerPort yields null
     * until initialize has parsed a port.
     */
    public static Integer getServerPort() {
        return serverPort;
    }

    /**
     * Returns the auth string from the last initialize request. Together with getSecrets it goes
     * both to setServerAuthInfo during initialize and to SKF_GenECCKeyPair in createContainer, so
     * both calls see the same pair.
     */
    public static String getAppAuthInfo() {
        return appAuthInfo;
    }

    /**
     * Null until an initialize request has parsed its secrets field; an initialize that fails
     * before that step leaves the previous value in place.
     */
    public static String getSecrets() {
        return secrets;
    }


    /**
     * Null until initialize reaches SecureCoreDevice.getInstance. enumApps, createApp,
     * openApplication, extECCEncryp and verifySign dereference it directly, so calling any of them
     * first throws a NullPointerException inside their try block. The caller then gets that
     * handler's generic exception code, for example 100301 from enumApps.
     */
    public static ILocalDevice getDevice() {
        return device;
    }

    /**
     * Holds whatever the last createApp or openApplication returned, including null after a create
     * or open that returned nothing. changePIN, UnblockPIN, createContainer, openContainer,
     * enumContainers and deleteContainer dereference it directly; only closeApplication checks it
     * for null first.
     */
    public static ILocalApplication getApplication() { return application ;}

    /**
     * Holds the container from the latest createContainer or openContainer. The close, key export,
     * key generation, decrypt, sign and certificate handlers all act on this one reference, so
     * opening another container redirects every one of them.
     */
    public static ILocalContainer getContainer() { return container ; }

    /**
     * In this file only exportSignPubs calls setPublicKeyBlob: it installs a fresh blob and fills
     * its X and Y coordinates. extECCEncryp reads it as the encryption key, so extECCEncryp relies
     * on an earlier exportSignPubs in the same process.
     */
    public static ECCPublicKeyBlob getPublicKeyBlob() {
        return publicKeyBlob ;
    }

    /**
     * Shared FileStorage instance for readFile and writeFile. Both pass it the Activity context
     * captured by register, together with the file name from the request.
     */
    public static FileStorage getFileHelper() {
        return fileHelper;
    }

    public static JsHelper getJsHelper(){
        return jsHelper;
    }


    /**
     * Each setter stores the value and returns it, which lets handlers write
     * setApplication(getDevice().SKF_OpenApplication(name)) in one line and read the result back
     * through the getter. Nothing is validated, so null is stored as readily as a real object.
     */
    public static Integer setServerPort(Integer value) {
        serverPort = value;
        return serverPort;
    }

    public static String setSecrets(String value) {
        secrets = value;
        return secrets;
    }

    public static String setAppAuthInfo(String value) {
        appAuthInfo = value;
        return appAuthInfo;
    }

    /**
     * initialize assigns the device field directly rather than through this setter, so in this
     * file the setter has no caller.
     */
    public static ILocalDevice setDevice(ILocalDevice value) {
        device = value;
        return device;
    }

    public static ILocalApplication setApplication(ILocalApplication value) { application = value;
        return application;
    }

    /**
     * createContainer calls this twice: first with the created container, then with the container
     * reopened by the same name. The reopened one is what later handlers use.
     */
    public static ILocalContainer setContainer(ILocalContainer value) { container = value;
        return container;
    }

    public static ECCPublicKeyBlob setPublicKeyBlob(ECCPublicKeyBlob value) {
        publicKeyBlob = value;
        return publicKeyBlob;
    }

    //对设备id的获取
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        // Prefers the telephony device ID and falls back to Settings.Secure.ANDROID_ID only when
        // that ID is null. The telephony call is made twice, once for the test and once for the
        // value. @SuppressLint only silences lint: without the phone-state permission, or on
        // Android versions that restrict this ID, the platform throws a SecurityException, which
        // deviceUUID reports as 102105.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The empty starting value is replaced on both branches, so the method returns either the
        // telephony ID or whatever Settings.Secure gives for ANDROID_ID.
        String androidId = "";
        if (tm.getDeviceId() != null) {
            androidId = tm.getDeviceId();
        } else {
            androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    /**
     * Created when the class loads, so it exists before register runs and is shared by every
     * readFile and writeFile request.
     */
    public static FileStorage fileHelper = new FileStorage();
    /**
     * Request code that getImages passes to startActivityForResult. The picked image comes back to
     * the host Activity's onActivityResult under 30003, which keeps it apart from the 9999 used by
     * both QR scanner launches.
     */
    public static Integer imageRequestCode = 30003;


//--------------------------------------- 插件的全局变量 ------------------------------------------//
    public static String serverIp;
    /**
     * serverIp and this port are filled by initialize from the request's ip and port fields.
     * createContainer reads both again to build its own ServerInfo for key generation, so a later
     * initialize with a new address changes the server list passed to subsequent key generation.
     */
    public static Integer serverPort;  // 服务IP端口
    /**
     * The auth string and the secret below come from the initialize request and are reused by
     * createContainer. Both stay null until initialize parses them.
     */
    public static String appAuthInfo;
    public static String secrets;
    /**
     * The four secure-core handles form a chain: the device yields applications, an application
     * yields containers, and the container performs key, signature and certificate operations.
     * Each one is replaced, not merged, when a handler stores a new value.
     */
    public static ILocalDevice device;
    public static ILocalApplication application;
    public static ILocalContainer container;
    public static ECCPublicKeyBlob publicKeyBlob;


    /**
     * context must be an Activity, because every handler casts it to Activity for runOnUiThread or
     * startActivityForResult; any other Context makes those casts throw ClassCastException.
     * register stores and binds jsHelper1, installs the file logger, and registers every handler
     * by name on webView. writeFile is the one handler registered from a separate thread, so it
     * may be added after register has returned.
     */
    public static void register(final Context context,final BridgeWebView webView, JsHelper jsHelper1) {

//--------------------通道
        jsHelper = jsHelper1;
        // Binding happens before any handler is registered, so no handler can run against a helper
        // that has not been bound to this web view.
        jsHelper.bind(webView);
        // Installs the global writer that FileLogger uses. signData logs each of its stages
        // through FileLogger, so this line has to come before any signData request.
        FileLogger.writer = new LogFileWriter(context);

        // scanCode runs on the thread that invokes the handler and never calls function, so its
        // JavaScript callback gets no reply. The scan result is pushed separately as a message
        // with businesstype 112.
        webView.registerHandler("scanCode", new BridgeHandler()  {
            @Override
            public void handler(String s, CallBackFunction function) {
                // The callback is installed before the scanner starts, so it is in place when
                // CaptureActivity reports a code. It goes through a static setter on
                // CaptureActivity, which readFace also calls with its own callback.
                CaptureActivity.setScanCallback(new ScanCallback() {
                    @Override
                    public void onResult(String code) {
                        // The push message uses the key businesstype rather than the businessID
                        // used by bridge replies. A JSONException from put is only printed, so the
                        // message can go out partly filled.
                        JSONObject codeJson = new JSONObject();
                        try {
                            codeJson.put("businesstype", "112");
                            codeJson.put("errorCode", "0");
                            codeJson.put("errorInfo", "扫码成功");
                            codeJson.put("QRcode", code);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // A throwaway JsHelper subclass with an empty onMessage, used only to call
                        // sendToWeb; it is not the jsHelper stored by register.
                        new JsHelper() {
                            @Override
                            public void onMessage(String message) {

                            }
                        }.sendToWeb(codeJson.toString());
                    }

                });

                // Scanner launch: the beep is turned off, the config travels as the zxingConfig
                // extra, and request code 9999 marks the scan result in the Activity's
                // onActivityResult.
                Intent intent = new Intent(context, CaptureActivity.class);
                ZxingConfig config = new ZxingConfig();

                config.setPlayBeep(false);
                intent.putExtra("zxingConfig", config);

                ((Activity) context).startActivityForResult(intent, 9999);
            }
        });

        // initialize (business ID 1001) runs four steps in order, each with its own error code. It
        // parses ip, port, appAuthInfo and secrets (100101), gets the device from
        // SecureCoreDevice.getInstance (100102), hands it the server list and credentials
        // (100103), and calls Initialize with the context (100104). The first three steps stop at
        // their first failure; the last one reports success or 100104 through the same final
        // reply.
        webView.registerHandler("initialize", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                // The work moves to a new thread and only the reply returns to the UI thread
                // through runOnUiThread, so a slow device call does not hold up the thread that
                // delivered the request.
                new Thread() {
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        String businessType = "1001";
                        String errorCode = "";
                        String errorMessage = "";
                        LogUtil.log("初始化","--------------------------开始初始化--------------------------------");
                        try {

                            //------------------解析html传过来的数据
                            JSONObject obj = (JSONObject)new JSONTokener(data).nextValue();
                            serverIp = obj.getString("ip");
                            // getString also turns a JSON number into text, so both "8443" and
                            // 8443 parse to 8443. Text such as "84a3", or an empty string, makes
                            // Integer.parseInt throw NumberFormatException, which gives 100101.
                            setServerPort(Integer.parseInt(obj.getString("port")));
                            setAppAuthInfo(obj.getString("appAuthInfo"));
                            setSecrets(obj.getString("secrets"));
                        } catch (Exception ex) {
                            // The error text appends the exception message, so a missing key shows
                            // the JSON library's own wording after the fixed prefix.
                            errorCode = "100101";
                            errorMessage = "解析json数据异常" + ex.getMessage();
                            ex.printStackTrace();

                            try{
                                // JSON replies from the handlers carry businessID (the handler's
                                // four-digit business type), errorCode and errorInfo, with
                                // errorCode "0" meaning success. Most handler-specific codes are
                                // that business type followed by two digits; for example 100101
                                // belongs to 1001.
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }

                            // The log line and the reply both use jsonObject.toString(), so what
                            // is logged here matches what the page receives.
                            LogUtil.log("初始化","--------------------------初始化--------------------------------"+jsonObject.toString());

                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    // The reply string was built by jsonObject.toString() on the
                                    // worker thread and handed to PairRunnable together with
                                    // function. run passes getFirst() to getSecond().onCallBack on
                                    // the UI thread, so the UI thread gets a finished string
                                    // rather than the JSONObject.
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });
                            // Returning here skips device setup, so a bad request leaves any
                            // previously obtained device in place.
                            return;
                        }

                        try {
                            // The device is stored before it is configured, so if the next step
                            // fails it stays stored, without server settings, for later handlers.
                            device = SecureCoreDevice.getInstance();
                        } catch (Exception ex) {
                            errorCode = "100102";
                            errorMessage = "安全模块初始化异常" + ex.getMessage();

                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }

                            LogUtil.log("初始化","--------------------------初始化--------------------------------"+jsonObject.toString());

                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });
                            return;
                        }

                        try {
                            // Builds a one-element server list from the values just parsed;
                            // getServerPort returns the Integer stored a moment earlier.
                            List<ServerInfo> serverInfos = new ArrayList<ServerInfo>();
                            ServerInfo serverInfo = new ServerInfo();
                            serverInfo.setIP(serverIp);
                            serverInfo.setPort(getServerPort());
                            serverInfos.add(serverInfo);
                            // Credentials and the server list are registered on the device before
                            // Initialize is called. Any exception here, for example from a null
                            // device, ends with 100103.
                            getDevice().setServerAuthInfo(getAppAuthInfo(),getSecrets(),serverInfos);
                        } catch (Exception ex) {
                            errorCode = "100103";
                            errorMessage = "安全模块加载协作端IP异常" + ex.getMessage();

                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }

                            LogUtil.log("初始化","--------------------------初始化--------------------------------"+jsonObject.toString());

                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });
                            return;
                        }

                        try {

                            // Initialize runs last. Its outcome goes into errorCode and
                            // errorMessage instead of returning early, because the shared reply
                            // block below serves both success and failure.
                            getDevice().Initialize(context);
                            errorCode = "0";
                            errorMessage = "初始化成功";
                        } catch (Exception ex) {
                            errorCode = "100104";
                            errorMessage = "安全模块初始化出错" + ex.getMessage();
                        }


                        // Final reply for the last step: "0" with the success message, or 100104
                        // with the exception message appended.
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", errorCode);
                            jsonObject.put("errorInfo", errorMessage);
                        } catch (Exception ex2){
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }


                        LogUtil.log("初始化","--------------------------初始化--------------------------------"+jsonObject.toString());

                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });


                    }

                }.start();
            }
        });
        // changePIN (business ID 1002) needs an application opened by createApp or
        // openApplication. It reads oldPIN and newPIN and passes them to SKF_ChangePIN with the
        // literal 1L as first argument. Parse errors give 100201, exceptions from the call give
        // 100202, and a non-OK result code is returned as its numeric value.
        webView.registerHandler("changePIN", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {

                new Thread() {
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        String businessType = "1002";
                        String errorCode = "";
                        String errorMessage = "";
                        LogUtil.log("修改pin","--------------------------修改pin--------------------------------"+"开始");



                        // Both strings are declared without values and assigned only inside the
                        // try. The return in the catch lets the compiler accept their use
                        // afterwards, because every path that reaches the change call has assigned
                        // both.
                        String oldPin;
                        String newPin;
                        try {

                            // Both PINs are required. getString turns a JSON number such as 123456
                            // into "123456", so numeric PINs are accepted as well as strings.
                            JSONObject obj = (JSONObject)new JSONTokener(data).nextValue();
                            oldPin = obj.getString("oldPIN");
                            newPin = obj.getString("newPIN");
                        } catch (Exception ex) {
                            errorCode = "100201";
                            errorMessage = "解析json数据异常" + ex.getMessage();

                            ex.printStackTrace();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }

                            LogUtil.log("修改pin","--------------------------修改pin--------------------------------"+jsonObject.toString());

                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }


                        try {

                            PLong retryCount = new PLong();
                            ResultCode r =  getApplication().SKF_ChangePIN(1L, oldPin, newPin ,retryCount);

                            // Result codes are compared through value(), not by identity. On
                            // failure errorCode becomes the decimal value (a value of 42 becomes
                            // "42") and errorInfo becomes the code's toString().
                            if (ResultCode.SAR_OK.value() == r.value()) {
                                errorCode = "0";
                                errorMessage = "成功";
                            } else {
                                errorCode = r.value()+"";
                                errorMessage = r.toString();
                            }

                        } catch (Exception ex) {
                            errorCode = "100202";
                            // This branch reports the fixed message without the exception text,
                            // unlike the parse branch above it.
                            errorMessage = "安全模块校验口令出错";
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }

                            LogUtil.log("修改pin","--------------------------修改pin--------------------------------"+jsonObject.toString());

                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }
                        // Shared reply for the call's outcome: "0" and the success message on
                        // SAR_OK, otherwise the numeric code and the ResultCode text.
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", errorCode);
                            jsonObject.put("errorInfo", errorMessage);
                        } catch (Exception ex2){
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }

                        LogUtil.log("修改pin","--------------------------修改pin--------------------------------"+jsonObject.toString());

                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });

                    }
                }.start();

            }
        });
        // UnblockPIN (business ID 1023) reads the same two keys as changePIN but passes them to
        // SKF_UnblockPIN as oldPIN first and newPIN second, with no leading 1L. Its codes are
        // 102301 for parsing and 102302 for exceptions, and a non-OK result returns the numeric
        // code.
        webView.registerHandler("UnblockPIN", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread() {
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        String businessType = "1023";
                        String errorCode = "";
                        String errorMessage = "";
                        LogUtil.log("解锁pin","--------------------------解锁pin--------------------------------"+"开始");



                        String oldPin;
                        String newPin;
                        try {
                            JSONObject obj = (JSONObject)new JSONTokener(data).nextValue();
                            oldPin = obj.getString("oldPIN");
                            newPin = obj.getString("newPIN");
                        } catch (Exception ex) {
                            errorCode = "102301";
                            errorMessage = "解析json数据异常" + ex.getMessage();
                            ex.printStackTrace();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }

                            LogUtil.log("解锁pin","--------------------------解锁pin--------------------------------"+jsonObject.toString());

                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }


                        try {

                            // Runs against the stored application, so the request affects
                            // whichever application the last createApp or openApplication
                            // selected; with none selected, the NullPointerException gives 102302.
                            PLong retryCount = new PLong();
                            ResultCode r =  getApplication().SKF_UnblockPIN(oldPin, newPin, retryCount);

                            if (ResultCode.SAR_OK.value() == r.value()) {
                                errorCode = "0";
                                errorMessage = "成功";
                            } else {
                                errorCode = r.value()+"";
                                errorMessage = r.toString();
                            }

                        } catch (Exception ex) {
                            errorCode = "102302";
                            errorMessage = "安全模块解锁pin出错";
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }

                            LogUtil.log("解锁pin","--------------------------解锁pin--------------------------------"+jsonObject.toString());

                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", errorCode);
                            jsonObject.put("errorInfo", errorMessage);
                        } catch (Exception ex2){
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }

                        LogUtil.log("解锁pin","--------------------------解锁pin--------------------------------"+jsonObject.toString());

                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });
                    }
                }.start();
            }
        });
        // enumApps (business ID 1003) lists application names from the device and returns them
        // joined by commas in content. Every reply from this handler includes content, which is
        // empty when the enumeration did not succeed.
        webView.registerHandler("enumApps", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject = new JSONObject();
                        // SKF_EnumApplication fills this list in place. A new list is made for
                        // each request, so names never carry over from an earlier call.
                        List<String> apps = new ArrayList<String>();
                        // The raw request is logged but never parsed; enumApps takes no input.
                        LogUtil.log("enumApps", "--------------------------enumApps--------------------------------" + data);
                        StringBuffer buffer = new StringBuffer();
                        String businessType = "1003";
                        String errorCode = "";
                        String errorMessage = "";

                        try {
                            ResultCode r = getDevice().SKF_EnumApplication(apps);


                            if (ResultCode.SAR_OK.value() == r.value()) {

                                try {
                                    // A comma goes only between entries: ["A","B","C"] becomes
                                    // "A,B,C", a single name gets no comma, and an empty list
                                    // leaves content as the empty string.
                                    for (int i = 0; i < apps.size(); i++) {

                                        buffer.append(apps.get(i));
                                        if (i != (apps.size() - 1)) {
                                            buffer.append(",");
                                        }
                                    }
                                    errorCode = "0";
                                    errorMessage = "成功";
                                } catch (Exception ex) {
                                    // Catches failures while joining. This gives 100305 with the
                                    // exception message, and content holds whatever part of the
                                    // names was appended before the failure.
                                    errorCode = "100305";
                                    errorMessage = ex.getMessage();
                                    ex.printStackTrace();
                                }
                            } else {
                                // A non-OK enumeration falls through to the shared reply with the
                                // numeric code, a fixed message and an empty content string.
                                errorCode = r.value() + "";
                                errorMessage = "枚举设备失败";
                            }

                        } catch (Exception ex) {
                            // Exceptions from the device call itself, including a null device
                            // before initialize, end here with 100301.
                            errorCode = "100301";
                            errorMessage = "安全模块枚举设备出错" + ex.getMessage();
                            try {
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                                jsonObject.put("content", buffer.toString());
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }

                            LogUtil.log("enumApps", "--------------------------enumApps--------------------------------" + jsonObject.toString());

                            ((Activity) context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });
                            return;
                        }
                        // Reached after a success, a non-OK result or a join failure; errorCode
                        // and errorInfo come from whichever branch ran, and content is the joined
                        // text so far.
                        try {
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", errorCode);
                            jsonObject.put("errorInfo", errorMessage);
                            jsonObject.put("content", buffer.toString());
                        } catch (Exception ex2) {
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }
                        LogUtil.log("enumApps", "--------------------------enumApps--------------------------------" + jsonObject.toString());
                        ((Activity) context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });
                    }
                }.start();
            }
        });
        // createApp (business ID 1005) passes appName, newPIN and adminPIN to
        // SKF_CreateApplication and makes the result the shared application. errorCode starts as
        // 100501 because the parse branch reports that preset value instead of assigning its own.
        webView.registerHandler("createApp", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread() {
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject = new JSONObject();
                        LogUtil.log("createApp", "--------------------------createApp--------------------------------");
                        String businessType = "1005";
                        String errorCode = "100501";
                        String errorMessage = "";
                        String appName = "";
                        String newPin = "";
                        String adminPin = "";

                        try {

                            JSONObject obj = (JSONObject) new JSONTokener(data).nextValue();
                            appName = obj.getString("appName");
                            newPin = obj.getString("newPIN");
                            // adminPIN is optional: optString returns the fixed default written
                            // here when the key is missing. appName and newPIN are required, and a
                            // missing one ends in the parse branch.
                            adminPin = obj.optString("adminPIN", "1234" + "56");
                        } catch (Exception ex) {
                            errorMessage = "解析json数据异常" + ex.getMessage();
                            ex.printStackTrace();
                            try {
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2) {
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("createApp", "--------------------------createApp--------------------------------" + jsonObject.toString());

                            ((Activity) context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });
                            return;
                        }


                        try {

                            // The result replaces the shared application even when it is null, so
                            // a create that returns null also clears the previously opened
                            // application for every later handler.
                            setApplication(getDevice().SKF_CreateApplication(appName, newPin, adminPin));


                            ILocalApplication app = getApplication();
                            // A null return without an exception is reported as 100502. An
                            // exception is reported as 100503 and leaves the previous application
                            // untouched, because setApplication is never reached.
                            if (app != null) {
                                errorCode = "0";
                                errorMessage = "成功";
                            } else {
                                errorCode = "100502";
                                errorMessage = "失败";
                            }

                        } catch (Exception ex) {
                            errorCode = "100503";
                            errorMessage = "失败" + ex.getMessage();
                            ex.printStackTrace();
                            try {
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2) {
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("createApp", "--------------------------createApp--------------------------------" + jsonObject.toString());

                            ((Activity) context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });
                            return;
                        }
                        // Final createApp reply: "0" when an application object came back,
                        // otherwise 100502 with the failure message.
                        try {
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", errorCode);
                            jsonObject.put("errorInfo", errorMessage);
                        } catch (Exception ex2) {
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }
                        LogUtil.log("createApp", "--------------------------createApp--------------------------------" + jsonObject.toString());

                        ((Activity) context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });
                    }
                }.start();
            }
        });
        // openApplication (business ID 1006) opens an existing application by appName and makes it
        // the shared application. 100601 marks parse errors, 100602 a null result and 100603 an
        // exception.
        webView.registerHandler("openApplication", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        LogUtil.log("openApplication","--------------------------openApplication--------------------------------"+data);
                        String businessType = "1006";
                        String errorCode = "";
                        String errorMessage = "";
                        String appName = "";
                        try {
                            JSONObject obj = (JSONObject)new JSONTokener(data).nextValue();
                            // appName is the only input. A request without it ends in 100601
                            // before the device is touched.
                            appName = obj.getString("appName");
                        } catch (Exception ex) {
                            errorCode = "100601";
                            errorMessage = "解析json数据异常" + ex.getMessage();
                            ex.printStackTrace();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }

                            LogUtil.log("openApplication","--------------------------openApplication--------------------------------"+jsonObject.toString());

                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }
                        try {

                            // As in createApp, a null result still overwrites the shared
                            // application, while an exception leaves the old one in place.
                            setApplication(getDevice().SKF_OpenApplication(appName));
                            ILocalApplication app = getApplication();
                            if (app != null) {
                                errorCode = "0";
                                errorMessage = "成功";
                            } else {
                                errorCode = "100602";
                                errorMessage = "失败";
                            }

                        } catch (Exception ex) {
                            errorCode = "100603";
                            errorMessage = "失败" + ex.getMessage();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("openApplication","--------------------------openApplication--------------------------------"+jsonObject.toString());

                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", errorCode);
                            jsonObject.put("errorInfo", errorMessage);
                        } catch (Exception ex2) {
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }
                        LogUtil.log("openApplication", "--------------------------openApplication--------------------------------" + jsonObject.toString());

                        ((Activity) context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });
                    }
                }.start();
            }
        });
        // closeApplication (business ID 1020) closes the shared application. It takes no input,
        // and the request text is neither read nor logged.
        webView.registerHandler("closeApplication", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        LogUtil.log("closeApplication","--------------------------closeApplication--------------------------------");
                        String businessType = "1020";
                        // errorCode starts as null, but every path that reaches the shared reply
                        // assigns it, either from the result code or as 102003.
                        String errorCode = null;
                        String errorMessage = "";

                        try {

                            // With no application open, the handler answers errorCode "0" together
                            // with a message that the application object is empty, so JavaScript
                            // sees success rather than an error.
                            if (getApplication() == null) {

                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", "0");
                                    jsonObject.put("errorInfo", "应用对象为空");
                                } catch (Exception ex2){
                                    ex2.getMessage();
                                    ex2.printStackTrace();
                                }
                                LogUtil.log("closeApplication","--------------------------closeApplication--------------------------------"+jsonObject.toString());
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });
                                return;
                            }

                            // A non-OK close reports the numeric code and its toString(). An
                            // exception gives 102003, with the message appended to a fixed prefix.
                            ResultCode resultCode = getApplication().SKF_CloseApplication();
                            if(resultCode.value() == ResultCode.SAR_OK.value()) {
                                errorCode = "0";
                                errorMessage = "成功";
                            }
                            else
                            {
                                errorCode = resultCode.value()+"";
                                errorMessage = resultCode.toString();
                            }

                        } catch (Exception ex) {

                            errorMessage = "失败" + ex.getMessage();
                            errorCode = "102003" ;
                        }

                        // Shared reply after a close attempt; unlike the no-application case, this
                        // path can report a failure.
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", errorCode);
                            jsonObject.put("errorInfo", errorMessage);
                        } catch (Exception ex2){
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }
                        LogUtil.log("closeApplication","--------------------------closeApplication--------------------------------"+jsonObject.toString());
                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });
                    }
                }.start();
            }
        });
        // createContainer (business ID 1008) runs a chain on the shared application. It creates
        // the container, reopens it by the same name, then generates a key pair in it with newPIN,
        // Algorithm.SGD_SM2_1 and the server settings from initialize. Codes: 100801 parse, 100802
        // null create, 100803 create exception, 100806 SecureCoreException on reopen, 100805 null
        // reopen, and 100809 for other reopen or generation exceptions. A non-OK key generation
        // returns its numeric code.
        webView.registerHandler("createContainer", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        LogUtil.log("createContainer","--------------------------createContainer--------------------------------");
                        String businessType = "1008";
                        // Preset to 100801 and set to the same value again in the parse branch, so
                        // parse failures report 100801 either way.
                        String errorCode = "100801";
                        String errorMessage = "";
                        String containerName = "";
                        String newPin = "";
                        try {

                            // containerName and newPIN are both required. newPIN plays no part in
                            // creating the container; it is handed to key generation at the end of
                            // the chain.
                            JSONObject obj = (JSONObject)new JSONTokener(data).nextValue();
                            containerName = obj.getString("containerName");
                            newPin = obj.getString("newPIN");
                        } catch (Exception ex) {
                            errorCode = "100801";
                            errorMessage = "解析json数据异常" + ex.getMessage();
                            ex.printStackTrace();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("createContainer","--------------------------createContainer--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }


                        ILocalContainer newContainer;
                        try {


                            // Creation replaces the shared container right away. If the reopen
                            // throws or key generation fails, the created container stays the
                            // shared one; if the reopen returns null, the shared container becomes
                            // null.
                            setContainer(getApplication().SKF_CreateContainer(containerName));

                            newContainer = getContainer();
                            // The empty success branch lets execution continue to the reopen step,
                            // while the null case replies 100802 and returns.
                            if (newContainer != null) {

                            } else {
                                errorCode = "100802";
                                errorMessage = "失败";

                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", errorCode);
                                    jsonObject.put("errorInfo", errorMessage);
                                } catch (Exception ex){
                                    ex.getMessage();
                                    ex.printStackTrace();
                                }
                                LogUtil.log("createContainer","--------------------------createContainer--------------------------------"+jsonObject.toString());
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });

                                return;
                            }

                        } catch (Exception ex) {
                            errorCode = "100803";
                            // errorInfo here is the raw exception message with no prefix and may
                            // be null. org.json's put removes a key whose value is null, so such a
                            // reply has no errorInfo.
                            errorMessage = ex.getMessage();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("createContainer","--------------------------createContainer--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }


                        ILocalContainer nContainer;
                        try {
                            // The container is opened again by name, stored, then read back
                            // through getContainer, so nContainer and the shared field refer to
                            // the same object for the null check below.
                            nContainer = getApplication().SKF_OpenContainer(containerName);
                            setContainer(nContainer);
                            nContainer = getContainer();
                        } catch (SecureCoreException ex) {
                            errorCode = "100806";
                            // The prefix names the reopen step, so this reply can be told apart
                            // from the 100809 replies that carry only a raw message.
                            errorMessage = "安全模块打开容器出错: " + ex.getError();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("createContainer","--------------------------createContainer--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });
                            return;
                        } catch (Exception ex) {
                            errorCode = "100809";
                            errorMessage = ex.getMessage();
                            ex.printStackTrace();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("createContainer","--------------------------createContainer--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });
                            return;
                        }

                        // A null reopen result is reported as 100805; by this point setContainer
                        // has already stored null as the shared container.
                        if (nContainer == null) {
                            errorCode = "100805";
                            errorMessage = "失败";
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("createContainer","--------------------------createContainer--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });
                            return;
                        }

                        try {
                            // This local blob shadows the static publicKeyBlob, so key generation
                            // here does not change what extECCEncryp later uses; only
                            // exportSignPubs updates that field.
                            ECCPublicKeyBlob publicKeyBlob = new ECCPublicKeyBlob();
                            List<ServerInfo> serverInfos = new LinkedList<ServerInfo>();
                            // The server list is rebuilt from serverIp and getServerPort, both
                            // stored by initialize, so key generation uses the same server address
                            // as the last initialize.
                            serverInfos.add(new ServerInfo(serverIp, getServerPort()));
                            // Key generation runs on getContainer(), which at this point is the
                            // reopened container. It receives newPIN, the algorithm constant, the
                            // auth info and secrets from initialize, the server list, and the
                            // local blob as an output argument.
                            ResultCode r = getContainer().SKF_GenECCKeyPair(newPin, Algorithm.SGD_SM2_1, getAppAuthInfo(), getSecrets(), serverInfos, publicKeyBlob);

                            if (r.value() == ResultCode.SAR_OK.value()) {
                                errorCode = "0";
                                errorMessage = "成功";
                            } else {
                                errorCode = r.value()+"";
                                errorMessage = "安全模块生成密钥对出错";
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();

                            // Exceptions during key generation reuse 100809, the same code as a
                            // non-SecureCoreException failure on reopen. Only errorInfo tells them
                            // apart: this branch adds a fixed prefix, the reopen branch does not.
                            errorCode = "100809";
                            errorMessage = "安全模块出错生成密钥对出错" + ex.getMessage();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("createContainer","--------------------------createContainer--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });
                            return;
                        }
                        // Final reply: "0" with the success message after SAR_OK, or the numeric
                        // result code with the key-generation error message.
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", errorCode);
                            jsonObject.put("errorInfo", errorMessage);
                        } catch (Exception ex2){
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }
                        LogUtil.log("createContainer","--------------------------createContainer--------------------------------"+jsonObject.toString());
                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });

                    }
                }.start();
            }
        });
        // openContainer (business ID 1009) opens a container by name on the shared application,
        // then checks whether SKF_ExportPublicKey(true) returns any bytes. A container that passes
        // stays as the shared container. One that fails is closed and deleted, and the reply then
        // carries businessID 1001 with errorCode "0", so businessID is what tells the caller which
        // outcome happened.
        webView.registerHandler("openContainer", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        LogUtil.log("openContainer","--------------------------openContainer--------------------------------");
                        String businessType = "1009";
                        // Preset to 100901, which the parse branch reports without assigning a
                        // code of its own.
                        String errorCode = "100901";
                        String errorMessage = "";
                        String containerName = "";
                        try {
                            JSONObject obj = (JSONObject)new JSONTokener(data).nextValue();
                            containerName = obj.getString("containerName");

                        } catch (Exception ex) {
                            errorMessage = "解析json数据异常" + ex.getMessage();
                            ex.printStackTrace();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("openContainer","--------------------------openContainer--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }

                        ILocalContainer newContainer;
                        try {

                            // Opening replaces the shared container before the null check, so a
                            // null result clears it and replies 100902. An exception leaves the
                            // previous container and replies 100903 with the message.
                            setContainer(getApplication().SKF_OpenContainer(containerName));
                            newContainer = getContainer();
                            if (newContainer != null) {

                            } else {
                                errorCode = "100902";
                                errorMessage = "失败";
                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", errorCode);
                                    jsonObject.put("errorInfo", errorMessage);
                                } catch (Exception ex){
                                    ex.getMessage();
                                    ex.printStackTrace();
                                }
                                LogUtil.log("openContainer","--------------------------openContainer--------------------------------"+jsonObject.toString());
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });

                                return;
                            }
                        } catch (Exception ex) {

                            errorMessage = "安全模块打开容器出错: " + ex.getMessage();
                            errorCode = "100903";

                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("openContainer","--------------------------openContainer--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }

                        // ok stays false unless the export returns a non-empty array; a null
                        // array, an empty one and an exception all lead to the close-and-delete
                        // path.
                        boolean ok = false;

                        try {


                            // The export is called twice, once for the null test and once for the
                            // length. The && short-circuit skips the second call when the first
                            // returns null.
                            if (getContainer().SKF_ExportPublicKey(true) != null && getContainer().SKF_ExportPublicKey(true).length != 0) {
                                ok = true;
                            } else {
                                ok = false;
                            }

                        } catch (Exception ex) {

                            ok = false;

                        }


                        // A container without a signing key is closed and deleted
                        if (ok == false) {
                            try {
                                // Closing comes before deleting. A non-OK close returns its
                                // numeric code with toString() and skips the delete; an exception
                                // returns 100906.
                                ResultCode r =    getContainer().SKF_CloseContainer();
                                if (r.value() == ResultCode.SAR_OK.value()) {

                                }else {
                                    // The close result's decimal value and its toString() form the
                                    // reply; the container is not deleted on this path.
                                    errorCode = r.value()+"";
                                    errorMessage = r.toString();
                                    try{
                                        jsonObject.put("businessID", businessType);
                                        jsonObject.put("errorCode", errorCode);
                                        jsonObject.put("errorInfo", errorMessage);
                                    } catch (Exception ex){
                                        ex.getMessage();
                                        ex.printStackTrace();
                                    }
                                    LogUtil.log("openContainer","--------------------------openContainer--------------------------------"+jsonObject.toString());
                                    ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                        @Override
                                        public void run() {
                                            String data = getFirst();
                                            getSecond().onCallBack(data);
                                        }
                                    });

                                    return;
                                }
                            } catch (Exception ex) {
                                errorCode = "100906";
                                errorMessage = "安全模块关闭容器异常" + ex.getMessage();
                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", errorCode);
                                    jsonObject.put("errorInfo", errorMessage);
                                } catch (Exception ex2){
                                    ex2.getMessage();
                                    ex2.printStackTrace();
                                }
                                LogUtil.log("openContainer","--------------------------openContainer--------------------------------"+jsonObject.toString());
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });
                                return;
                            }


                            // Runs only after a successful close, so no deletion is attempted when
                            // closing failed.
                            try {
                                // Deletion goes through the shared application using the name from
                                // the request. A non-OK result returns its numeric code with the
                                // delete error message; an exception returns 100907 with the raw
                                // message.
                                ResultCode r =  getApplication().SKF_DeleteContainer(containerName);
                                if (r.value() != ResultCode.SAR_OK.value()) {
                                    errorCode = r.value()+"";
                                    errorMessage = "安全模块删除容器出错";
                                    try{
                                        jsonObject.put("businessID", businessType);
                                        jsonObject.put("errorCode", errorCode);
                                        jsonObject.put("errorInfo", errorMessage);
                                    } catch (Exception ex){
                                        ex.getMessage();
                                        ex.printStackTrace();
                                    }
                                    LogUtil.log("openContainer","--------------------------openContainer--------------------------------"+jsonObject.toString());
                                    ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                        @Override
                                        public void run() {
                                            String data = getFirst();
                                            getSecond().onCallBack(data);
                                        }
                                    });

                                    return;
                                } else {
                                    // After a successful delete, the reply's businessID switches
                                    // to 1001 while errorCode stays "0". The shared container
                                    // field still refers to the container that was closed and
                                    // deleted.
                                    businessType = "1001";
                                }
                            } catch (Exception ex3) {
                                errorCode = "100907";
                                errorMessage =ex3.getMessage();
                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", errorCode);
                                    jsonObject.put("errorInfo", errorMessage);
                                } catch (Exception ex2){
                                    ex2.getMessage();
                                    ex2.printStackTrace();
                                }
                                LogUtil.log("openContainer","--------------------------openContainer--------------------------------"+jsonObject.toString());
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });
                                return;
                            }
                        }
                        // Reached when the key check passed or the container was removed; both
                        // replies report "0" and differ only in businessID.
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", "0");
                            jsonObject.put("errorInfo", "成功");
                        } catch (Exception ex2){
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }
                        LogUtil.log("openContainer","--------------------------openContainer--------------------------------"+jsonObject.toString());
                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });

                    }
                }.start();
            }
        });
        // enumContainers (business ID 1010) lists the container names in the shared application
        // and returns them joined by commas in content, with the same joining rule as enumApps.
        // The request is only logged.
        webView.registerHandler("enumContainers", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        // The list is filled by the call below. buffer stays empty until that call
                        // succeeds, which is why both early error replies send an empty content
                        // string.
                        List<String> cons = new ArrayList<String>();
                        StringBuffer buffer = new StringBuffer();
                        LogUtil.log("enumContainers","--------------------------enumContainers--------------------------------"+data);
                        String businessType = "1010";
                        // errorCode and errorMessage start as null, and the success path writes
                        // literal values instead. So they matter only in the join-failure catch,
                        // where put drops null values and the reply keeps only businessID and
                        // content.
                        String errorCode = null;
                        String errorMessage = null;
                        try {


                            // A non-OK result replies at once with the numeric code, the code's
                            // toString() in errorInfo, and an empty content string.
                            ResultCode r =    getApplication().SKF_EnumContainer(cons);
                            if (ResultCode.SAR_OK.value() == r.value()) {

                            }  else {

                                errorCode = r.value()+"";
                                errorMessage = "安全模块枚举容器出错: " + r.toString();
                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", "" + r.value() + "");
                                    jsonObject.put("errorInfo", errorMessage);
                                    jsonObject.put("content", buffer.toString());
                                } catch (Exception ex){
                                    ex.getMessage();
                                    ex.printStackTrace();
                                }
                                LogUtil.log("enumContainers","--------------------------enumContainers--------------------------------"+jsonObject.toString());
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });

                                return;
                            }

                        } catch (Exception ex) {


                            // Exceptions, such as having no open application, give 101001 with an
                            // empty content string.
                            errorCode = "101001";
                            errorMessage = "安全模块枚举容器异常" + ex.getMessage();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                                jsonObject.put("content", buffer.toString());
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("enumContainers","--------------------------enumContainers--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }

                        try {
                            for (int i = 0; i < cons.size(); i++) {

                                buffer.append(cons.get(i));
                                if (i != (cons.size() - 1)) {
                                    buffer.append(",");
                                }
                            }
                            // errorMessage is set before the reply is built, but the reply writes
                            // errorCode as the literal "0"; for example, ["c1","c2"] goes out as
                            // content "c1,c2".
                            errorMessage = "成功";
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", "0");
                                jsonObject.put("errorInfo", errorMessage);
                                jsonObject.put("content", buffer.toString());
                            }catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("enumContainers","--------------------------enumContainers--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                                jsonObject.put("content", buffer.toString());
                            }catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("enumContainers","--------------------------enumContainers--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }
                    }
                }.start();
            }
        });
        // closeContainer (business ID 1011) closes the shared container and reports "0" on SAR_OK.
        // It only logs the request text. A non-OK close returns the numeric code with toString(),
        // and an exception, including having no container yet, returns 101101.
        webView.registerHandler("closeContainer", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        List<String> cons = new ArrayList<String>();
                        LogUtil.log("closeContainer","--------------------------closeContainer--------------------------------"+data);
                        String businessType = "1011";
                        String errorCode = null;
                        String errorMessage = null;

                        try {


                            ResultCode r =   getContainer().SKF_CloseContainer();
                            if (r.value() == ResultCode.SAR_OK.value()) {


                            } else {
                                errorCode = r.value() + "";
                                errorMessage = r.toString();
                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", errorCode);
                                    jsonObject.put("errorInfo", errorMessage);
                                } catch (Exception ex){
                                    ex.getMessage();
                                    ex.printStackTrace();
                                }
                                LogUtil.log("closeContainer","--------------------------closeContainer--------------------------------"+jsonObject.toString());
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });
                                return;
                            }

                        } catch (Exception ex) {
                            errorCode = "101101";
                            errorMessage = "安全模块关闭容器异常" + ex.getMessage();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex3){
                                ex3.getMessage();
                                ex3.printStackTrace();
                            }
                            LogUtil.log("closeContainer","--------------------------closeContainer--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", "0");
                            jsonObject.put("errorInfo", "成功");
                        } catch (Exception ex2){
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }
                        LogUtil.log("closeContainer","--------------------------closeContainer--------------------------------"+jsonObject.toString());
                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });
                    }
                }.start();
            }
        });
        // deleteContainer (business ID 1012) deletes a container by name through the shared
        // application. It does not touch the shared container field, even when the deleted name
        // belongs to the open container. Codes: 101201 parse, the numeric result code when
        // deletion is not OK, and 101202 for exceptions.
        webView.registerHandler("deleteContainer", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        List<String> cons = new ArrayList<String>();
                        LogUtil.log("deleteContainer","--------------------------deleteContainer--------------------------------"+data);
                        String businessType = "1012";
                        String errorCode = null;
                        String errorMessage = null;
                        String containerName = "";

                        try {
                            JSONObject obj = (JSONObject)new JSONTokener(data).nextValue();
                            // containerName is required; deletion works by name and does not need
                            // the container to be open.
                            containerName = obj.getString("containerName");
                        } catch (Exception ex) {
                            errorCode = "101201";
                            errorMessage = "解析json数据异常" + ex.getMessage();
                            ex.printStackTrace();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("deleteContainer","--------------------------deleteContainer--------------------------------"+jsonObject.toString());

                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }
                        try {

                            // A non-OK deletion replies with the numeric code and a fixed message;
                            // SAR_OK falls through to the success reply.
                            ResultCode r = getApplication().SKF_DeleteContainer(containerName);
                            if (r.value() == ResultCode.SAR_OK.value()) {


                            } else {
                                errorCode = r.value() + "";
                                errorMessage = "安全模块删除容器出错";
                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", errorCode);
                                    jsonObject.put("errorInfo", errorMessage);
                                } catch (Exception ex){
                                    ex.getMessage();
                                    ex.printStackTrace();
                                }
                                LogUtil.log("deleteContainer","--------------------------deleteContainer--------------------------------"+jsonObject.toString());
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });

                                return;
                            }

                        } catch (Exception ex) {

                            errorCode = "101202";
                            // The exception message alone becomes errorInfo; when it is null, put
                            // leaves errorInfo out of the reply.
                            errorMessage = ex.getMessage();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("deleteContainer","--------------------------deleteContainer--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", "0");
                            jsonObject.put("errorInfo", "成功");
                        } catch (Exception ex2){
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }
                        LogUtil.log("deleteContainer","--------------------------deleteContainer--------------------------------"+jsonObject.toString());
                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });
                    }
                }.start();
            }
        });
        // genECCKeyPair answers at once on the calling thread and touches no device. It prefixes
        // the request text with a fixed Chinese label and returns that text plus its first five
        // characters. The label alone is longer than five characters, so substring(0, 5) cannot
        // throw, even for an empty request. Key pairs are actually generated in createContainer
        // and genECCKeyPairs.
        webView.registerHandler("genECCKeyPair", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String backData = "这是html返回给java的数据:" + data;
                function.onCallBack(backData + ",Java经过处理后截取了一部分："
                        + backData.substring(0, 5));
            }
        });
        // exportSignPub (business ID 1013) exports the shared container's public key with flag
        // true, the same flag openContainer checks, and returns it hex-encoded in content. Export
        // errors give 101301, encoding errors 101302, and anything reaching the outer catch gives
        // 101205.
        webView.registerHandler("exportSignPub", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        List<String> cons = new ArrayList<String>();
                        LogUtil.log("exportSignPub","--------------------------exportSignPub--------------------------------"+data);
                        String businessType = "1013";
                        String errorCode = null;
                        String errorMessage = null;
                        // signPub stays null until encoding succeeds, so error replies pass null
                        // as content and put leaves the key out.
                        String signPub = null;
                        try {
                            byte[] signPubBytes;
                            try {

                                signPubBytes = getContainer().SKF_ExportPublicKey(true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                errorCode = "101301";
                                errorMessage = "安全模块导出公钥出错: " + ex.getMessage();
                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", errorCode);
                                    jsonObject.put("errorInfo", errorMessage);
                                    jsonObject.put("content", signPub);
                                } catch (Exception ex2){
                                    ex2.getMessage();
                                    ex2.printStackTrace();
                                }
                                LogUtil.log("exportSignPub","--------------------------exportSignPub--------------------------------"+jsonObject.toString());
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });

                                return;
                            }

                            try {
                                // Hex text is the form verifySign expects for its publicKey field,
                                // which it parses with hexStringtoBytes.
                                signPub = HexUtil.encode(signPubBytes);
                            } catch (Exception ex) {

                                errorCode = "101302";
                                errorMessage = "安全模块封装公钥异常" + ex.getMessage();
                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", errorCode);
                                    jsonObject.put("errorInfo", errorMessage);
                                    jsonObject.put("content", signPub);
                                } catch (Exception ex2){
                                    ex2.getMessage();
                                    ex2.printStackTrace();
                                }
                                LogUtil.log("exportSignPub","--------------------------exportSignPub--------------------------------"+jsonObject.toString());
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });

                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            errorCode = "101205";
                            errorMessage = ex.getMessage();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                                jsonObject.put("content", signPub);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("exportSignPub","--------------------------exportSignPub--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }
                        // Success reply: content is the hex text of the exported key.
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", "0");
                            jsonObject.put("errorInfo", "成功");
                            jsonObject.put("content", signPub);
                        } catch (Exception ex2){
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }
                        LogUtil.log("exportSignPub","--------------------------exportSignPub--------------------------------"+jsonObject.toString());
                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });
                    }
                }.start();
            }
        });
        // genECCKeyPairs (business ID 1024) checks whether SKF_ExportPublicKey(false) on the
        // shared container returns bytes, and calls SKF_GenEncECCKeyPair with newPIN only if it
        // does not. When a key is already present the handler goes straight to success, so
        // repeating the request does not generate again.
        webView.registerHandler("genECCKeyPairs", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        List<String> cons = new ArrayList<String>();
                        LogUtil.log("genECCKeyPairs","--------------------------genECCKeyPairs--------------------------------");
                        String businessType = "1024";
                        String errorCode = null;
                        String errorMessage = null;
                        String newPin = "";
                        try {
                            JSONObject obj = (JSONObject) new JSONTokener(data).nextValue();

                            // Only newPIN is read; it is passed to SKF_GenEncECCKeyPair only when
                            // no key is found.
                            newPin = obj.getString("newPIN");
                        } catch (Exception ex) {
                            errorCode = "102401";
                            errorMessage = "解析json数据异常" + ex.getMessage();
                            ex.printStackTrace();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.printStackTrace();
                            }
                            LogUtil.log("genECCKeyPairs","--------------------------genECCKeyPairs--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });
                            return;
                        }

                        // This log line is written for every request that parsed, before the key
                        // check runs, so it appears even when a key already exists.
                        LogUtil.log("genECCKeyPairs","--------------------------genECCKeyPairs--------------------------------"+"m没有加密秘钥");

                        boolean haveKey = false;
                        // Any exception during export, including having no open container, counts
                        // as no key. The handler then goes on to generation, where the same
                        // missing container throws again and gives 102405.
                        try {
                            byte[] encPubBytes = getContainer().SKF_ExportPublicKey(false);
                            if (encPubBytes != null && encPubBytes.length != 0)
                                haveKey = true;
                            else
                                haveKey = false;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            haveKey = false;
                        }

                        // The encryption key pair is generated only when none exists yet
                        if (!haveKey) {
                            try {
                                ResultCode r = getContainer().SKF_GenEncECCKeyPair(newPin);
                                // A non-OK generation replies with its numeric code. content is
                                // put as null, which drops the key, so no reply from this handler
                                // carries content.
                                if (r.value() != ResultCode.SAR_OK.value()) {
                                    errorCode = r.value()+"";
                                    errorMessage = "安全模块生成加密秘钥出错";
                                    try{
                                        jsonObject.put("businessID", businessType);
                                        jsonObject.put("errorCode", errorCode);
                                        jsonObject.put("errorInfo", errorMessage);
                                        jsonObject.put("content", null);
                                    } catch (Exception ex2){
                                        ex2.getMessage();
                                        ex2.printStackTrace();
                                    }
                                    LogUtil.log("genECCKeyPairs","--------------------------genECCKeyPairs--------------------------------"+jsonObject.toString());
                                    ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                        @Override
                                        public void run() {
                                            String data = getFirst();
                                            getSecond().onCallBack(data);
                                        }
                                    });

                                    return;
                                }
                            } catch (Exception ex) {

                                errorCode = "102405";
                                errorMessage = ex.getMessage();
                                ex.printStackTrace();
                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", errorCode);
                                    jsonObject.put("errorInfo", errorMessage);
                                    jsonObject.put("content", null);
                                } catch (Exception ex2){
                                    ex2.getMessage();
                                    ex2.printStackTrace();
                                }
                                LogUtil.log("genECCKeyPairs","--------------------------genECCKeyPairs--------------------------------"+jsonObject.toString());
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });

                                return;
                            }
                        }

                        // The success reply covers both cases, key already present and key just
                        // generated, and the reply does not say which one happened.
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", "0");
                            jsonObject.put("errorInfo", "成功");
                            jsonObject.put("content", null);
                        } catch (Exception ex2){
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }
                        LogUtil.log("genECCKeyPairs","--------------------------genECCKeyPairs--------------------------------"+jsonObject.toString());
                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });
                    }
                }.start();
            }
        });
        // exportSignPubs (business ID 1025) exports the key returned by
        // SKF_ExportPublicKey(false), the same flag genECCKeyPairs checks. It stores the
        // coordinates in the shared publicKeyBlob for extECCEncryp and returns the whole exported
        // array hex-encoded in content. Codes: 102501 for export or copy errors, 102502 for
        // encoding, 102505 for the outer catch.
        webView.registerHandler("exportSignPubs", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        List<String> cons = new ArrayList<String>();
                        // Fixed 32-byte buffers for the two coordinates; each receives exactly 32
                        // bytes from the exported array.
                        byte[] xCoord = new byte[32];
                        byte[] yCoord = new byte[32];
                        // A fresh blob replaces the shared one before the export is attempted, so
                        // after a failed export extECCEncryp finds this new blob rather than the
                        // previous key.
                        setPublicKeyBlob(new ECCPublicKeyBlob());

                        LogUtil.log("exportSignPubs","--------------------------exportSignPubs--------------------------------"+data);
                        String businessType = "1025";
                        String errorCode = null;
                        String errorMessage = null;
                        String publicKeyBlobXY = null;
                        try {
                            byte[] publicKeyBlobXYBytes;
                            try {

                                publicKeyBlobXYBytes = getContainer().SKF_ExportPublicKey(false);
                                // The exported array is read as one leading byte followed by X and
                                // Y of 32 bytes each. For a 65-byte array, index 0 is skipped,
                                // bytes 1 to 32 become X and bytes 33 to 64 become Y. A shorter or
                                // null array throws inside this try and gives 102501.
                                System.arraycopy(publicKeyBlobXYBytes, 1, xCoord, 0, 32);
                                System.arraycopy(publicKeyBlobXYBytes, 1 + 32, yCoord, 0, 32);
                                // The coordinates are set on the shared blob right after the
                                // copies, inside the same try, so a copy failure leaves the fresh
                                // blob without them.
                                getPublicKeyBlob().setXCoordinate(xCoord);
                                getPublicKeyBlob().setYCoordinate(yCoord);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                errorCode = "102501";
                                errorMessage = "安全模块导出加密公钥出错: " + ex.getMessage();
                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", errorCode);
                                    jsonObject.put("errorInfo", errorMessage);
                                    jsonObject.put("content", publicKeyBlobXY);
                                } catch (Exception ex2){
                                    ex2.getMessage();
                                    ex2.printStackTrace();
                                }
                                LogUtil.log("exportSignPubs","--------------------------exportSignPubs--------------------------------"+jsonObject.toString());
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });

                                return;
                            }

                            try {
                                // content carries the full array including the leading byte, while
                                // publicKeyBlob holds only X and Y. verifySign applies the same
                                // offsets when it parses a key string.
                                publicKeyBlobXY = HexUtil.encode(publicKeyBlobXYBytes);
                            } catch (Exception ex) {

                                errorCode = "102502";
                                errorMessage = "安全模块导出加密公钥出错" + ex.getMessage();
                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", errorCode);
                                    jsonObject.put("errorInfo", errorMessage);
                                    jsonObject.put("content", publicKeyBlobXY);
                                } catch (Exception ex2){
                                    ex2.getMessage();
                                    ex2.printStackTrace();
                                }
                                LogUtil.log("exportSignPubs","--------------------------exportSignPubs--------------------------------"+jsonObject.toString());
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });

                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            errorCode = "102505";
                            errorMessage = ex.getMessage();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                                jsonObject.put("content", publicKeyBlobXY);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("exportSignPubs","--------------------------exportSignPubs--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }
                        // Success reply with the hex key in content.
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", "0");
                            jsonObject.put("errorInfo", "成功");
                            jsonObject.put("content", publicKeyBlobXY);
                        } catch (Exception ex2){
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }
                        LogUtil.log("exportSignPubs","--------------------------exportSignPubs--------------------------------"+jsonObject.toString());
                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });

                    }
                }.start();
            }
        });
        // extECCEncryp (business ID 1026) encrypts passContent with the device-level
        // SKF_ExtECCEncrypt using the shared publicKeyBlob, so exportSignPubs must have filled
        // that blob earlier. The cipher from the ECCCipherBlob is returned hex-encoded in content.
        webView.registerHandler("extECCEncryp", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        List<String> cons = new ArrayList<String>();
                        LogUtil.log("extECCEncryp","--------------------------extECCEncryp--------------------------------");
                        String businessType = "1026";
                        String errorCode = null;
                        String errorMessage = null;
                        String passCipherContent = null;
                        String passContent = null;
                        try {
                            JSONObject obj = (JSONObject) new JSONTokener(data).nextValue();

                            passContent = obj.getString("passContent");
                        } catch (Exception ex) {
                            errorCode = "102601";
                            errorMessage = "解析json数据异常" + ex.getMessage();
                            ex.printStackTrace();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.printStackTrace();
                            }
                            LogUtil.log("extECCEncryp","--------------------------extECCEncryp--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });
                            return;
                        }
                        try {

                            // Each request gets a new ECCCipherBlob, which SKF_ExtECCEncrypt fills
                            // as an output argument.
                            ECCCipherBlob eccCipherBlob = new ECCCipherBlob();
                            // passContent is turned into UTF-8 bytes before encryption, matching
                            // the UTF-8 decoding that dextECCDecrypt applies to its result.
                            ResultCode r = getDevice().SKF_ExtECCEncrypt(getPublicKeyBlob() ,passContent.getBytes("utf-8") ,eccCipherBlob);
                            if (r.value() == ResultCode.SAR_OK.value()) {
                                // Only getCipher() is hex-encoded for the reply; dextECCDecrypt
                                // rebuilds its blob by setting that same field from the hex text
                                // it receives.
                                passCipherContent = HexUtil.encode(eccCipherBlob.getCipher());
                            } else {

                                // For a non-OK result the reply's errorCode is the numeric result
                                // value, and errorInfo is the fixed message held in the local
                                // errorCode variable.
                                errorCode = "安全模块生成加密出错";

                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", ""+r.value());
                                    jsonObject.put("errorInfo", errorCode);
                                    jsonObject.put("content", passCipherContent);
                                } catch (Exception ex2){
                                    ex2.getMessage();
                                    ex2.printStackTrace();
                                }
                                LogUtil.log("extECCEncryp","--------------------------extECCEncryp--------------------------------"+jsonObject.toString());
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });
                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Exceptions, such as a null device, give 102605 with the raw
                            // exception message.
                            errorCode = "102605";
                            errorMessage = ex.getMessage();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                                jsonObject.put("content", passCipherContent);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("extECCEncryp","--------------------------extECCEncryp--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }
                        // Success reply with the hex cipher in content.
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", "0");
                            jsonObject.put("errorInfo", "成功");
                            jsonObject.put("content", passCipherContent);
                        } catch (Exception ex2){
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }
                        LogUtil.log("extECCEncryp","--------------------------extECCEncryp--------------------------------"+jsonObject.toString());
                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });

                    }
                }.start();
            }
        });
        // dextECCDecrypt (business ID 1027) decrypts a hex cipher from passSign with the shared
        // container and newPIN, and returns the plaintext as UTF-8 text in content. Parse errors
        // give 102701, an empty result 102707 and exceptions 102705; these error replies set
        // content to the empty string.
        webView.registerHandler("dextECCDecrypt", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        List<String> cons = new ArrayList<String>();
                        LogUtil.log("dextECCDecrypt","--------------------------dextECCDecrypt--------------------------------");
                        String businessType = "1027";
                        String errorCode = null;
                        String errorMessage = null;
                        String passCipherContent = null;
                        String passSign = null;
                        String newPin = null;
                        try {
                            // passSign, the hex cipher, and newPIN, which is handed to
                            // SKF_ECCDecrypt, are both required.
                            JSONObject obj = (JSONObject) new JSONTokener(data).nextValue();

                            passSign = obj.getString("passSign");
                            newPin = obj.getString("newPIN");
                        } catch (Exception ex) {
                            errorCode = "102701";
                            errorMessage = "解析json数据异常" + ex.getMessage();
                            ex.printStackTrace();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.printStackTrace();
                            }
                            LogUtil.log("dextECCDecrypt","--------------------------dextECCDecrypt--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });
                            return;
                        }
                        try {

                            // The blob is built from the cipher bytes alone; setCipher is the only
                            // setter called on it before decryption.
                            ECCCipherBlob eccCipherBlob = new ECCCipherBlob();
                            // HexUtil.decode reverses the hex encoding that extECCEncryp applied
                            // to the cipher.
                            eccCipherBlob.setCipher(HexUtil.decode(passSign));
                            byte[] decryData = getContainer().SKF_ECCDecrypt(newPin, eccCipherBlob);
                            // A zero-length result counts as failure. A null result instead throws
                            // on .length and is reported as an exception with 102705.
                            if (decryData.length != 0) {
                                passCipherContent = new String(decryData, "utf-8");

                            } else {
                                errorCode = "102707";
                                errorMessage = "安全模块解密出错";
                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", errorCode);
                                    jsonObject.put("errorInfo", errorMessage);
                                    jsonObject.put("content", "");
                                } catch (Exception ex2){
                                    ex2.getMessage();
                                    ex2.printStackTrace();
                                }
                                LogUtil.log("dextECCDecrypt","--------------------------dextECCDecrypt--------------------------------"+jsonObject.toString());
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });

                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            errorCode = "102705";
                            errorMessage = ex.getMessage();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                                jsonObject.put("content", "");
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("dextECCDecrypt","--------------------------dextECCDecrypt--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });
                            return;
                        }
                        // Success reply with the decrypted text in content.
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", "0");
                            jsonObject.put("errorInfo", "成功");
                            jsonObject.put("content", passCipherContent);
                        } catch (Exception ex2){
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }
                        // The success log records only the marker line, not the reply, so the
                        // decrypted text is not written to the log here.
                        LogUtil.log("dextECCDecrypt","--------------------------dextECCDecrypt--------------------------------");
                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });
                    }
                }.start();
            }
        });
        // signData (business ID 1015) signs signText with the shared container under oldPIN and
        // returns signatureBlob.toString() in content. signType selects the input form and the
        // call. Types 10, 11 and 12 Base64-decode the text and use SKF_ECCHashAndSignData; 13
        // Base64-decodes and uses SKF_ECCSignData. Type 3 signs the raw text bytes with
        // SKF_ECCSignData, and any other value, including a missing one, passes the raw text bytes
        // to SKF_ECCHashAndSignData.
        webView.registerHandler("signData", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        List<String> cons = new ArrayList<String>();
                         // One signature blob per request, filled in place by whichever signing
                         // call signType selects.
                         ECCSignatureBlob signatureBlob =new ECCSignatureBlob();
                        LogUtil.log("signData","--------------------------signData--------------------------------");

                        // FileLogger writes through the writer installed by register. This handler
                        // logs each stage to it, including the text to be signed, in addition to
                        // LogUtil.
                        FileLogger.log("开始签名===============");


                        String businessType = "1015";
                        String errorCode = null;
                        String errorMessage = null;
                        String signature = null;
                        String signText = null;
                        String oldPin=null;
                        // Defaults to the empty string so the dispatch below can call equals
                        // without a null check. The inner catch keeps it empty when the key is
                        // absent instead of failing the whole request.
                        String signType="";
                        try {
                            JSONObject obj = (JSONObject)new JSONTokener(data).nextValue();
                            signText =  obj.getString("signText");
                            oldPin = obj.getString("oldPIN");
                            try{
                                signType = obj.getString("signType");
                            }catch (Exception e){}

                        } catch (Exception ex) {
                            // Parse failures are logged to FileLogger as well as LogUtil and reply
                            // 101501; content is left out because signature is still null.
                            FileLogger.log("获取签名数据异常===============");
                            FileLogger.log(ex);
                            errorCode = "101501";
                            errorMessage = "解析json数据异常" + ex.getMessage();
                            ex.printStackTrace();

                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                                jsonObject.put("content",signature);

                                FileLogger.log("签名返回结果========="+jsonObject.toString());
                            } catch (Exception ex2){
                                FileLogger.log("返回签名异常========="+ex2.getMessage());
                                FileLogger.log(ex2);
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }

                            LogUtil.log("signData","--------------------------signData--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }


                        try {
                            ResultCode r;
                            // Matching is exact string equality, so "10", "11", "12" and "13" are
                            // recognised, while " 10" or "010" fall to the last branch and are
                            // hashed and signed as raw text bytes.
                            if (signType.equals("10")||signType.equals("11")||signType.equals("12")){
                                byte[] signTextb = Base64Util.decode(signText);
                                r = getContainer().SKF_ECCHashAndSignData(oldPin, signTextb, signatureBlob);
                            }else if (signType.equals("3")){
                                // getBytes() uses the platform default charset, which is UTF-8 on
                                // Android, so non-ASCII text is signed as its UTF-8 bytes.
                                byte[] signTextb = signText.getBytes();
                                r = getContainer().SKF_ECCSignData(oldPin, signTextb, signatureBlob);
                            }else if (signType.equals("13")){

                                byte[] signTextb = Base64Util.decode(signText);
                                r = getContainer().SKF_ECCSignData(oldPin, signTextb, signatureBlob);

                            }
                            else{
                                FileLogger.log("开始调用签名方法===============");
                                FileLogger.log(signText);

                                byte[] signTextb = signText.getBytes();
                                r = getContainer().SKF_ECCHashAndSignData(oldPin, signTextb, signatureBlob);

                            }

                            // The numeric result is written to the file log before the success
                            // test.
                            FileLogger.log("开始获取签名结果========="+r.value());

                            if (r.value() == ResultCode.SAR_OK.value()) {
                                 // The signature text is whatever ECCSignatureBlob.toString()
                                 // produces. verifySign removes "R:" and ",S:" from the signature
                                 // it receives, so any change to this text format has to stay in
                                 // step with that parsing.
                                 signature = signatureBlob.toString();
                            } else {

                                // For a non-OK result the reply carries the numeric result value
                                // as errorCode; 101502 is assigned only to the local variable and
                                // is not what the reply sends.
                                errorCode = "101502";
                                errorMessage = "安全模块签名出错" + r.toString();

                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", "" + r.value() + "");
                                    jsonObject.put("errorInfo", errorMessage);
                                    jsonObject.put("content",signature);
                                    FileLogger.log("签名返回结果========="+jsonObject.toString());
                                } catch (Exception ex2){
                                    FileLogger.log("返回签名异常========="+ex2.getMessage());
                                    FileLogger.log(ex2);
                                    ex2.getMessage();
                                    ex2.printStackTrace();
                                }

                                LogUtil.log("signData","--------------------------signData--------------------------------"+jsonObject.toString());
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });
                                return;
                            }
                        } catch (Exception ex) {
                            FileLogger.log("签名异常=========" + ex.getMessage());
                            FileLogger.log(ex);
                            // Exceptions, such as having no open container, reply with 101502
                            // itself.
                            errorCode = "101502";
                            errorMessage = "安全模块签名异常" + ex.getMessage();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                                jsonObject.put("content",signature);
                                FileLogger.log("签名返回结果========="+jsonObject.toString());
                            } catch (Exception ex2){
                                FileLogger.log("返回签名异常========="+ex2.getMessage());
                                FileLogger.log(ex2);
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }

                            LogUtil.log("signData","--------------------------signData--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }
                        // Success path: the signature goes to both logs and into content with
                        // errorCode "0".
                        LogUtil.log("签名值为------------",signature);
                        FileLogger.log("签名结束========="+signature);
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", "0");
                            jsonObject.put("errorInfo", "成功");
                            jsonObject.put("content",signature);

                            FileLogger.log("签名返回结果========="+jsonObject.toString());

                        } catch (Exception ex2){
                            FileLogger.log("返回签名异常========="+ex2.getMessage());
                            FileLogger.log(ex2);
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }

                        LogUtil.log("signData","--------------------------signData--------------------------------"+jsonObject.toString());
                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });
                    }
                }.start();
            }
        });
        // verifySign (business ID 1028) checks signData against signText with the device-level
        // SKF_ECCHashAndVerify, using a public key given as hex text in publicKey. It needs an
        // initialized device but no open application or container. errorCode starts as 102801 for
        // parse failures; a failed check returns the numeric result code and exceptions return
        // 102802.
        webView.registerHandler("verifySign", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        // The blob receives the signature text through setSignature before
                        // verification.
                        ECCSignatureBlob signatureBlob =new ECCSignatureBlob();
                        LogUtil.log("verifySign","--------------------------verifySign--------------------------------"+data);
                        String businessType = "1028";
                        String errorCode = "102801";
                        String errorMessage = "";
                        String signText= null;
                        String publicKey = null;
                        String signData = null;
                        String signType="";
                        try {
                            JSONObject obj = (JSONObject) new JSONTokener(data).nextValue();
                            // signText, publicKey and signData are required; signType is optional
                            // and handled by the same inner catch as in signData.
                            signText = obj.getString("signText");
                            publicKey = obj.getString("publicKey");
                            signData = obj.getString("signData");

                            try{
                                signType = obj.getString("signType");
                            }catch (Exception e){}

                        } catch (Exception ex) {

                            errorMessage = "解析json数据异常" + ex.getMessage();
                            ex.printStackTrace();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("verifySign","--------------------------verifySign--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }

                        try {

                            // A new key blob per request; the shared publicKeyBlob is left
                            // untouched.
                            ECCPublicKeyBlob eccPublicKeyBlob = new ECCPublicKeyBlob();
                            // The hex key is parsed with the layout exportSignPubs reads: one
                            // leading byte, X from index 1 and Y from index 33, 32 bytes each. The
                            // string must therefore decode to at least 65 bytes, or arraycopy
                            // throws and the reply is 102802.
                            byte[] publicKeyBytes = hexStringtoByte.hexStringtoBytes(publicKey);

                            byte[] xCoord = new byte[32];
                            byte[] yCoord = new byte[32];

                            System.arraycopy(publicKeyBytes, 1, xCoord, 0, 32);
                            System.arraycopy(publicKeyBytes, 33, yCoord, 0, 32);
                            eccPublicKeyBlob.setXCoordinate(xCoord);
                            eccPublicKeyBlob.setYCoordinate(yCoord);


                            // Removes the R: and ,S: markers so the two halves sit back to back:
                            // "R:ab12,S:cd34" becomes "ab12,S:cd34" and then "ab12cd34".
                            // replaceAll takes a regular expression, but neither pattern contains
                            // special characters, so both match literally.
                            String signature = signData.replaceAll("R:", "");
                            signature = signature.replaceAll(",S:", "");
                            signatureBlob.setSignature(signature);
                            ResultCode r;
                            byte[] signTextb;

                            // Types 10 to 13 Base64-decode the text before verification;
                            // everything else, including 3 and a missing type, uses the raw text
                            // bytes. Every branch calls SKF_ECCHashAndVerify.
                            if (signType.equals("10")||signType.equals("11")||signType.equals("12")){
                                signTextb = Base64Util.decode(signText);
                                r = getDevice().SKF_ECCHashAndVerify(eccPublicKeyBlob, signTextb, signatureBlob);
                            }else if (signType.equals("13")){

                                byte[] signTextb1 = Base64Util.decode(signText);
                                r = getDevice().SKF_ECCHashAndVerify(eccPublicKeyBlob, signTextb1, signatureBlob);
                            }
                            else{
                                signTextb = signText.getBytes();
                                r = getDevice().SKF_ECCHashAndVerify(eccPublicKeyBlob, signTextb, signatureBlob);

                            }


                            if (r.value() == ResultCode.SAR_OK.value()) {

                            } else {
                                // errorInfo is the fixed message plus the result's toString(), and
                                // errorCode is the numeric result value.
                                errorMessage = "安全模块签名出错" + r.toString();

                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", ""+r.value());
                                    jsonObject.put("errorInfo", errorMessage);
                                } catch (Exception ex2){
                                    ex2.getMessage();
                                    ex2.printStackTrace();
                                }
                                LogUtil.log("verifySign","--------------------------verifySign--------------------------------"+jsonObject.toString());
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });
                                return;
                            }
                        } catch (Exception ex) {
                            errorCode = "102802";
                            errorMessage = "安全模块签名异常" + ex.getMessage();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("verifySign","--------------------------verifySign--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });
                            return;
                        }
                        // The success reply has no content; errorCode "0" alone signals that the
                        // signature matched.
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", "0");
                            jsonObject.put("errorInfo", "成功");
                        } catch (Exception ex2){
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }
                        LogUtil.log("verifySign","--------------------------verifySign--------------------------------"+jsonObject.toString());
                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });
                    }
                }.start();
            }
        });
        // importCert (business ID 1016) decodes the Base64 certificate in impCert and imports it
        // into the shared container with flag true, the same flag exportCert and the openContainer
        // key check use. Codes: 101601 parse, 101602 decode, 101603 exception. When the import is
        // not OK, errorCode is built from the ResultCode object's string form rather than its
        // value().
        webView.registerHandler("importCert", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        // This start-of-request log prints the still-empty jsonObject, so it shows
                        // "{}" rather than the request.
                        LogUtil.log("importCert","--------------------------importCert--------------------------------"+ jsonObject.toString());
                        String businessType = "1016";
                        String errorCode = "101601";
                        String errorMessage = null;
                        String impCert = null;
                        try {
                            JSONObject obj = (JSONObject)new JSONTokener(data).nextValue();
                            // impCert is the only input and is required.
                            impCert = obj.getString("impCert");

                        } catch (Exception ex) {

                            errorMessage = "解析json数据异常" + ex.getMessage();
                            ex.printStackTrace();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("importCert","--------------------------importCert--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }

                        byte[] cert;
                        try {
                            // Spaces in the transmitted Base64 text stand for '+'
                            cert = Base64Util.decode(impCert.replace(" ", "+"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            errorCode = "101602";
                            errorMessage = "安全模块导入证书出错：" + ex.getMessage();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("importCert","--------------------------importCert--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }

                        try {

                            ResultCode r = getContainer().SKF_ImportCertificate(true, cert);
                            if (r.value() == ResultCode.SAR_OK.value()) {
                                // Success sets errorCode and errorMessage here and falls through
                                // to the shared reply below, unlike the handlers that write a
                                // literal "0" in their final block.
                                errorCode = "0";
                                errorMessage = "成功";

                            } else {
                                errorCode = r+"";
                                errorMessage = "安全模块导入证书出错";

                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", errorCode);
                                    jsonObject.put("errorInfo", errorMessage);
                                } catch (Exception ex2){
                                    ex2.getMessage();
                                    ex2.printStackTrace();
                                }
                                LogUtil.log("importCert","--------------------------importCert--------------------------------"+jsonObject.toString());
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });
                                return;
                            }
                        } catch (Exception ex) {
                            errorCode = "101603";
                            errorMessage = "安全模块导入证书异常" + ex.getMessage();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("importCert","--------------------------importCert--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }

                        // Shared reply after a successful import, using the values set by the
                        // success branch.
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", errorCode);
                            jsonObject.put("errorInfo", errorMessage);
                        } catch (Exception ex2){
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }
                        LogUtil.log("importCert","--------------------------importCert--------------------------------"+jsonObject.toString());
                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });

                    }
                }.start();
            }
        });
        // exportCert (business ID 1017) exports the certificate stored under flag true in the
        // shared container and returns it Base64-encoded in content. Any exception, from the
        // export or the encoding, gives 101702 with the raw message. The request text is not read.
        webView.registerHandler("exportCert", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        LogUtil.log("exportCert","--------------------------exportCert--------------------------------");

                        String businessType = "1017";
                        String errorCode = null;
                        String errorMessage = null;
                        String cert = null;


                        byte[] certBytes = null;
                        try {
                            // Export and encoding share one try, so a failure in either leaves
                            // cert null and the content key is dropped from the error reply.
                            certBytes = getContainer().SKF_ExportCertificate(true);
                            cert = Base64Util.encode(certBytes);

                        } catch (Exception ex) {
                            errorCode = "101702";
                            errorMessage = ex.getMessage();
                            ex.printStackTrace();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                                jsonObject.put("content", cert);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("exportCert","--------------------------exportCert--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }
                        // Success reply with the Base64 certificate in content.
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", "0");
                            jsonObject.put("errorInfo", "成功");
                            jsonObject.put("content", cert);
                        } catch (Exception ex2){
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }
                        LogUtil.log("exportCert","--------------------------exportCert--------------------------------"+jsonObject.toString());
                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });
                    }
                }.start();
            }
        });
        // readFile (business ID 1018) reads the named file through the shared FileStorage with the
        // register context and returns its text in content. 101801 marks a parse error and 101802
        // a read error. Error logs carry only the code, but the success path logs the file
        // contents through LogUtil.
        webView.registerHandler("readFile", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        LogUtil.log("readFile","--------------------------readFile--------------------------------"+data);

                        String businessType = "1018";
                        String errorCode = null;
                        String errorMessage = null;
                        String readStr = null;

                        String fileName = null;
                        try {
                            JSONObject obj = (JSONObject)new JSONTokener(data).nextValue();
                            // fileName is the only input.
                            fileName = obj.getString("fileName");

                        } catch (Exception ex) {
                            errorCode = "101801";
                            errorMessage = "解析json数据异常" + ex.getMessage();
                            ex.printStackTrace();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                                jsonObject.put("content", readStr);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("readFile","--------------------------readFile--------------------------------"+errorCode);
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }
                        try {
                            readStr = getFileHelper().readFile(context, fileName);
                            LogUtil.log("读取文件内容"+readStr);
                        } catch (Exception ex2) {
                            errorCode = "101802";
                            errorMessage = "文件读取异常" + ex2.getMessage();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                                jsonObject.put("content", readStr);
                            } catch (Exception ex2_){
                                ex2_.getMessage();
                                ex2_.printStackTrace();
                            }
                            LogUtil.log("readFile","--------------------------readFile--------------------------------"+errorCode);
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }

                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", "0");
                            jsonObject.put("errorInfo", "成功");
                            jsonObject.put("content", readStr);
                        } catch (Exception ex2){
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }
                        LogUtil.log("readFile","--------------------------readFile--------------------------------"+"0");
                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });
                    }
                }.start();
            }
        });


        // writeFile is registered from a separate thread, so this one handler is added
        // asynchronously and may be registered only after register has returned.
        new Thread() {
            public void run() {
                // writeFile (business ID 1019) writes fileContent to fileName through the shared
                // FileStorage. Both keys are required; 101901 marks parse errors and 101902 write
                // errors, and no reply carries content.
                webView.registerHandler("writeFile", new BridgeHandler() {
                    @Override
                    public void handler(final String data, final CallBackFunction function) {
                        new Thread(){
                            public void run() {
                                //-------------------要返回给html的数据
                                JSONObject jsonObject =new JSONObject();
                                LogUtil.log("writeFile","--------------------------writeFile--------------------------------"+data);

                                String businessType = "1019";
                                String errorCode = null;
                                String errorMessage = null;
                                String fileName = null;
                                String fileContent = null;

                                try {
                                    JSONObject obj = (JSONObject)new JSONTokener(data).nextValue();
                                    fileName = obj.getString("fileName");
                                    fileContent = obj.getString("fileContent");

                                } catch (Exception ex) {
                                    errorCode = "101901";
                                    errorMessage = "解析json数据异常" + ex.getMessage();
                                    ex.printStackTrace();
                                    try{
                                        jsonObject.put("businessID", businessType);
                                        jsonObject.put("errorCode", errorCode);
                                        jsonObject.put("errorInfo", errorMessage);
                                    } catch (Exception ex2){
                                        ex2.getMessage();
                                        ex2.printStackTrace();
                                    }
                                    LogUtil.log("writeFile","--------------------------writeFile--------------------------------"+errorCode);
                                    ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                        @Override
                                        public void run() {
                                            String data = getFirst();
                                            getSecond().onCallBack(data);
                                        }
                                    });

                                    return;
                                }
                                try {
                                    // The Activity context, the name and the content are passed on
                                    // exactly as received; this handler does no conversion of its
                                    // own.
                                    getFileHelper().writeFile(context, fileName, fileContent);
                                } catch (Exception ex2) {

                                    errorCode = "101902";
                                    errorMessage = "文件写入异常" + ex2.getMessage();
                                    try{
                                        jsonObject.put("businessID", businessType);
                                        jsonObject.put("errorCode", errorCode);
                                        jsonObject.put("errorInfo", errorMessage);
                                    } catch (Exception ex2_){
                                        ex2_.getMessage();
                                        ex2_.printStackTrace();
                                    }
                                    LogUtil.log("writeFile","--------------------------writeFile--------------------------------"+errorCode);
                                    ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                        @Override
                                        public void run() {
                                            String data = getFirst();
                                            getSecond().onCallBack(data);
                                        }
                                    });

                                    return;
                                }

                                try{
                                    jsonObject.put("businessID", businessType);
                                    jsonObject.put("errorCode", "0");
                                    jsonObject.put("errorInfo", "成功");
                                } catch (Exception ex2){
                                    ex2.getMessage();
                                    ex2.printStackTrace();
                                }
                                LogUtil.log("writeFile","--------------------------writeFile--------------------------------"+"0");
                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });
                            }
                        }.start();
                    }
                });
            }
        }.start();
        // deviceUUID (business ID 1021) returns getDeviceId(context) in content. Any exception,
        // such as a SecurityException when the phone-state permission is missing, gives 102105;
        // content is then null and put leaves it out.
        webView.registerHandler("deviceUUID", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        //-------------------要返回给html的数据
                        JSONObject jsonObject =new JSONObject();
                        LogUtil.log("deviceUUID","--------------------------deviceUUID--------------------------------");
                        String businessType = "1021";
                        String errorCode = null;
                        String errorMessage = null;
                        String deviceId=null;
                        try {

                            // getDeviceId looks up TELEPHONY_SERVICE through the Activity context
                            // handed to register.
                            deviceId = getDeviceId(context);

                        } catch (Exception ex) {
                            errorCode = "102105";
                            errorMessage = ex.getMessage();
                            ex.printStackTrace();
                            try{
                                jsonObject.put("businessID", businessType);
                                jsonObject.put("errorCode", errorCode);
                                jsonObject.put("errorInfo", errorMessage);
                                jsonObject.put("content", null);
                            } catch (Exception ex2){
                                ex2.getMessage();
                                ex2.printStackTrace();
                            }
                            LogUtil.log("deviceUUID","--------------------------deviceUUID--------------------------------"+jsonObject.toString());
                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    getSecond().onCallBack(data);
                                }
                            });

                            return;
                        }
                        // Success reply with the device ID in content.
                        try{
                            jsonObject.put("businessID", businessType);
                            jsonObject.put("errorCode", "0");
                            jsonObject.put("errorInfo", "成功");
                            jsonObject.put("content", deviceId);
                        } catch (Exception ex2){
                            ex2.getMessage();
                            ex2.printStackTrace();
                        }
                        LogUtil.log("deviceUUID","--------------------------deviceUUID--------------------------------"+jsonObject.toString());
                        ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(jsonObject.toString(), function) {
                            @Override
                            public void run() {
                                String data = getFirst();
                                getSecond().onCallBack(data);
                            }
                        });
                    }
                }.start();
            }
        });
        // readFace has two routes, chosen by the request. If it parses as a JSON object whose
        // businesstype is "112", the handler launches the QR scanner the same way scanCode does
        // and answers the JavaScript callback at once with an empty string. Any other request,
        // including non-JSON text or a missing businesstype, is passed as raw text to
        // jsHelper.onMessage and then gets the same empty reply.
        webView.registerHandler("readFace", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        // Logs the raw request before any parsing.
                        LogUtil.log("readFace","--------------------------readFace--------------------------------"+data);

                        try {
                            JSONObject obj = (JSONObject) new JSONTokener(data).nextValue();
                            // getString throws when businesstype is absent. The empty catch below
                            // swallows that, and the request goes on to the forwarding path, so a
                            // malformed request is forwarded rather than rejected.
                            if (obj.getString("businesstype").equals("112")) {


                                CaptureActivity.setScanCallback(new ScanCallback() {
                                    @Override
                                    public void onResult(String code) {
                                        // Same push message as scanCode: businesstype 112,
                                        // errorCode "0" and the scanned code under QRcode.
                                        JSONObject codeJson = new JSONObject();
                                        try {
                                            codeJson.put("businesstype", "112");
                                            codeJson.put("errorCode", "0");
                                            codeJson.put("errorInfo", "扫码成功");
                                            codeJson.put("QRcode", code);
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        new JsHelper() {
                                            @Override
                                            public void onMessage(String message) {

                                            }
                                        }.sendToWeb(codeJson.toString());
                                    }

                                });

                                // Unlike scanCode, this launch is made from the worker thread, and
                                // it also turns off shake in ZxingConfig.
                                Intent intent = new Intent(context, CaptureActivity.class);
                                ZxingConfig config = new ZxingConfig();

                                config.setShake(false);
                                config.setPlayBeep(false);
                                intent.putExtra("zxingConfig", config);


                                ((Activity) context).startActivityForResult(intent, 9999);

                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>("", function) {
                                    @Override
                                    public void run() {
                                        // This empty reply goes out right after the scanner is
                                        // launched, before any code is scanned; the scan result
                                        // arrives later as a separate sendToWeb message, not
                                        // through this callback.
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });
                                // Returning here keeps the scan route from also forwarding the
                                // request to jsHelper.
                                return;
                            }
                        } catch (Exception e) {

                        }
                            try {
                                // Forwarding uses the static jsHelper stored by register.
                                // Exceptions are only printed, and the finally block still sends
                                // the empty reply, so the JavaScript callback is answered either
                                // way.
                                SecureCoreBridge.getJsHelper().onMessage(data);

                            } catch (Exception ex2) {
                                ex2.printStackTrace();

                            } finally {

                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>("", function) {
                                    @Override
                                    public void run() {
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });
                            }


                    }
                }.start();
            }
        });

        // scan does no scanning itself: on a worker thread it passes the raw request text to
        // jsHelper.onMessage, then answers the callback. @RequiresApi only informs lint and does
        // not check the API level at runtime.
        webView.registerHandler("scan", new BridgeHandler() {

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void handler(final String data, final CallBackFunction function) {
                new Thread(){
                    public void run() {
                        try {
                                SecureCoreBridge.getJsHelper().onMessage(data);

                            } catch (Exception ex2) {
                                ex2.printStackTrace();

                            } finally {

                                ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(null, function) {
                                    @Override
                                    public void run() {
                                        // The PairRunnable is built with null as its first value,
                                        // so this callback passes null rather than the empty
                                        // string readFace sends.
                                        String data = getFirst();
                                        getSecond().onCallBack(data);
                                    }
                                });
                            }
                    }
                }.start();
            }
        });



        // getImages opens the system picker for any image type with ACTION_PICK and sends nothing
        // back through function. The picked image returns to the host Activity under
        // imageRequestCode. The handler runs on the calling thread and starts the Activity
        // directly.
        webView.registerHandler("getImages", new BridgeHandler() {
            /**
             * 启动相册
             */
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void handler(String s, CallBackFunction function) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                ((Activity) context).startActivityForResult(intent, imageRequestCode);

            }
        });


        // tellMain sets the global Base64Util.mainFlag from isMain: "0" sets it to true, any other
        // value to false. A parse error or a missing key leaves the flag unchanged, and the
        // finally block answers the callback in every case.
        webView.registerHandler("tellMain", new BridgeHandler() {
            @Override
            public void handler(final String s, final CallBackFunction function) {
                new Thread() {
                    public void run() {
                        // The tokenizer is created outside the try, but parsing starts only at
                        // nextValue inside it, so malformed JSON is caught.
                        JSONTokener jsonObjectTokener = new JSONTokener(s);
                        try {
                            JSONObject obj = (JSONObject) jsonObjectTokener.nextValue();


                            // The comparison is exact and case sensitive: "0" gives true, while
                            // "1", "00" or " 0" give false.
                            if (obj.getString("isMain").equals("0")) {
                                Base64Util.mainFlag = true;
                            } else {
                                Base64Util.mainFlag = false;
                            }

                        } catch (Exception e2) {
                            e2.printStackTrace();

                        } finally {

                            ((Activity)context).runOnUiThread(new PairRunnable<String, CallBackFunction>(null, function) {
                                @Override
                                public void run() {
                                    String data = getFirst();
                                    // onCallBack receives the literal empty string, so the null
                                    // stored in the PairRunnable never reaches JavaScript.
                                    getSecond().onCallBack("");
                                }
                            });
                        }
                    }
                }.start();
            }

        });


    }



}
