/*
 * Builds every fragment view as a ViewAnimator holding five pages (loading, content, empty, error
 * and no-network, added in that order as children 0 to 4) and fades between them. Subclasses
 * supply layouts and wiring through the getXLayout and bindX hooks and fill the content page in
 * bindData once the activity exists. They react to taps through onEmptyClick, onErrorClick and
 * onNoNetworkClick. showState and showStateWithInfo map a STATE_ constant to a page, record it in
 * state and adjust page visibility; showStateWithInfo also writes an icon and message onto the
 * page's text view. EventBus messages reach onEvent on the main thread after registerEventBus, and
 * lifecycle callbacks are reported to the Sensors Data tracker.
 */
package com.cylaria.qcr.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.cylaria.qcr.R;
import com.cylaria.qcr.utils.DataEvent;
import com.cylaria.qcr.utils.EventBusHelper;
import com.cylaria.qcr.utils.MessageEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:项目中所有Fragment的根父类
 */

public abstract class AbsBaseFragment extends Fragment {

    /**
     * STATE_ values are not child indices of stateAnimator. LOADING maps to child 0, CONTENT to 1,
     * EMPTY to 2, ERROR to 3 and NO_NETWORK to 4, following the order in which onCreateView adds
     * the pages.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_CONTENT = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_NO_NETWORK = 5;

    public static final int STATE_NONE = 0;

    /**
     * Starts at STATE_LOADING because the ViewAnimator shows its first child, the loading page,
     * until it is told otherwise.
     */
    private int state = STATE_LOADING;

    private ViewAnimator stateAnimator;

    private View contentView;

    private View rootView;

    private LinearLayout loadingErrorLayout;

