/*
 * Connects BusinessHomeFragment's annotated fields to views in the inflated layout by id, and
 * routes clicks on tv_back to onViewClicked. ButterKnife.bind in createContentView creates it, and
 * onDestroyView's unbinder.unbind() undoes it. Each lookup throws if its view is absent, naming
 * the field in the message. unbind nulls every field and the click listener so the views no longer
 * reference the fragment, and a second unbind throws.
 */
package com.cylaria.qcr.activity.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylaria.qcr.R;

public class BusinessHomeFragment_ViewBinding implements Unbinder {
    private BusinessHomeFragment target;

    private View tvBackView;

    @UiThread
    public BusinessHomeFragment_ViewBinding(final BusinessHomeFragment target, View source) {
        this.target = target;

        target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", LinearLayout.class);
        View view;
        // The description string only feeds the error message when the view is missing.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        tvBackView = view;
        // The debouncing listener drops rapid repeat clicks, so one tap triggers one back step.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BusinessHomeFragment target = this.target;
        // Clearing target first makes a second unbind fail here instead of nulling already-cleared
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.web = null;
        target.tvBack = null;
        target.titleTextView = null;
        target.titleBar = null;

        // Removing the listener drops the view's reference to the fragment through the anonymous
        // click listener.
        tvBackView.setOnClickListener(null);
        tvBackView = null;
    }
}
