/*
 * Binds IDOcrResultActivity's eight view fields to the views with matching ids and clears them
 * again on unbind. The one-argument constructor searches the window's decor view, and the
 * two-argument one searches any root view it is given.
 */
package com.cylaria.qcr.login.ocr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylaria.qcr.R;

public class IDOcrResultActivity_ViewBinding implements Unbinder {
  private IDOcrResultActivity target;

  @UiThread
  public IDOcrResultActivity_ViewBinding(IDOcrResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IDOcrResultActivity_ViewBinding(IDOcrResultActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // stated class, so the layout and these field types must change together.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.tvResultName = Utils.findRequiredViewAsType(source, R.id.tv_result_name, "field 'tvResultName'", EditText.class);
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
    IDOcrResultActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call already set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field means the activity no longer holds its views after unbind.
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
