/*
 * Binds FaceVerifyRecordActivity's views by id and wires the record button's clicks to
 * onViewClicked; unbind undoes both. Each lookup uses Utils helpers that throw when a view is
 * missing or has the wrong type, naming the field in the message. The click goes through a
 * DebouncingOnClickListener, which ignores further clicks that arrive before the previous one has
 * been handled.
 */
package com.cylaria.qcr.qkkocr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylaria.qcr.R;

public class FaceVerifyRecordActivity_ViewBinding implements Unbinder {
    private FaceVerifyRecordActivity target;

    private View recordButton;

    @UiThread
    public FaceVerifyRecordActivity_ViewBinding(FaceVerifyRecordActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FaceVerifyRecordActivity_ViewBinding(final FaceVerifyRecordActivity target, View source) {
        this.target = target;

        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.record_surfaceView, "field 'mSurfaceView'", SurfaceView.class);
        View view = Utils.findRequiredView(source, R.id.image_start, "field 'imageStart' and method 'onViewClicked'");
        target.imageStart = Utils.castView(view, R.id.image_start, "field 'imageStart'", ImageView.class);
        // Kept so that unbind can detach the click listener.
        recordButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.recordTime = Utils.findRequiredViewAsType(source, R.id.record_time, "field 'recordTime'", TextView.class);
        target.tvReadNum = Utils.findRequiredViewAsType(source, R.id.tv_read_num, "field 'tvReadNum'", TextView.class);


    }

    @Override
    @CallSuper
    public void unbind() {
        FaceVerifyRecordActivity target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTextView = null;
        target.mSurfaceView = null;
        target.imageStart = null;
        target.recordTime = null;
        target.tvReadNum = null;

        recordButton.setOnClickListener(null);
        recordButton = null;

    }
}
