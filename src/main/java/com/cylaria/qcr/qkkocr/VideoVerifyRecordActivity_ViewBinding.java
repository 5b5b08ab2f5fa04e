/*
 * Binds the activity's annotated fields to views found under a root view and routes clicks on the
 * start and switch-camera buttons to onViewClicked. unbind later clears the same fields and
 * listeners, and it can run only once.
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

public class VideoVerifyRecordActivity_ViewBinding implements Unbinder {
  private VideoVerifyRecordActivity target;

  private View rightImgView;
  private View imageStartView;

  @UiThread
  public VideoVerifyRecordActivity_ViewBinding(VideoVerifyRecordActivity target) {
    // This form of the constructor searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoVerifyRecordActivity_ViewBinding(final VideoVerifyRecordActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    // findRequiredView throws with this description when the id is missing, so a layout without
    // the button fails at binding time.
    view = Utils.findRequiredView(source, R.id.rightImg, "field 'rightImg' and method 'onViewClicked'");
    target.rightImg = Utils.castView(view, R.id.rightImg, "field 'rightImg'", ImageView.class);
    rightImgView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.record_surfaceView, "field 'mSurfaceView'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.image_start, "field 'imageStart' and method 'onViewClicked'");
    target.imageStart = Utils.castView(view, R.id.image_start, "field 'imageStart'", ImageView.class);
    imageStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.recordTime = Utils.findRequiredViewAsType(source, R.id.record_time, "field 'recordTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoVerifyRecordActivity target = this.target;
    // A second unbind throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.rightImg = null;
    target.mSurfaceView = null;
    target.imageStart = null;
    target.recordTime = null;

    // Dropping the listeners removes the views' references back to the activity.
    rightImgView.setOnClickListener(null);
    rightImgView = null;
    imageStartView.setOnClickListener(null);
    imageStartView = null;
  }
}