    private RelativeLayout loadingLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.a_view_animator, container, false);
        stateAnimator = rootView.findViewById(R.id.va_view_animator);

        //加载
        View loadingView = inflater.inflate(getLoadingLayout(), null, false);
        bindLoadingView(loadingView);
        stateAnimator.addView(loadingView);

        //内容
        contentView = inflater.inflate(getContentLayout(), null, false);
        onContentCreated(contentView);
        stateAnimator.addView(contentView);

        //空状态
        View emptyView = inflater.inflate(getEmptyLayout(), null, false);
        bindEmptyViews(emptyView);
        stateAnimator.addView(emptyView);

        //错误
        View errorView = inflater.inflate(getErrorLayout(), null, false);
        bindErrorViews(errorView);
        stateAnimator.addView(errorView);

        //网络连接异常
        View noNetworkErrorView = inflater.inflate(getNoNetworkLayout(), null, false);
        bindNoNetworkView(noNetworkErrorView);
        stateAnimator.addView(noNetworkErrorView);

        // The standard fade animations are loaded once here and then play on every page switch.
        stateAnimator.setOutAnimation(getActivity().getApplicationContext(), android.R.anim.fade_out);
        stateAnimator.setInAnimation(getActivity().getApplicationContext(), android.R.anim.fade_in);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindData receives the content page rather than rootView, and runs only after the host
        // activity's onCreate has finished.
        bindData(savedInstanceState, contentView);
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // EventBusHelper cleanup runs before super.onDestroy, the reverse of the order used in the
        // activity base class.
        EventBusHelper.onFragmentDestroy(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThreadEvent(MessageEvent messageEvent) {
        onEvent(messageEvent);
    }

    public void onEvent(MessageEvent messageEvent) {

    }

    protected View getRootView() {
        return rootView;
    }


    public void showState(int state) {
        // Before onCreateView has built the pages, the call returns without recording the new
        // state.
        if (stateAnimator == null) {
            return;
        }

        int count = stateAnimator.getChildCount();

        // state is recorded before the page-count checks, so an unknown value or a missing page
        // still changes getState while the displayed page stays the same. Example:
        // showState(STATE_ERROR) with five pages sets state to 4, then updates child 3 and
        // displays it.
        this.state = state;

        switch (state) {
            case STATE_LOADING:
                if (count == 0) {
                    return;
                }
                // Loading switches the page before updating visibility; the other states update
                // visibility first and then switch.
                stateAnimator.setDisplayedChild(0);
                updateStatusView(0);
                break;
            case STATE_EMPTY:
                if (count < 2) {
                    return;
                }
                updateStatusView(2);
                stateAnimator.setDisplayedChild(2);
                break;
            case STATE_ERROR:
                if (count < 3) {
                    return;
                }
                updateStatusView(3);
                stateAnimator.setDisplayedChild(3);
                break;
            case STATE_CONTENT:
                if (count < 1) {
                    return;
                }
                updateStatusView(1);
                stateAnimator.setDisplayedChild(1);
                break;
            case STATE_NO_NETWORK:
                if (count < 4) {
                    return;
                }
                updateStatusView(4);
                stateAnimator.setDisplayedChild(4);
            default:
                break;
        }
    }

    public void showStateWithInfo(int state, int iconResId, String content) {
        if (stateAnimator == null) {
            return;
        }
        // The info object is built even for states whose page has no matching text view.
        ErrorInfo info = new ErrorInfo(iconResId, content);
        int count = stateAnimator.getChildCount();

        this.state = state;

        switch (state) {
            case STATE_LOADING:
                if (count == 0) {
                    return;
                }
                stateAnimator.setDisplayedChild(0);
                updateStatusViewWithInfo(0, info);
                break;
            case STATE_EMPTY:
                if (count < 2) {
                    return;
                }
                updateStatusViewWithInfo(2, info);
                stateAnimator.setDisplayedChild(2);
                break;
            case STATE_ERROR:
                if (count < 3) {
                    return;
                }
                updateStatusViewWithInfo(3, info);
                stateAnimator.setDisplayedChild(3);
                break;
            case STATE_CONTENT:
                if (count < 1) {
                    return;
                }
                updateStatusViewWithInfo(1, info);
                stateAnimator.setDisplayedChild(1);
                break;
            case STATE_NO_NETWORK:
                if (count < 4) {
                    return;
                }
                updateStatusViewWithInfo(4, info);
                stateAnimator.setDisplayedChild(4);
            default:
                break;
        }
    }

    protected int getState() {
        return state;
    }

    public void onStateChanged(int newState) {
    }

    protected int getContentLayout() {
        return R.layout.a_content;
    }

    protected void onContentCreated(View contentView) {
    }


    protected int getEmptyLayout() {
        return R.layout.a_empty;
    }


    /**
     * A layout that contains empty_layout must also contain tv_empty. Clicks on either call
     * onEmptyClick with the clicked view.
     */
    protected void bindEmptyViews(View emptyView) {
        final View container = emptyView.findViewById(R.id.empty_layout);
        final View textView = emptyView.findViewById(R.id.tv_empty);
        if (container != null) {
            EmptyClickListener clickListener = new EmptyClickListener();
            container.setOnClickListener(clickListener);
            textView.setOnClickListener(clickListener);

        }
    }

    protected void onEmptyClick(View emptyView) {
    }

    protected int getErrorLayout() {
        return R.layout.a_error;
    }

    /**
     * A layout that contains error_layout must also contain error. Clicks call onErrorClick with
     * the clicked view.
     */
    protected void bindErrorViews(View errorView) {
        final View container = errorView.findViewById(R.id.error_layout);
        final View textView = errorView.findViewById(R.id.error);
        if (container != null) {
            ErrorClickListener clickListener = new ErrorClickListener();
            container.setOnClickListener(clickListener);
            textView.setOnClickListener(clickListener);
        }
    }

    protected void onErrorClick(View errorView) {
    }

    protected abstract void bindData(Bundle savedInstanceState, View contentView);

    protected int getLoadingLayout() {
        return R.layout.a_loading;
    }

    protected void bindLoadingView(View loadingView) {
        // An override that skips super leaves loadingLayout null.
        loadingLayout = loadingView.findViewById(R.id.common_loading);
    }

    protected int getNoNetworkLayout() {
        return R.layout.a_no_net_error;
    }

    protected void bindNoNetworkView(View noNetworkView) {
        // No text view is wired on this page. Only the retry layout is clickable, and only if the
        // layout contains that id.
        View networkRetryLayout = noNetworkView.findViewById(R.id.no_network_layout_error);
        loadingErrorLayout = noNetworkView.findViewById(R.id.common_loading_error);
        if (networkRetryLayout != null) {
            NetworkRetryListener retryClickListener = new NetworkRetryListener();
            networkRetryLayout.setOnClickListener(retryClickListener);
        }
    }

    protected void onNoNetworkClick(View noNetworkView) {
    }


    /**
     * Picks which ids to look up from the state field, not from newState, so the caller must
     * assign state first. Loading and content find no ids, and no-network finds no text view, so
     * for those states the method returns before touching visibility. Only the empty and error
     * pages, when their layouts contain both ids, reach the loop that makes the target page
     * VISIBLE and every other page GONE.
     */
    private void updateStatusView(int newState) {
        int count = stateAnimator.getChildCount();
        View targetView = stateAnimator.getChildAt(newState);
        if (targetView == null) {
            return;
        }
        View container = null;
        View textView = null;

        switch (state) {
            case STATE_EMPTY:
                container = targetView.findViewById(R.id.empty_layout);
                textView = targetView.findViewById(R.id.tv_empty);
                break;
            case STATE_ERROR:
                container = targetView.findViewById(R.id.error_layout);
                textView = targetView.findViewById(R.id.error);
                break;
            case STATE_NO_NETWORK:
                container = targetView.findViewById(R.id.no_network_layout_error);
                break;
            default:
                break;
        }
        if (container == null || textView == null) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);

        for (int i = 0; i < count; i++) {
            if (i != newState) {
                stateAnimator.getChildAt(i).setVisibility(View.GONE);
            } else {
                stateAnimator.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs the fragment attached, because getResources throws when it is not. A null target, a
     * non-TextView target or null text skips both the text and the icon. setBounds is required
     * because setCompoundDrawables uses the drawable's current bounds, unlike the
     * WithIntrinsicBounds variant, and the icon is placed above the text. imageRes must name a
     * real drawable, since getDrawable throws for an unknown id.
     */
    protected void applyErrorInfo(ErrorInfo errorInfo, View targetView) {

        if (errorInfo == null || errorInfo.getText() == null || (!(targetView instanceof TextView)) || !isAdded()) {
            return;
        }
        TextView textView = (TextView) targetView;
        textView.setText(errorInfo.getText());
        Drawable errorIcon = getResources().getDrawable(errorInfo.getImageRes());
        errorIcon.setBounds(0, 0, errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight());
        textView.setCompoundDrawables(null, errorIcon, null, null);
    }


    private void updateStatusViewWithInfo(int newState, ErrorInfo info) {
        int count = stateAnimator.getChildCount();
        View targetView = stateAnimator.getChildAt(newState);
        if (targetView == null) {
            return;
        }
        View container = null;
        View textView = null;

        switch (state) {
            case STATE_EMPTY:
                container = targetView.findViewById(R.id.empty_layout);
                textView = targetView.findViewById(R.id.tv_empty);
                break;
            case STATE_ERROR:
                container = targetView.findViewById(R.id.error_layout);
                textView = targetView.findViewById(R.id.error);
                break;
            case STATE_NO_NETWORK:
                container = targetView.findViewById(R.id.no_network_layout_error);
                break;
            default:
                break;
        }
        // The info is applied before the container check, so a page whose text view exists gets
        // the message even without its container. For loading, content and no-network, textView
        // stays null and the info is ignored.
        applyErrorInfo(info, textView);

        if (container == null || textView == null) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);

        for (int i = 0; i < count; i++) {
            if (i != newState) {
                stateAnimator.getChildAt(i).setVisibility(View.GONE);
            } else {
                stateAnimator.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
    }


    public void onRequestFailed(int errorCode, String message) {
        // Only errorCode -1 switches to the no-network page; every other code leaves the displayed
        // page unchanged.
        if (errorCode == -1) {
            showState(STATE_NO_NETWORK);
        }
    }

    public void postEvent(MessageEvent messageEvent) {
        EventBus.getDefault().post(messageEvent);
    }

    protected void postEvent(DataEvent dataEvent) {
        EventBus.getDefault().post(dataEvent);
    }

    public void openActivity(Class<?> targetActivity) {
        startActivity(new Intent(getActivity(), targetActivity));
    }

    /**
     * Uses the fragment's own startActivityForResult, so the result comes back to this fragment's
     * onActivityResult.
     */
    public void openActivityForResult(Class<?> targetActivity, int requestCode) {
        Intent intent = new Intent(getActivity(), targetActivity);
        startActivityForResult(intent, requestCode);
    }

    public void openActivity(Class<?> targetActivity, Bundle bundle) {
        Intent intent = new Intent(getActivity(), targetActivity);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void openActivityForResult(Class<?> targetActivity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), targetActivity);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * A non-static inner class, so each instance holds a reference to the enclosing fragment, and
     * outside code needs a fragment instance to create one. imageRes is the drawable resource id
     * that applyErrorInfo loads.
     */
    public class ErrorInfo {
        private int imageRes;
        private String text;

        public ErrorInfo(int imageRes, String text) {
            this.imageRes = imageRes;
            this.text = text;
        }

        public void setImageRes(int imageRes) {
            this.imageRes = imageRes;
        }

        public int getImageRes() {
            return imageRes;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Clicks here are routed to onEmptyClick. Analytics are tracked after the handler runs.
     */
    private class EmptyClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            onEmptyClick(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * 网络加载异常监听处理器
     */
    private class NetworkRetryListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            onNoNetworkClick(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Taps on the error page's container or text view go to onErrorClick first, and the analytics
     * call follows.
     */
    private class ErrorClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            onErrorClick(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * This override and the three below call super first and then report the lifecycle change to
     * the Sensors Data tracker.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
