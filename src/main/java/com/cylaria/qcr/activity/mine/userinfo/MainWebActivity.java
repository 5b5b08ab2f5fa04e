/*
 * Shows a web page in an AgentWeb view inside the `web` container, loading the URL passed in the
 * "webUrl" extra. A loading dialog stays up until progress reaches 100. When the page asks for a
 * file, the user chooses between gallery pickers and camera apps. Camera apps write into a file
 * prepared beforehand. The result goes back through whichever callback is pending: the Uri[] one
 * from onShowFileChooser or the single-Uri one from the older openFileChooser overloads. A
 * JavaScript bridge named "android" lets the page set the title or trigger logout. The back key
 * and back button walk web history before they finish the activity.
 */
package com.cylaria.qcr.activity.mine.userinfo;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cylaria.qcr.R;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.utils.PermissionUtils;
import com.cylaria.qcr.utils.ToastUtils;
import com.cylaria.qcr.utils.log.Logger;
import com.cylaria.qcr.web.AgentWebUiController;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainWebActivity extends AbsBaseActivity {

    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.web)
    LinearLayout web;

    /***打开文件*/
    private ValueCallback<Uri[]> uploadMessageAboveL;  //5.0+上传图片
    /**
     * Set by the openFileChooser overloads and answered and cleared in onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Shared by startActivityForResult in openImageChooser and the check in onActivityResult.
     */
    private final static int FILE_CHOOSER_REQUEST_CODE = 1;// 表单的结果回调
    /**
     * Returns false for every URL and action, so no permission request from the page is
     * intercepted.
     */
    protected PermissionInterceptor permissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return false;
        }
    };
    private AgentWeb agentWeb;
    /**
     * Replaced on every openImageChooser call and given back as the answer when a camera returns
     * OK with no data.
     */
    private Uri cameraImageUri;//拍照后返回的照片

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Defers to AgentWeb's default URL handling.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel() rejects the connection on any certificate error, so pages with invalid
            // certificates do not load.
            handler.cancel();
            super.onReceivedSslError(view, handler, error);
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Dismissing only at 100 keeps the dialog opened in initData up until the page has
            // fully loaded.
            if (newProgress == 100) {
                dismissLoadingDialog();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        // The three overloads match different older WebView signatures, and each stores the
        // single-Uri callback and opens the same chooser.
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            openImageChooser();
        }

        @Override
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            openImageChooser();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            openImageChooser();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Camera and storage are requested first because the camera writes into the public
            // Pictures directory.
            String permission[] = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionUtils.requestPermissionWithDialog(MainWebActivity.this, 210, new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> list) {
                    // The callback is stored only after the grant, and onActivityResult answers
                    // it.
                    uploadMessageAboveL = filePathCallback;
                    openImageChooser();
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> list) {
                    ToastUtils.showSingletonToast("你需要打开相机和存储权限，请至权限管理中开启相应权限");
                    // The page may ask again only after its chooser has been answered.
                    filePathCallback.onReceiveValue(null);
                }
            }, "你需要打开权限，请确认", permission);
            // Returning true tells the WebView this code will answer filePathCallback, either with
            // the chosen files or with null on denial.
            return true;
        }
    };

    /**
     * Asked for once at page start with request code 10, separate from the 210 used by the
     * chooser. Success does nothing, and failure only shows a toast.
     */
    private void requestCameraAndStoragePermission() {
        String permission[] = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
        PermissionUtils.requestPermissionWithDialog(MainWebActivity.this, 10, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, @NonNull List<String> list) {

            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> list) {
                ToastUtils.showSingletonToast(getString(R.string.you_need_open_writeAndCamera_str));
            }
        }, getString(R.string.you_need_open_permission_str), permission);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // With neither callback pending there is nothing to answer, so the result is dropped.
            if (uploadMessage == null && uploadMessageAboveL == null) return;
            // result answers the pre-5.0 callback; the 5.0+ path reads data itself.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The 5.0+ callback is checked first, and only when it is absent is the older
            // single-Uri callback answered.
            if (uploadMessageAboveL != null) { //5.0+上传图片
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadMessage != null) { //兼容4.4-
                Log.e("result", result + "");
                // A camera app writes the photo to cameraImageUri, the file prepared in
                // openImageChooser, and returns no data of its own.
                uploadMessage.onReceiveValue(result == null && resultCode == RESULT_OK ? cameraImageUri : result);
                // Cleared so that a later chooser result cannot answer a callback that was already
                // used.
                uploadMessage = null;
            }
        }


    }

    /* 打开相机或图格库选择图片 */
    private void openImageChooser() {
        /***
         *
         * 相机与图库兼用
         */
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "jzj");
        if (!imageStorageDir.exists()) imageStorageDir.mkdirs();
        // The name comes from the current time in milliseconds, as IMG_<millis>.jpg, so each
        // chooser run gets a fresh file.
        File file = new File(imageStorageDir + File.separator + "IMG_"
                + String.valueOf(System.currentTimeMillis()) + ".jpg");

        cameraImageUri = Uri.fromFile(file);

        List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        // One explicit intent is made for each installed camera activity, so each shows as its own
        // chooser entry, and each is told through EXTRA_OUTPUT to write into cameraImageUri.
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            cameraIntents.add(intent);
        }
        // The content picker is limited to openable images.
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(contentIntent, "选择上传方式");
        // EXTRA_INITIAL_INTENTS puts the camera entries next to the content pickers in one
        // chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

        startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);

    }

    @Override
    public void back(View v) {
        // AgentWeb's back() goes back in web history when it can; only when it cannot is the
        // activity finished.
        if (!agentWeb.back()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the AgentWeb view after the base teardown.
        agentWeb.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and never reaches super, so the activity finishes only once
        // web history is used up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!agentWeb.back()) {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initData() {
        // Asked before the page loads so that later uploads are less likely to hit a missing
        // permission.
        requestCameraAndStoragePermission();
        String webUrl = getIntent().getStringExtra("webUrl");
        // Dismissed by webChromeClient when progress reaches 100.
        showLoadingDialog("加载中...");
        agentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .closeIndicator()
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .setPermissionInterceptor(permissionInterceptor)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setAgentWebUIController(new AgentWebUiController(this))
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()
                .ready()
                .go(webUrl);

        // WebView 前端页面调用原生方法处理
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new JsBridge(agentWeb, getApplication()));

    }

    public class JsBridge {
        private AgentWeb agentWeb;
        private Context context;

        public JsBridge(AgentWeb agentWeb, Context context) {
            this.agentWeb = agentWeb;
            this.context = context;
        }

        @JavascriptInterface
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void backAndSetTitle(boolean isBack, final String url) {
            Logger.d("weburl", url);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleTextView.setText(url);
                }
            });
        }

        @JavascriptInterface
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void loginAgain() {
            // Hands off to the base activity's logout().
            logout();
        }

    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Also returns early if called for another request code or with no pending 5.0+ callback.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || uploadMessageAboveL == null) return;

        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // A multi-select of three images gives a ClipData with three items and a results array
            // of length 3, unless dataString is also set.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            // When a single data URI is present it replaces any clip-data list built above.
            if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
        }
        // A camera app writes the photo to cameraImageUri and returns no data of its own.
        if (resultCode == RESULT_OK && results == null) results = new Uri[]{cameraImageUri};

        // results stays null on cancel, which tells the page nothing was chosen, and the callback
        // is cleared afterward.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_main_activity;
    }

}
