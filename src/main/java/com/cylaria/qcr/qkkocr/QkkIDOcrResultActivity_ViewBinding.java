/*
 * Binds the title, four result text views, two card images and the OK button in
 * QkkIDOcrResultActivity's layout to its fields, and nulls them in unbind(). No listener is
 * attached here because the activity sets its own on the OK button, so unbinding only clears
 * fields.
 */
package com.cylaria.qcr.qkkocr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylaria.qcr.R;

public class QkkIDOcrResultActivity_ViewBinding implements Unbinder {
  private QkkIDOcrResultActivity target;

  @UiThread
  public QkkIDOcrResultActivity_ViewBinding(QkkIDOcrResultActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be
    // inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QkkIDOcrResultActivity_ViewBinding(QkkIDOcrResultActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is absent or the
    // view has another type, so all eight ids must exist in the layout.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.tvResultName = Utils.findRequiredViewAsType(source, R.id.tv_result_name, "field 'tvResultName'", TextView.class);
    target.tvResultIdnum = Utils.findRequiredViewAsType(source, R.id.tv_result_idnum, "field 'tvResultIdnum'", TextView.class);
    target.tvResultNation = Utils.findRequiredViewAsType(source, R.id.tv_result_nation, "field 'tvResultNation'", TextView.class);
    target.tvResultTime = Utils.findRequiredViewAsType(source, R.id.tv_result_time, "field 'tvResultTime'", TextView.class);
    target.imageResultFace = Utils.findRequiredViewAsType(source, R.id.image_result_face, "field 'imageResultFace'", ImageView.class);
    target.imageResultBack = Utils.findRequiredViewAsType(source, R.id.image_result_back, "field 'imageResultBack'", ImageView.class);
    target.tvResultOk = Utils.findRequiredViewAsType(source, R.id.tv_result_ok, "field 'tvResultOk'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QkkIDOcrResultActivity target = this.target;
    // A second unbind() is refused with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.tvResultName = null;
    target.tvResultIdnum = null;
    target.tvResultNation = null;
    target.tvResultTime = null;
    target.imageResultFace = null;
    target.imageResultBack = null;
    target.tvResultOk = null;
  }
}
