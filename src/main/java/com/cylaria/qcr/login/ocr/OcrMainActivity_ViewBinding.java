/*
 * Binds OcrMainActivity's title and start button, and sends start-button clicks to onViewClicked
 * through a debouncing listener; unbind clears the fields and removes that listener.
 */
package com.cylaria.qcr.login.ocr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylaria.qcr.R;

public class OcrMainActivity_ViewBinding implements Unbinder {
  private OcrMainActivity target;

  private View clickView;

  @UiThread
  public OcrMainActivity_ViewBinding(OcrMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OcrMainActivity_ViewBinding(final OcrMainActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    // The start view is looked up once as a plain View so it can serve both as the typed field and
    // as the click target kept in clickView.
    view = Utils.findRequiredView(source, R.id.tv_start_ocr, "field 'tvStartOcr' and method 'onViewClicked'");
    target.tvStartOcr = Utils.castView(view, R.id.tv_start_ocr, "field 'tvStartOcr'", TextView.class);
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OcrMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.tvStartOcr = null;

    // clickView is kept only so the listener can be removed here, which drops the listener's
    // reference to the activity.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
