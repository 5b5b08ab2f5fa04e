/*
 * Binds MainWebActivity's titleTextView and web container from its layout. The single-argument
 * constructor searches the window's decor view, so the whole window is scanned for both ids.
 * unbind nulls both fields and can run only once.
 */
package com.cylaria.qcr.activity.mine.userinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylaria.qcr.R;

public class MainWebActivity_ViewBinding implements Unbinder {
    private MainWebActivity target;

    @UiThread
    public MainWebActivity_ViewBinding(MainWebActivity target) {
        // The decor view is the window's root, so the lookup covers the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainWebActivity_ViewBinding(MainWebActivity target, View source) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        target.web = Utils.findRequiredViewAsType(source, R.id.web, "field 'web'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainWebActivity target = this.target;
        // A second call throws, since target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.titleTextView = null;
        target.web = null;
    }
}
