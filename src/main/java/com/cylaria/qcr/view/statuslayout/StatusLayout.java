/*
 * Wraps a content view in a new FrameLayout placed where the content sat in its parent, and stacks
 * a centered text view over it. Each show call then either makes the content visible or hides it
 * behind the status text. showingError gates the retry tap so that only the error state forwards
 * clicks. Every instance registers itself with StatusLayoutManager, whose release clears all retry
 * listeners at once.
 */
package com.cylaria.qcr.view.statuslayout;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Puts a status line over a view: loading, empty, or an error that can be tapped to retry.
 */
public class StatusLayout {
    private final View content;
    private final TextView status;
    private int errorStatusCode;
    private String errorStatusText = "加载失败，点击重试";
    private boolean showingError;

    private StatusLayout(View content) {
        this.content = content;
        // The content must already sit in a ViewGroup parent when create is called.
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        FrameLayout frame = new FrameLayout(content.getContext());
        // The content is removed before the frame takes its index and layout params, so the
        // parent's child order and sizing stay as they were.
        parent.removeView(content);
        parent.addView(frame, index, content.getLayoutParams());
        frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        status = new TextView(content.getContext());
        status.setVisibility(View.GONE);
        frame.addView(status, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        StatusLayoutManager.getInstance().add(this);
    }

    public static StatusLayout create(View content) {
        return new StatusLayout(content);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        // Taps on the loading or empty text are swallowed; the listener fires only while the error
        // text is shown.
        status.setOnClickListener(v -> {
            if (showingError) {
                listener.onClick(v);
            }
        });
    }

    public void setErrorStatusCode(int errorStatusCode) {
        this.errorStatusCode = errorStatusCode;
    }

    public void setErrorStatusText(String errorStatusText) {
        this.errorStatusText = errorStatusText;
    }

    public void showContent() {
        showingError = false;
        content.setVisibility(View.VISIBLE);
        status.setVisibility(View.GONE);
    }

    public void showLoading() {
        show("加载中...");
    }

    public void showEmpty() {
        show("暂无数据");
    }

    public void showError() {
        // A code of zero shows the text alone. For example, code 500 shows the text followed by "
        // (500)".
        show(errorStatusCode == 0 ? errorStatusText : errorStatusText + " (" + errorStatusCode + ")");
        // This is set after show because show clears the flag for every state.
        showingError = true;
    }

    private void show(String text) {
        showingError = false;
        content.setVisibility(View.GONE);
        status.setText(text);
        status.setVisibility(View.VISIBLE);
    }

    void release() {
        status.setOnClickListener(null);
    }
}
