/*
 * Connects views in IdCardUpdataActivity's layout to the activity's fields and sends clicks on
 * three of them into its onViewClicked(View). The constructor looks up each view by id and stores
 * it on the activity. It also keeps its own reference to each clickable view so unbind() can
 * detach the listeners. unbind() may run only once: it clears the activity's fields and then the
 * listeners.
 */
package com.cylaria.qcr.qkkocr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylaria.qcr.R;

public class IdCardUpdataActivity_ViewBinding implements Unbinder {
  private IdCardUpdataActivity target;

  /**
   * Held only so unbind() can remove the click listener. The activity field frontFrame points at
   * the same view.
   */
  private View frontFrameView;

  private View frontBackView;

  private View updataView;

  @UiThread
  public IdCardUpdataActivity_ViewBinding(IdCardUpdataActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // every required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdCardUpdataActivity_ViewBinding(final IdCardUpdataActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.imageFront = Utils.findRequiredViewAsType(source, R.id.image_front, "field 'imageFront'", ImageView.class);
    // The description string goes into the IllegalStateException thrown when the id is missing.
    // castView below also throws if the view is not a FrameLayout.
    view = Utils.findRequiredView(source, R.id.front_frame, "field 'frontFrame' and method 'onViewClicked'");
    target.frontFrame = Utils.castView(view, R.id.front_frame, "field 'frontFrame'", FrameLayout.class);
    frontFrameView = view;
    // All three listeners pass the clicked view itself, so onViewClicked must tell the views apart
    // by view or id. The debouncing base drops repeat clicks until the main thread re-enables it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.imageBack = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'imageBack'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.front_back, "field 'frontBack' and method 'onViewClicked'");
    target.frontBack = Utils.castView(view, R.id.front_back, "field 'frontBack'", FrameLayout.class);
    frontBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_updata, "field 'tvUpdata' and method 'onViewClicked'");
    target.tvUpdata = Utils.castView(view, R.id.tv_updata, "field 'tvUpdata'", TextView.class);
    updataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IdCardUpdataActivity target = this.target;
    // A second unbind() finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.imageFront = null;
    target.frontFrame = null;
    target.imageBack = null;
    target.frontBack = null;
    target.tvUpdata = null;

    frontFrameView.setOnClickListener(null);
    frontFrameView = null;
    frontBackView.setOnClickListener(null);
    frontBackView = null;
    updataView.setOnClickListener(null);
    updataView = null;
  }
}
