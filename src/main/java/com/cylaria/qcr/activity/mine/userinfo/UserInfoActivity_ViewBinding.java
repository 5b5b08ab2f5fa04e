/*
 * Assigns the eight annotated view fields of UserInfoActivity from its layout and clears them
 * again on unbind. The first constructor searches the activity's window decor view, while the
 * second takes any root view. Binding therefore has to happen after the layout is set.
 */
package com.cylaria.qcr.activity.mine.userinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylaria.qcr.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Uses the decor view as root, so every id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up each id and casts it; the quoted field name goes into the
    // error raised when a view is missing or of another type.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.tvUserinfoName = Utils.findRequiredViewAsType(source, R.id.tv_userinfo_name, "field 'tvUserinfoName'", TextView.class);
    target.tvUserinfoIdnum = Utils.findRequiredViewAsType(source, R.id.tv_userinfo_idnum, "field 'tvUserinfoIdnum'", TextView.class);
    target.tvUserinfoWorkCity = Utils.findRequiredViewAsType(source, R.id.tv_userinfo_work_city, "field 'tvUserinfoWorkCity'", TextView.class);
    target.tvUserinfoWorkAddress = Utils.findRequiredViewAsType(source, R.id.tv_userinfo_work_address, "field 'tvUserinfoWorkAddress'", TextView.class);
    target.tvUserinfoExmail = Utils.findRequiredViewAsType(source, R.id.tv_userinfo_exmail, "field 'tvUserinfoExmail'", TextView.class);
    target.imageResultFace = Utils.findRequiredViewAsType(source, R.id.image_result_face, "field 'imageResultFace'", ImageView.class);
    target.imageResultBack = Utils.findRequiredViewAsType(source, R.id.image_result_back, "field 'imageResultBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // Clearing target first makes a second unbind call fail with IllegalStateException instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.titleTextView = null;
    target.tvUserinfoName = null;
    target.tvUserinfoIdnum = null;
    target.tvUserinfoWorkCity = null;
    target.tvUserinfoWorkAddress = null;
    target.tvUserinfoExmail = null;
    target.imageResultFace = null;
    target.imageResultBack = null;
  }
}
