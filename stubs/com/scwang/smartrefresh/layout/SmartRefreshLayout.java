package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for the pull-to-refresh layout of its library (1.x is not served, 2.x is AndroidX): a
 * vertical layout around one content view. Pulling down while the content is at its top opens the
 * header; letting go past the header's height starts a refresh and calls the listener, and
 * finishRefresh() ends it.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private RefreshHeader header;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private float downY;
    private int pulled;
    private final int touchSlop;
    private final int refreshHeight;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        if (header != null) {
            header.onStateChanged(RefreshHeader.STATE_DONE);
        }
        // This stub collapses the header at once, so the done text is hardly seen, unlike the
        // library, which shows it for a moment and then animates the header closed.
        setHeaderHeight(0);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Taken over only for a downward pull while the content cannot scroll further up.
                return !refreshing && header != null && ev.getY() - downY > touchSlop && !contentCanScrollUp();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no header set, this stub never takes a pull, unlike the library, which falls back
        // to a default header.
        if (refreshing || header == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, so the header follows with some resistance.
                pulled = (int) Math.max(0, (ev.getY() - downY) / 2);
                setHeaderHeight(pulled);
                header.onStateChanged(pulled >= refreshHeight ? RefreshHeader.STATE_RELEASE : RefreshHeader.STATE_PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulled >= refreshHeight) {
                    refreshing = true;
                    setHeaderHeight(refreshHeight);
                    header.onStateChanged(RefreshHeader.STATE_REFRESHING);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else {
                    // This stub snaps the header shut, unlike the library, which animates it back.
                    setHeaderHeight(0);
                }
                pulled = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean contentCanScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null || child != header.getView()) {
                return child.canScrollVertically(-1);
            }
        }
        return false;
    }

    private void setHeaderHeight(int height) {
        if (header == null) {
            return;
        }
        View view = header.getView();
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
