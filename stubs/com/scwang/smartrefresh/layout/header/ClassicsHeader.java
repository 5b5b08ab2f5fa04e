package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Stand-in for the classic text header of the pull-to-refresh library, which is not served: one
 * line of text saying what letting go will do, or that the refresh runs or has finished.
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    private final TextView textView;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        addView(textView);
        onStateChanged(STATE_PULL);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case STATE_RELEASE:
                textView.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                textView.setText("正在刷新...");
                break;
            case STATE_DONE:
                textView.setText("刷新完成");
                break;
            default:
                textView.setText("下拉可以刷新");
                break;
        }
    }
}
