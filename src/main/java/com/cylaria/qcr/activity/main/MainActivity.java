/*
 * Main screen holding two fragments, a web-based home page and a user page, switched by a bottom
 * navigation bar with currentIndex tracking which one is shown. initData styles the bar, adds the
 * home fragment, starts an OCR check request and then asks for startup permissions. Back on the
 * home tab first lets the web page go back in its history, and exit needs two back presses within
 * 2 seconds, with a delayed handler message clearing the first press. Install tracking runs once
 * the phone-state permission is already held or its request returns, and other permission results
 * go to the customer-service SDK.
 */
package com.cylaria.qcr.activity.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.cylaria.qcr.R;
import com.cylaria.qcr.activity.main.fragment.BusinessHomeFragment;
import com.cylaria.qcr.activity.main.fragment.BusinessUserFragment;
import com.cylaria.qcr.base.AbsBaseActivity;
import com.cylaria.qcr.base.BaseShowFragment;
import com.cylaria.qcr.login.ocr.request.QkkOcrCheckRequest;
import com.cylaria.qcr.api.net.task.TaskDispatcher;
import com.cylaria.qcr.utils.PermissionUtils;
import com.cylaria.qcr.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yanzhenjie.permission.PermissionListener;

import java.lang.reflect.Field;
import java.util.List;

public class MainActivity extends AbsBaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Index into fragments of the fragment now visible: 0 is the home page, 1 the user page,
     * matching the array order built in initData.
     */
    public int currentIndex = 0;
    private BaseShowFragment[] fragments;
    /**
     * True only during the 2-second window after a first back press; exitOnBackPress reads it and
     * the handler clears it.
     */
    private boolean exitPressed = false;
    /**
     * Message id matched by the handler below; it is sent only by exitOnBackPress.
     */
    private static final int MSG_RESET_EXIT = 601;
    private BottomNavigationView navigationView;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESET_EXIT) {
                exitPressed = false;
            }
        }
    };

    /**
     * First press sets the flag, shows the toast and schedules a reset in 2000 ms; a press before
     * the reset finishes the activity. Presses at 0 s and 1.5 s exit, but presses at 0 s and 2.5 s
     * only show the toast again.
     */
    private void exitOnBackPress() {
        if (!exitPressed) {
            exitPressed = true;
            ToastUtils.showSingletonToast("再按一次退出程序");
            handler.sendEmptyMessageDelayed(MSG_RESET_EXIT, 2000);
        } else {
            finish();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean useTranslucentStatusBar() {
        return false;
    }


    /**
     * GONE removes the bar from layout rather than just hiding it; the home fragment's JsInterface
     * calls this as the web page moves between home and sub-pages.
     */
    public void setNavigationBarVisible(boolean show) {
        if (show) {
            navigationView.setVisibility(View.VISIBLE);
        } else {
            navigationView.setVisibility(View.GONE);
        }
    }


    /**
     * Storage and camera go through a dialog-backed request whose denial only shows a toast. Phone
     * state is requested separately, and install tracking runs right away when it's already
     * granted or below API 23, and otherwise after the code-100 result.
     */
    private void requestStartupPermissions() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        PermissionUtils.requestPermissionWithDialog(this, 10,
                new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        ToastUtils.showSingletonToast(getString(R.string.you_need_open_writeAndCamera_str));
                    }
                }, getString(R.string.you_need_open_permission_str), permissions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int phoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                // Code 100 is the one onRequestPermissionsResult maps to trackAppInstall.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
            } else {
                trackAppInstall();
            }


        } else {
            trackAppInstall();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // Runs whether phone state was granted or denied; the grant results are not
                // inspected.
                trackAppInstall();
                break;
            // Every other code, including the 17 used by the home fragment's customer-service
            // request, is forwarded.
            default:
                // The customer-service SDK asked under its own request code.
                com.m7.imkfsdk.utils.PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }


    /**
     * Any exception from the analytics SDK is printed and swallowed so the permission flow keeps
     * going.
     */
    private void trackAppInstall() {
        try {
            SensorsDataAPI.sharedInstance().trackAppInstall();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On tab 0 the home fragment's needsRefresh() steps the web page back; exit is only
        // considered when it returns false. Back never reaches super.onKeyDown, so the activity's
        // default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentIndex == 0) {
                if (!fragments[0].needsRefresh()) {
                    exitOnBackPress();
                }
            } else {
                exitOnBackPress();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @SensorsDataInstrumented
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Selecting the tab already shown does nothing but track the click; returning true lets
        // the bar mark the item as selected.
        switch (item.getItemId()) {
            case R.id.navigation_business_home:
                if (currentIndex != 0) {
                    switchFragment(currentIndex, 0);
                    currentIndex = 0;
                }
                SensorsDataAutoTrackHelper.trackMenuItem(item);
                return true;

            case R.id.navigation_business_user:
                if (1 != currentIndex) {
                    switchFragment(currentIndex, 1);
                    currentIndex = 1;
                }
                SensorsDataAutoTrackHelper.trackMenuItem(item);
                return true;
        }
        SensorsDataAutoTrackHelper.trackMenuItem(item);
        return false;
    }

    @Override
    public void initData() {
        navigationView = findViewById(R.id.navigation_business);
        // The first state set (unchecked) maps to the gray colour and the second (checked) to
        // blue, by matching array positions.
        int[][] states = new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}};
        int[] colors = new int[]{getResources().getColor(R.color.business_gray_editcolor), getResources().getColor(R.color.blue_color)};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        navigationView.setItemTextColor(colorStateList);
        // A null tint list makes the icons draw in their own drawable colours instead of the text
        // colours.
        navigationView.setItemIconTintList(null);
        navigationView.setOnNavigationItemSelectedListener(this);
        disableShiftMode(navigationView);

        // Array order fixes the indexes used by currentIndex, onKeyDown and
        // onNavigationItemSelected.
        fragments = new BaseShowFragment[]{new BusinessHomeFragment(), new BusinessUserFragment()};
        currentIndex = 0;
        // Only the home fragment is added now; the user fragment is added by switchFragment the
        // first time its tab is chosen.
        getSupportFragmentManager().beginTransaction().add(R.id.home_fragment, fragments[currentIndex]).show(fragments[currentIndex]).commit();
        TaskDispatcher.execute(new QkkOcrCheckRequest(this));
        requestStartupPermissions();
    }


    @SuppressLint("RestrictedApi")
    private void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);

                item.setShifting(false);

                item.setChecked(item.getItemData().isChecked());
                //set once again checked value, so view will be updated
            }
        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }

    }


    /**
     * Hiding instead of replacing keeps both fragments, and the home page's web view, alive
     * between switches. commitAllowingStateLoss lets a switch after state has been saved go
     * through instead of throwing.
     */
    private void switchFragment(int lastIndex, int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragments[lastIndex]);
        if (!fragments[index].isAdded()) {
            transaction.add(R.id.home_fragment, fragments[index]);
        }
        transaction.show(fragments[index]).commitAllowingStateLoss();
    }


}
