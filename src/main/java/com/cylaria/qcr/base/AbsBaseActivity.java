/*
 * Base activity that sets up each screen's shared machinery in a fixed order: it inflates the
 * subclass layout, binds ButterKnife views, optionally wraps a target view in a StatusLayout for
 * loading, empty, error and content pages, and then calls initData. Subclasses drive the status
 * pages through the showXStatus methods and a single loading dialog through showLoadingDialog and
 * dismissLoadingDialog. They exchange EventBus messages through registerEventBus, postEvent and
 * the onEvent hook. onDestroy tears all of this down.
 */
package com.cylaria.qcr.base;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cylaria.qcr.utils.DataEvent;
import com.cylaria.qcr.utils.EventBusHelper;
import com.cylaria.qcr.utils.MessageEvent;
import com.cylaria.qcr.utils.log.Logger;
import com.cylaria.qcr.view.ProgressHudDialog;
import com.cylaria.qcr.view.statuslayout.StatusLayout;
import com.cylaria.qcr.view.statuslayout.StatusLayoutManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 项目中所有Activity的根父类
 */

public abstract class AbsBaseActivity extends SuperActivity {
    private Unbinder unbinder;
    private StatusLayout statusLayout;
    private ProgressHudDialog loadingDialog;
    private View contentView;

    public View getContentView() {
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 skips inflation and setContentView, and getContentView then returns
        // null.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            contentView = getLayoutInflater().inflate(layoutId, null);
            setContentView(contentView);
        }
        // Binding runs after setContentView so that ButterKnife can find the annotated views in
        // the inflated layout.
        unbinder = ButterKnife.bind(this);
        // getStatusLayoutTarget returns null by default, so only subclasses that override it get
        // status pages. The retry button then calls onRetry before the click is tracked for
        // analytics.
        if (getStatusLayoutTarget() != null) {
            statusLayout = StatusLayout.create(getStatusLayoutTarget());
            statusLayout.setOnRetryClickListener(v -> {
                onRetry();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        // initData runs last, so overrides can rely on bound views and on statusLayout already
        // existing.
        initData();
    }

    protected void registerEventBus() {
        // EventBus throws if the same subscriber registers twice, so this check makes repeated
        // calls harmless. onMainThreadEvent receives messages only after this has been called.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void showContentStatus() {
        if (statusLayout != null) {
            statusLayout.showContent();
        } else {
            Logger.e("请指定需要使用状态布局的View");
        }
    }

    public void showLoadingStatus() {
        if (statusLayout != null) {
            statusLayout.showLoading();
        } else {
            Logger.e("请指定需要使用状态布局的View");
        }
    }

    public void showEmptyStatus() {
        if (statusLayout != null) {
            statusLayout.showEmpty();
        } else {
            Logger.e("请指定需要使用状态布局的View");
        }
    }

    public void showErrorStatus() {
        if (statusLayout != null) {
            statusLayout.showError();
        } else {
            Logger.e("请指定需要使用状态布局的View");
        }
    }

    /**
     * Only sets the code and text on the error page; switching to that page takes a separate
     * showErrorStatus call. Without a status layout it does nothing and logs nothing.
     */
    public void showStatusError(int errStatusCode, String errStatusText) {
        if (statusLayout != null) {
            statusLayout.setErrorStatusCode(errStatusCode);
            statusLayout.setErrorStatusText(errStatusText);
        }
    }

    public void showLoadingDialog(String msg) {
        // Only one dialog exists at a time. While one is showing, further calls are ignored, even
        // with a different message, until dismissLoadingDialog clears the field.
        if (loadingDialog == null) {
            if (TextUtils.isEmpty(msg)) {
                loadingDialog = ProgressHudDialog.showDefault(this);
            } else {
                loadingDialog = ProgressHudDialog.showWithMessage(this, msg);
            }
        }
    }

    public void onEvent(MessageEvent messageEvent) {

    }

    public void postEvent(MessageEvent messageEvent) {
        EventBus.getDefault().post(messageEvent);
    }

    protected void postEvent(DataEvent dataEvent) {
        EventBus.getDefault().post(dataEvent);
    }

    public abstract int getLayoutId();

    public void initData() {
    }

    public void onRetry() {
    }

    public View getStatusLayoutTarget() {
        return null;
    }

    /**
     * onCreate does not run this; a subclass has to call it. The reflection reaches a hidden
     * DecorView field to turn the translucent status bar fully transparent. If that class or field
     * is absent, the exception is swallowed and only the translucent flag stays applied. Portrait
     * orientation is requested either way.
     */
    protected void setupWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT); //改为透明
            } catch (Exception e) {
            }
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs after super: subscribers are removed through EventBusHelper, the shared
        // StatusLayoutManager is released, and the dialog is dismissed so its window does not
        // outlive the activity.
        EventBusHelper.onActivityDestroy(this);
        StatusLayoutManager.getInstance().release();
        statusLayout = null;
        dismissLoadingDialog();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThreadEvent(MessageEvent messageEvent) {
        onEvent(messageEvent);
    }
}
