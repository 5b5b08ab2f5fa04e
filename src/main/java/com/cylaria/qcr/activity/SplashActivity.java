/*
 * Splash screen that starts an update check as soon as its data is initialised and leaves only
 * when that check reports back. With no update info, it opens the login screen when no token is
 * stored; otherwise it opens the main screen and first logs the stored user id into SensorsData
 * analytics. When update info says an update is enabled and should be offered, it hands off to
 * AppUpdater and stays open. Otherwise it routes by token as before, without the analytics login.
 */
package com.cylaria.qcr.activity;

import android.text.TextUtils;

import com.cylaria.qcr.R;
import com.cylaria.qcr.activity.main.MainActivity;
import com.cylaria.qcr.activity.main.bean.CheckUpdateBean;
import com.cylaria.qcr.activity.main.update.CheckUpdateCallback;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.login.LoginActivity;
import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.cylaria.qcr.utils.AppUpdater;
import com.cylaria.qcr.utils.LoginPrefs;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

public class SplashActivity extends AbsBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData() {
        // CheckUpdateCallback casts its context back to SplashActivity and calls onUpdateChecked,
        // so this activity must stay the callback's context.
        TaskDispatcher.execute(new CheckUpdateCallback(this));
    }

    /**
     * A null bean and a bean with either flag false both end in finish(); only the
     * enabled-and-tips case leaves this activity open for AppUpdater.
     */
    public void onUpdateChecked(CheckUpdateBean checkUpdateBean) {
        if (checkUpdateBean == null) {
            if (TextUtils.isEmpty(LoginPrefs.getToken())) {
                openActivity(LoginActivity.class);
                finish();
            } else {
                SensorsDataAPI.sharedInstance().login(LoginPrefs.getUserId());
                openActivity(MainActivity.class);
                finish();
            }
        } else {
            // Both flags must be true: enabled=true with tipsUpdate=false still goes straight on
            // to login or main.
            if (checkUpdateBean.isEnabled() && checkUpdateBean.isTipsUpdate()) {
                AppUpdater appUpdater = new AppUpdater(this);
                appUpdater.checkUpdate(checkUpdateBean);
            } else {
                if (TextUtils.isEmpty(LoginPrefs.getToken())) {
                    openActivity(LoginActivity.class);
                    finish();
                } else {
                    openActivity(MainActivity.class);
                    finish();
                }
            }
        }
    }

    @Override
    public boolean useTranslucentStatusBar() {
        return true;
    }
}
