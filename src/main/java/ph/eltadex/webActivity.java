/*
 * Hosts a bridged WebView page. onCreate reads appData, url, acceptActivity and title from the
 * intent extras, checks camera, storage and phone-state permissions, and only then initialises the
 * WebView through WebViewHelper and loads the url with the app data. Messages from the page arrive
 * in JsCallback: type "201" updates the title and rank, a few types are ignored, and any other
 * type is passed on to the activity named by acceptActivity. Image results come back through
 * onActivityResult and are sent to the page as JSON. The back key and the left button share
 * handleBack, which uses rank to choose between closing and history navigation.
 */
package ph.eltadex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ImageEncoder;
import app.web.WebViewHelper;
import cntrust.com.github.lzyzsd.jsbridge.BridgeWebView;

import com.phcx.businessmodule.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.bridge.AppDataHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class webActivity extends Activity {
    public BridgeWebView webView;// webview
    public WebViewHelper helper = new WebViewHelper();
    /**
     * Adds up granted permissions across checkPermissions and onRequestPermissionsResult. Three
     * permissions are checked, so a total of 3 means all of them are held.
     */
    public int grantedCount = 0;//通过权限个数
    public final int requestCode = 101;//权限请求码
    public TextView titleView;
    public String title = null;
    /**
     * Set only by "201" messages. While it is null or "1", back closes the activity instead of
     * navigating the page history.
     */
    public String rank = null;
    /**
     * Fully qualified class name. It is resolved with setClassName against this app's package when
     * page messages are forwarded.
     */
    public String acceptActivity;//回调接收Activity
    public String appData;//APP数据
    public String url;//WebView URL

    /**
     * Makes the status bar translucent and transparent and lets the first content child fit system
     * windows. It then adds a plain View of status_bar_height pixels at the top of the decor view,
     * painted in color, to fill the space behind the bar.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void applyStatusBar(Activity activity, int color) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor needs API 21, which the LOLLIPOP annotation covers. The KITKAT
            // check above is therefore always true wherever this runs.
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

            //获取这个ViewGroup实例
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            ViewGroup content = decorView.findViewById(android.R.id.content);
            //内容的第一个子View预留状态栏空间
            content.getChildAt(0).setFitsSystemWindows(true);
            //在DecorView中addView一个LinearLayout.LayoutParams类型的新的子View(用来占位)
            View statusViewNew = new View(activity);
            // If the system dimension cannot be found, getDimenSize returns 0 and the strip gets
            // no height.
            LinearLayout.LayoutParams statusBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimenSize(activity.getResources(), "status_bar_height"));
            statusBarParams.gravity = Gravity.TOP;
            statusViewNew.setLayoutParams(statusBarParams);
            statusViewNew.setBackgroundColor(color);
            decorView.addView(statusViewNew);
        }
    }

    /**
     * Looks up a framework dimension by name in the "android" package. getIdentifier returns 0
     * when no such resource exists, and in that case the method returns 0 instead of throwing.
     */
    public static int getDimenSize(Resources resources, String dimenName) {
        int dimenSize = 0;
        int resourceId = resources.getIdentifier(dimenName, "dimen", "android");
        if (resourceId > 0) {
            dimenSize = resources.getDimensionPixelSize(resourceId);
        }
        return dimenSize;
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        webView = findViewById(R.id.webView);
        // A zoom of 100 keeps page text at its authored size, whatever the system font scale is.
        webView.getSettings().setTextZoom(100);
        // init returns whether setup succeeded. The url is loaded only on success, so a failed
        // init leaves an empty page and a toast.
        if (helper.init(this, new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // The match is case-insensitive for the Latin word. The toast shows the lowercased
                // title.
                if (!TextUtils.isEmpty(s) && (s.toLowerCase().contains("error") || s.toLowerCase().contains("无法打开")))
                    Toast.makeText(webActivity.this, s.toLowerCase(), Toast.LENGTH_LONG).show();
            }
        }, "1", new JsCallback(), webView)) {
            helper.loadUrlWithAppData(url, appData);
        } else {
            Toast.makeText(this, "初始化失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查权限
     */
    private void checkPermissions() {
        // Before Android M, permissions are granted at install, so the WebView starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            };
            // Works on a copy so that granted entries can be removed. Only the missing permissions
            // are requested. Example: if only CAMERA is granted, grantedCount becomes 1 and the
            // other two are requested.
            List<String> mPermissions = new ArrayList<>(Arrays.asList(permissions));
            for (String permission : permissions) {
                int result = checkSelfPermission(permission);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    mPermissions.remove(permission);
                    grantedCount++;
                }
            }
            permissions = mPermissions.toArray(new String[mPermissions.size()]);
            // Starting from 0, a count above 2 means all three were already granted.
            if (grantedCount > 2) {
                initWebView();//权限通过初始化
            } else {
                requestPermissions(permissions, requestCode);
            }
        } else {
            initWebView();//安装时已授予权限
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SecureCoreBridge.imageRequestCode.intValue()) {
            // Any non-OK result gives an empty string, which produces errorCode "20301" and the
            // failure message below.
            String imgBase64 = resultCode == RESULT_OK ? ImageEncoder.getInstance().getImageBase64(webActivity.this, data) : "";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("businesstype", "203");
                jsonObject.put("errorCode", imgBase64.isEmpty() ? "20301" : "0");
                jsonObject.put("errorInfo", imgBase64.isEmpty() ? "获取图片失败" : "获取图片成功");
                jsonObject.put("imgBase64", imgBase64);
                jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SecureCoreBridge.getJsHelper().sendToWeb(jsonObject.toString());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        getWindow().setStatusBarColor(getResources().getColor(R.color.BarsColor));
        ImageView btn_left = findViewById(R.id.btn_left);
        titleView = findViewById(R.id.textView_title);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                handleBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // getExtras returns null when the intent has no extras. getString then throws inside the
        // try, and the fields stay null, so the checks below stop with a toast.
        Bundle bundle = this.getIntent().getExtras();
        try {
            appData = bundle.getString("appData");
            url = bundle.getString("url");
            acceptActivity = bundle.getString("acceptActivity");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            title = bundle.getString("title");
        } catch (Exception e) {
        }
        titleView.setText(title);
        // The three required values are checked in order. The first missing one shows a toast and
        // returns, leaving the activity open with no page loaded.
        if (appData == null || appData.equals("")) {
            Toast.makeText(this, "APP数据为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (url == null || url.equals("")) {
            Toast.makeText(this, "URL为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (acceptActivity == null || acceptActivity.equals("")) {
            Toast.makeText(this, "回调页面为空", Toast.LENGTH_SHORT).show();
            return;
        }
        checkPermissions();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back keep their default handling. Back is consumed and routed to
        // handleBack, the same path the left button uses.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        handleBack();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //判断是否是刚才的请求码
        if (requestCode == this.requestCode) {
            // These results add to the count from checkPermissions. Example: 1 already granted
            // plus both requested ones granted gives 3, and the WebView is initialised. Any denial
            // keeps the total under 3 and shows a toast.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedCount++;//允许
                } else {
                    //拒绝
                    Toast.makeText(this, "请打开相关权限" + requestCode, Toast.LENGTH_SHORT).show();
                }
            }
            //遍历完之后，判断当前拥有的权限
            if (grantedCount >= 3) {
                //有全部权限
                initWebView();//权限通过初始化
            } else {
                //没有
                Toast.makeText(this, "请打开相关权限" + requestCode, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 作为js与android交互默认接口方式
     */
    public class JsCallback extends AppDataHandler {
        /**
         * Parses dt as a JSON object and branches on its businesstype. A missing businesstype, or
         * malformed JSON, raises JSONException and shows the "参数错误" toast.
         */
        @Override
        public void handleBridgeMessage(String dt) {
            JSONTokener jsonTokener = new JSONTokener(dt);
            try {
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                String businessType = jsonObject.getString("businesstype");
                if (businessType.equals("201")) {
                    // 顶部标题
                    rank = jsonObject.getString("rank");//为"1"时返回直接关闭页面
                    title = jsonObject.getString("title");
                    titleView.setText(title);
                } else if (businessType.equals("1121")) {
                } else if (businessType.equals("1124")) {
                } else if (businessType.equals("101")) {
                } else {
                    // The raw message string is passed unchanged under "acceptData". A new
                    // activity is started for each such message, and this one stays open.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("acceptData", dt);
                    intent.putExtras(bundle);
                    intent.setClassName(webActivity.this, acceptActivity);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(webActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPageMessage(String dt) {
            super.onPageMessage(dt);
        }
    }

    /**
     * Example: when rank is "0" and the page has navigated once, back returns to the previous
     * page. With no history left it closes the activity.
     */
    public void handleBack() {
        if (rank == null || rank.equals("1")) {
            finish();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

}
