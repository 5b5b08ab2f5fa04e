/*
 * Base fragment whose view comes from createContentView. It caches the host activity for toasts
 * and activity launches. lazyLoad runs each time the view is created and again each time the
 * fragment is shown after being hidden. Lifecycle callbacks are also forwarded to
 * SensorsDataAutoTrackHelper for analytics tracking.
 */
package com.cylaria.qcr.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cylaria.qcr.utils.MessageEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseShowFragment extends Fragment {
    protected boolean initialized;
    /**
     * Tracks the last onHiddenChanged value. It is true while shown and false while hidden.
     */
    protected boolean visible;
    protected Activity activity;
    /**
     * Set just before loadIfPending and cleared after lazyLoad, so each trigger runs lazyLoad at
     * most once.
     */
    protected boolean pendingLazyLoad;
    private Toast toast;

    private void loadIfPending() {
        if (pendingLazyLoad) {
            lazyLoad();
            pendingLazyLoad = false;
        }
    }

    /**
     * 显示Toast提示
     */
    public void showToast(String msg) {
        // A single Toast is reused, so a new message replaces the text on screen instead of
        // queueing another toast. This needs activity, which is set only in onCreateView.
        if (toast == null) {
            toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public boolean needsRefresh() {return false;}

    /**
     * 打开一个新的Activity
     *
     * @param targetActivity 待打开的Activity
     */
    public void openActivity(Class<?> targetActivity) {
        // Each launch helper builds its Intent from the cached activity, so it must be called
        // after onCreateView.
        Intent intent = new Intent(activity, targetActivity);
        startActivity(intent);
    }

    /**
     * 打开一个新的Activity
     *
     * @param targetActivity 待打开的Activity
     * @param requestCode    设置的请求码
     */
    public void openActivityForResult(Class<?> targetActivity, int requestCode) {
        Intent intent = new Intent(activity, targetActivity);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 传递数据打开一个新的Activity
     */
    public void openActivityWithExtras(Class<?> targetActivity, Bundle extras) {
        Intent intent = new Intent(activity, targetActivity);
        // The extras are copied into the Intent before it is started.
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * 传递数据，并用于结果返回
     */
    public void openActivityWithExtrasForResult(Class<?> targetActivity, Bundle extras,
                                                int requestCode) {
        Intent intent = new Intent(activity, targetActivity);
        intent.putExtras(extras);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is cached here for the toast and launch helpers.
        this.activity = getActivity();

        return createContentView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again it triggers lazyLoad, so lazyLoad must cope with
        // repeated calls.
        if (!hidden) {
            visible = true;
            pendingLazyLoad = true;
            loadIfPending();
        } else {
            visible = false;
        }
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // lazyLoad runs once the view exists, before the tracking call.
        pendingLazyLoad = true;
        loadIfPending();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Called from onViewCreated and from onHiddenChanged(false).
     */
    protected abstract void lazyLoad();


    /**
     * Provides the root view returned from onCreateView.
     */
    public abstract View createContentView();

    /**
     * No-op hooks for subclasses.
     */
    public void onStatusChanged(int status) {}

    public void onEvent(MessageEvent event) {}

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
