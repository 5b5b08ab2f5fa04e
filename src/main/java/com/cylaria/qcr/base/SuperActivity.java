/*
 * Base activity that, in onCreate, locks the screen to portrait, paints the status bar white with
 * light-status-bar styling, and applies a translucent status bar when useTranslucentStatusBar is
 * true. It registers itself with ActivityStackManager and is removed again in onDestroy. It also
 * offers helpers for launching activities, showing toasts and logging out.
 */
package com.cylaria.qcr.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.cylaria.qcr.R;
import com.cylaria.qcr.login.LoginActivity;
import com.cylaria.qcr.utils.ActivityStackManager;
import com.cylaria.qcr.utils.LoginPrefs;
import com.cylaria.qcr.utils.ResourceUtil;
import com.cylaria.qcr.utils.ToastUtils;

import java.lang.reflect.Field;

public class SuperActivity extends AppCompatActivity {

    /**
     * On KitKat and newer, this adds the translucent-status flag and then sets a DecorView field
     * to transparent through reflection. Any exception from that reflective lookup is caught, so
     * the translucent flag still stays in effect.
     */
    private void setupStatusBar(boolean translucent) {
        if (translucent) {
            // 设置状态栏全透明
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    //修改状态栏颜色为透明色
                    Class clazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = clazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
                } catch (Exception e) {
                }
            }
            //设置竖屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceUtil.setStatusBarColor(this,R.color.white);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setupStatusBar(useTranslucentStatusBar());
        // setSystemUiVisibility replaces the current flags with this single one.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ActivityStackManager.pushActivity(this);
    }

    /**
     * Override to return true to get the translucent status bar.
     */
    public boolean useTranslucentStatusBar() {
        return false;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the stack that logout clears.
        ActivityStackManager.finishActivity(this);
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onSetup() {
    }

    public void openActivity(Class<?> toActivity) {
        Intent intent = new Intent(this, toActivity);
        startActivity(intent);
    }

    public void openActivityForResult(Class<?> toActivity, int requestCode) {
        Intent intent = new Intent(this, toActivity);
        startActivityForResult(intent, requestCode);
    }

    public void openActivityWithExtras(Class<?> toActivity, Bundle extras) {
        Intent intent = new Intent(this, toActivity);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void openActivityWithExtrasForResult(Class<?> toActivity, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, toActivity);
        intent.putExtras(extras);
        startActivityForResult(intent, requestCode);
    }

    public void showToast(String str) {
        ToastUtils.showSingletonToast(str);
    }

    public void showToastRes(int res) {
        ToastUtils.showToastRes(this, res);
    }

    //退出登录
    public void logout(){
      ToastUtils.showSingletonToast("重新登录");
      // The mobile number is read before the prefs are cleared so it can be written back, which
      // keeps it available after logout.
      String mobile  =LoginPrefs.getMobile();
        LoginPrefs.getPrefs().edit().clear().apply();
        LoginPrefs.putString("mobile",mobile);
        openActivity(LoginActivity.class);
        // After LoginActivity is started, every activity tracked by the stack manager is finished.
        ActivityStackManager.finishAllActivities();
    }

    /**
     * Takes a View so it can be wired as a layout onClick handler.
     */
    public void back(View v){
        finish();
    }
}
