/*
 * Binds the title text view and the PDF view in OfficeDetailActicity's layout to its fields, and
 * clears them in unbind(). No click listeners are set, so unbinding only nulls fields, and a
 * second unbind() throws.
 */
package com.cylaria.qcr.qkkocr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylaria.qcr.R;
import com.github.barteksc.pdfviewer.PDFView;

public class OfficeDetailActicity_ViewBinding implements Unbinder {
  private OfficeDetailActicity target;

  @UiThread
  public OfficeDetailActicity_ViewBinding(OfficeDetailActicity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfficeDetailActicity_ViewBinding(OfficeDetailActicity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain both.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfficeDetailActicity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.pdfView = null;
  }
}
