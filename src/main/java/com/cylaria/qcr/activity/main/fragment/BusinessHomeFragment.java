/*
 * Shows the app's main web page inside an AgentWeb-hosted WebView, with the login token in the
 * URL, and links the page to native code. The page calls a JsInterface registered as "android" to
 * set the title, back button and navigation bar, open customer-service chat, or log out. When the
 * page asks for a file, the chrome client stores the WebView's callback, openImageChooser offers
 * camera or gallery, and onActivityResult returns the chosen Uri or the camera's output file
 * through that callback. needsRefresh steps back in web history for both the title back button and
 * MainActivity's back key. A loading dialog is shown when the view is created and dismissed when
 * progress reaches 100.
 */
package com.cylaria.qcr.activity.main.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cylaria.qcr.R;
import com.cylaria.qcr.activity.main.MainActivity;
import com.cylaria.qcr.base.BaseShowFragment;
import com.cylaria.qcr.api.ApiUrls;
import com.cylaria.qcr.utils.AppConfig;
import com.cylaria.qcr.utils.LoginPrefs;
import com.cylaria.qcr.utils.PermissionUtils;
import com.cylaria.qcr.utils.ResourceUtil;
import com.cylaria.qcr.utils.ToastUtils;
import com.cylaria.qcr.utils.log.Logger;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.m7.imkfsdk.KfStartHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessHomeFragment extends BaseShowFragment {
    /**
     * onActivityResult ignores any result whose request code differs from this one.
     */
    private static final int REQUEST_FILE_CHOOSER = 1;
    @BindView(R.id.web)
    LinearLayout web;
    Unbinder unbinder;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.title_bar)
    LinearLayout titleBar;
    private AgentWeb agentWeb;
    private String url;
    /**
     * Set by the older openFileChooser paths and answered with a single Uri; set to null after
     * delivery so it is answered once.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Set by onShowFileChooser after permissions are granted and answered with a Uri array;
     * checked before the single-Uri callback in onActivityResult.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Target file handed to camera apps by openImageChooser; it becomes the result whenever the
     * camera returns OK without data.
     */
    private Uri imageUri;
    /**
     * Starts true and is cleared at progress 100, so a recreated view skips the loading dialog
     * once the page has loaded.
     */
    private boolean isLoading = true;
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load rather than proceeding.
            handler.cancel();
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * 复写shouldOverrideUrlLoading()方法，使得打开网页时不调用系统浏览器，而是在本WebView中显示
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("onViewClicked", url);
            final WebView.HitTestResult hitTestResult = view.getHitTestResult();
            // The URL is loaded in this view only when it is non-empty and getHitTestResult()
            // returns null; every other case falls back to the library client.
            if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                view.loadUrl(url);
                // Analytics hook that pairs with the loadUrl call above it.
                SensorsDataAutoTrackHelper.loadUrl2( view,url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each time a load reaches 100 the dialog from createContentView is dismissed; smaller
            // values are ignored.
            if (newProgress == 100) {
                ((MainActivity) activity).dismissLoadingDialog();
                isLoading = false;
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        // For Android 5.0+
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // Permissions are asked first with code 210, and the callback is stored and the
            // chooser opened only on grant. Returning true tells the WebView the app will answer
            // the callback itself.
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionUtils.requestPermissionWithDialog(activity, 210,
                    new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            filePathCallbacks = filePathCallback;
                            openImageChooser();
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            ToastUtils.showSingletonToast("你需要打开相机和存储权限，请至权限管理中开启相应权限");
                            // The page may ask again only after its chooser has been answered.
                            filePathCallback.onReceiveValue(null);
                        }
                    }, "你需要打开权限，请确认", permissions);
            return true;
        }

        // These older entry points store the single-Uri callback and open the chooser straight
        // away, without a permission request.
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            filePathCallback = valueCallback;
            openImageChooser();
        }

        @Override
        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            filePathCallback = valueCallback;
            openImageChooser();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            filePathCallback = valueCallback;
            openImageChooser();
        }
    };
    protected PermissionInterceptor permissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            Logger.d("DMZ", action);
            return false;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CHOOSER) {
            // If neither callback is set, the result is dropped.
            if (null != filePathCallback || null != filePathCallbacks) {
                // Null when the user cancelled or no data came back; for a camera capture it is
                // corrected to imageUri below.
                Uri result = data == null || resultCode != activity.RESULT_OK ? null
                        : data.getData();
                if (null != filePathCallbacks) {
                    // Array-style callbacks take precedence; handleFileChooserResult builds the
                    // array and clears filePathCallbacks.
                    handleFileChooserResult(requestCode, resultCode, data);
                } else if (null != filePathCallback) {
                    Log.e("result", "" + result);
                    // A camera app writes the photo to imageUri and returns no data of its own.
                    filePathCallback.onReceiveValue(result == null && resultCode == activity.RESULT_OK ? imageUri : result);
                    filePathCallback = null;
                }

            }
        }
    }

    /**
     * The page is loaded in createContentView, so nothing is deferred here.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        agentWeb.destroy();
    }

    @OnClick(R.id.tv_back)
    public void onViewClicked() {
        // The title back button steps the page back; the true/false result is not used here.
        needsRefresh();
    }

    /**
     * Returns what agentWeb.back() reports; MainActivity treats false as "nothing to go back to"
     * and only then offers to exit.
     */
    @Override
    public boolean needsRefresh() {
        return agentWeb.back();
    }

    private void openImageChooser() {
        String imageStorageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();
        File file = new File(imageStorageDir, "MyApp");
        // The MyApp folder is created on first use.
        if (!file.exists()) {
            file.mkdirs();
        }
        // Create camera captured image file path and name
        File photo = new File(file + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis()) + ".jpg");
        imageUri = Uri.fromFile(photo);

        String action = MediaStore.ACTION_IMAGE_CAPTURE;
        Intent imageCaptureIntent = new Intent(action);

        List<ResolveInfo> listCam = activity.getPackageManager().queryIntentActivities(imageCaptureIntent, 0);
        List<Intent> cameraIntents = new ArrayList<Intent>();
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(imageCaptureIntent);
            // An explicit component per resolved activity makes each camera app its own entry in
            // the chooser.
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(intent);
        }

        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType("image/*");

        Intent chooserIntent = Intent.createChooser(contentIntent, "选择上传方式");
        // EXTRA_INITIAL_INTENTS lists the camera entries alongside the gallery picker that the
        // chooser wraps.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        startActivityForResult(chooserIntent, REQUEST_FILE_CHOOSER);
    }

    @Override
    public View createContentView() {
        // Binding here, and not in onCreateView, means unbinder exists only after this runs;
        // onDestroyView depends on that.
        View view = View.inflate(activity, R.layout.business_main_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        if (isLoading)
            ((MainActivity) activity).showLoadingDialog("加载中...");
        // With token T the URL is WEB_BASE_URL + "/mobile/fat?token=T&authority=yzx"; an empty
        // token still builds the URL.
        url = ApiUrls.WEB_BASE_URL + "/mobile/fat?token=" + LoginPrefs.getToken() + "&authority=yzx";
        // The page fills the bound web container. It uses the clients and interceptor above, no
        // progress indicator and a custom error layout, asks before opening other apps and
        // intercepts unknown URLs, then starts loading url.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .closeIndicator()
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .setPermissionInterceptor(permissionInterceptor)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl() //拦截找不到相关页面的Url
                .createAgentWeb()
                .ready()
                .go(url);

        // Page scripts reach the methods below as window.android.<name>; only @JavascriptInterface
        // methods are callable.
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new JsInterface(agentWeb, activity.getApplication()));
        return view;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // A stray call or one with no array callback pending returns without touching anything.
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallbacks == null) {
            return;
        }
        // Stays null when resultCode is not OK, so a cancel answers the page with null.
        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    // Multi-selection fills one slot per clip item.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // When getDataString() is non-null it replaces the clip array: three clip items
                // plus a data string give a one-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            // A camera app writes the photo to imageUri and returns no data of its own.
            if (results == null)
                results = new Uri[]{imageUri};
        }
        // The callback is always answered and then cleared, even on cancel, so the page can open
        // another chooser.
        filePathCallbacks.onReceiveValue(results);
        filePathCallbacks = null;
    }

    /**
     * WebView calls these methods on a background thread, so backAndSetTitle posts its view
     * changes to the UI thread.
     */
    public class JsInterface {
        private AgentWeb agentWeb;
        private Context mContext;

        public JsInterface(AgentWeb agentWeb, Context context) {
            this.agentWeb = agentWeb;
            this.mContext = context;
        }


        @JavascriptInterface
        public void backAndSetTitle(boolean isHome, String title) {
            Logger.d("weburl", title + isHome);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) activity).setNavigationBarVisible(isHome);
                    titleTextView.setText(title);
                    if (isHome) {
                        tvBack.setVisibility(View.GONE);
                    } else {
                        tvBack.setVisibility(View.VISIBLE);
                    }
                }
            });


        }

        /**
         * 联系客服
         */
        @JavascriptInterface
        public void contactService() {
            // Does nothing while ResourceUtil.isFastClick() is true. The source field reads like
            // "Android-<model>,30".
            if (!ResourceUtil.isFastClick()) {
                final JSONObject object = new JSONObject();
                try {
                    object.put("来源终端", "Android-" + Build.MODEL + "," + Build.VERSION.SDK_INT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String transmitData = object.toString();
                // From API 23, if the SDK reports any of the three permissions as always denied,
                // they are requested with code 17 and chat starts only on grant. Otherwise chat
                // starts directly. MainActivity forwards the code-17 result to the SDK's
                // PermissionUtils.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (com.m7.imkfsdk.utils.PermissionUtils.hasAlwaysDeniedPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        com.m7.imkfsdk.utils.PermissionUtils.requestPermissions(getContext(),
                                17,
                                new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_PHONE_STATE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                },
                                new com.m7.imkfsdk.utils.PermissionUtils.OnPermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        // transmitData carries the JSON built above, with its
                                        // source-terminal entry, into the chat session.
                                        new KfStartHelper(activity)
                                                .initSdkChat(AppConfig.CLIENT_ID, "123456", "111",
                                                        transmitData);
                                    }

                                    @Override
                                    public void onPermissionDenied(String[] permission) {
                                        Toast.makeText(getContext(), R.string.notpermession,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else {
                        new KfStartHelper(activity)
                                .initSdkChat(AppConfig.CLIENT_ID, "123456", "111",
                                        transmitData);
                    }
                } else {
                    new KfStartHelper(activity)
                            .initSdkChat(AppConfig.CLIENT_ID, "123456", "111",
                                    transmitData);
                }
            }

        }


        /**
         * Same effect as logout(): both call MainActivity.logout().
         */
        @JavascriptInterface
        public void loginAgain() {
            ((MainActivity) activity).logout();
        }

        @JavascriptInterface
        public void logout() {
            ((MainActivity) activity).logout();
        }
    }
}
