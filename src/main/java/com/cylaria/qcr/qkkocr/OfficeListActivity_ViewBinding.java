/*
 * Binds the web view, title, list, refresh layout and confirm button in OfficeListActivity's
 * layout to its fields, and routes confirm clicks to onViewClicked(). The confirm view is also
 * kept here so unbind() can remove its listener. unbind() then nulls all bound fields, and a
 * second call throws.
 */
package com.cylaria.qcr.qkkocr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylaria.qcr.R;
import com.mm.qkksign.widget.QkkWebView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OfficeListActivity_ViewBinding implements Unbinder {
  private OfficeListActivity target;

  private View querenButView;

  @UiThread
  public OfficeListActivity_ViewBinding(OfficeListActivity target) {
    // Looks up views under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfficeListActivity_ViewBinding(final OfficeListActivity target, View source) {
    this.target = target;

    View view;
    target.pp = Utils.findRequiredViewAsType(source, R.id.pp, "field 'pp'", QkkWebView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.listContract = Utils.findRequiredViewAsType(source, R.id.list_contract, "field 'listContract'", ListView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
    // Throws if the id is missing or the view is not a TextView, and the message names both the
    // field and the method.
    view = Utils.findRequiredView(source, R.id.queren_but, "field 'querenBut' and method 'onViewClicked'");
    target.querenBut = Utils.castView(view, R.id.queren_but, "field 'querenBut'", TextView.class);
    querenButView = view;
    // Clicks that arrive before the debouncing listener is re-enabled on the main thread are
    // dropped. Clicks that pass call onViewClicked() with no view argument.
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
    OfficeListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pp = null;
    target.titleTextView = null;
    target.listContract = null;
    target.swipeRefreshLayout = null;
    target.querenBut = null;

    querenButView.setOnClickListener(null);
    querenButView = null;
  }
}
