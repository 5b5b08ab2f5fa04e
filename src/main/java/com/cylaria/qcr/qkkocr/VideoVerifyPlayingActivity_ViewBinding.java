/*
 * Connects VideoVerifyPlayingActivity's seven view fields to views found under a root view. Three
 * of them, record_again, image_start and tv_update, share one route through debouncing listeners
 * to onViewClicked, which switches on the view id. unbind nulls every field and removes the three
 * listeners, and it may run only once.
 */
package com.cylaria.qcr.qkkocr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylaria.qcr.R;

public class VideoVerifyPlayingActivity_ViewBinding implements Unbinder {
  private VideoVerifyPlayingActivity target;

  private View viewRecordAgain;

  private View viewImageStart;

  private View viewTvUpdate;

  @UiThread
  public VideoVerifyPlayingActivity_ViewBinding(VideoVerifyPlayingActivity target) {
    // The window's decor view serves as the root, so every id is looked up in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoVerifyPlayingActivity_ViewBinding(final VideoVerifyPlayingActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the layout or the view has the wrong
    // type, so a layout mismatch fails at bind time.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", VideoView.class);
    target.recordTime = Utils.findRequiredViewAsType(source, R.id.record_time, "field 'recordTime'", TextView.class);
    // The untyped view is also stored in viewRecordAgain, so unbind can still clear its listener
    // after nulling the typed field.
    view = Utils.findRequiredView(source, R.id.record_again, "field 'recordAgain' and method 'onViewClicked'");
    target.recordAgain = Utils.castView(view, R.id.record_again, "field 'recordAgain'", TextView.class);
    viewRecordAgain = view;
    // All three clickable views call the same onViewClicked. The activity tells them apart by view
    // id, not by listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_start, "field 'imageStart' and method 'onViewClicked'");
    target.imageStart = Utils.castView(view, R.id.image_start, "field 'imageStart'", ImageView.class);
    viewImageStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_update, "field 'tvUpdate' and method 'onViewClicked'");
    target.tvUpdate = Utils.castView(view, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    viewTvUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The seek bar gets no click listener. The activity attaches its own change listener in
    // initData.
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoVerifyPlayingActivity target = this.target;
    // target is nulled right after this check, so a second call fails here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.video = null;
    target.recordTime = null;
    target.recordAgain = null;
    target.imageStart = null;
    target.tvUpdate = null;
    target.seekbar = null;

    // Each listener holds the activity, so clearing them keeps these views from holding the
    // activity after unbind.
    viewRecordAgain.setOnClickListener(null);
    viewRecordAgain = null;
    viewImageStart.setOnClickListener(null);
    viewImageStart = null;
    viewTvUpdate.setOnClickListener(null);
    viewTvUpdate = null;
  }
}
