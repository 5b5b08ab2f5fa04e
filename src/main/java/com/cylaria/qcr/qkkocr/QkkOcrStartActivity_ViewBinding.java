/*
 * Connects QkkOcrStartActivity's tv_into view to its intoView field. The view's clicks go through
 * a debouncing listener to onViewClicked. unbind undoes both.
 */
package com.cylaria.qcr.qkkocr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylaria.qcr.R;

public class QkkOcrStartActivity_ViewBinding implements Unbinder {
  private QkkOcrStartActivity target;

  private View viewTvInto;

  @UiThread
  public QkkOcrStartActivity_ViewBinding(QkkOcrStartActivity target) {
    // The window's decor view serves as the root for the view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QkkOcrStartActivity_ViewBinding(final QkkOcrStartActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_into, "field 'intoView' and method 'onViewClicked'");
    target.intoView = view;
    viewTvInto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QkkOcrStartActivity target = this.target;
    // Nulling target makes a second unbind throw, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.intoView = null;

    // The listener holds the activity, so it is removed before the view reference is dropped.
    viewTvInto.setOnClickListener(null);
    viewTvInto = null;
  }
}
