/*
 * Connects LoginActivity's six view fields to views found by id, and routes clicks on three of
 * them (the code button, the submit button and the check image) to onViewClicked. The clickable
 * views are kept in their own fields so that unbind can detach their listeners after clearing the
 * activity's fields. unbind may run only once.
 */
package com.cylaria.qcr.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylaria.qcr.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept separately so that unbind can still remove the listener after the activity's field has
   * been nulled.
   */
  private View obtainRegView;

  private View commitView;

  private View imageCheckView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phoneEdit, "field 'phoneEdit'", EditText.class);
    target.loginByMsgEtInputreg = Utils.findRequiredViewAsType(source, R.id.login_by_msg_et_inputreg, "field 'loginByMsgEtInputreg'", EditText.class);
    // The same view serves as both a field and a click source, and the description string names
    // both for the error message.
    view = Utils.findRequiredView(source, R.id.login_by_msg_obtainreg, "field 'loginByMsgObtainreg' and method 'onViewClicked'");
    target.loginByMsgObtainreg = Utils.castView(view, R.id.login_by_msg_obtainreg, "field 'loginByMsgObtainreg'", TextView.class);
    obtainRegView = view;
    // The debouncing listener drops rapid repeated clicks and forwards the view itself;
    // onViewClicked then switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_by_msg_commit, "field 'loginByMsgCommit' and method 'onViewClicked'");
    target.loginByMsgCommit = Utils.castView(view, R.id.login_by_msg_commit, "field 'loginByMsgCommit'", Button.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // No listener is attached here, since taps on this text are handled by the spans set in
    // initData.
    target.tvAgreementYs = Utils.findRequiredViewAsType(source, R.id.tv_agreement_ys, "field 'tvAgreementYs'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_check, "field 'imageCheck' and method 'onViewClicked'");
    target.imageCheck = Utils.castView(view, R.id.image_check, "field 'imageCheck'", ImageView.class);
    imageCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes a repeated unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEdit = null;
    target.loginByMsgEtInputreg = null;
    target.loginByMsgObtainreg = null;
    target.loginByMsgCommit = null;
    target.tvAgreementYs = null;
    target.imageCheck = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable.
    obtainRegView.setOnClickListener(null);
    obtainRegView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    imageCheckView.setOnClickListener(null);
    imageCheckView = null;
  }
}
