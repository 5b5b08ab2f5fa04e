/*
 * Binds the title, code text and start button in QkkFaceVerifyMainActivity's layout to its fields.
 * Start clicks go through a debouncing listener to onViewClicked(). The start view is also held
 * here so unbind() can detach its listener before dropping the reference.
 */
package com.cylaria.qcr.qkkocr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylaria.qcr.R;

public class QkkFaceVerifyMainActivity_ViewBinding implements Unbinder {
  private QkkFaceVerifyMainActivity target;

  private View startRecordView;

  @UiThread
  public QkkFaceVerifyMainActivity_ViewBinding(QkkFaceVerifyMainActivity target) {
    // Searches under the decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QkkFaceVerifyMainActivity_ViewBinding(final QkkFaceVerifyMainActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.tvReadNum = Utils.findRequiredViewAsType(source, R.id.tv_read_num, "field 'tvReadNum'", TextView.class);
    // Throws with this description if the id is missing. castView throws if the view is not a
    // TextView.
    view = Utils.findRequiredView(source, R.id.tv_start_record, "field 'tvStartRecord' and method 'onViewClicked'");
    target.tvStartRecord = Utils.castView(view, R.id.tv_start_record, "field 'tvStartRecord'", TextView.class);
    startRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QkkFaceVerifyMainActivity target = this.target;
    // unbind() works only once, and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.tvReadNum = null;
    target.tvStartRecord = null;

    startRecordView.setOnClickListener(null);
    startRecordView = null;
  }
}
