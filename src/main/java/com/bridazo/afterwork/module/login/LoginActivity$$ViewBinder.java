/*
 * Connects LoginActivity to its layout. It finds each required view by id and stores seven of them
 * in the activity's fields. It also attaches DebouncingOnClickListener handlers, which call the
 * matching activity method for the cancel, switch, send code, forget password, protocol, login and
 * guest buttons. unbind clears the seven field references.
 */
package com.bridazo.afterwork.module.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mPhone = finder.castView((View) finder.findRequiredView(source, R.id.edit_phone, "field 'mPhone'"), R.id.edit_phone, "field 'mPhone'");
    target.mPsw = finder.castView((View) finder.findRequiredView(source, R.id.edit_password, "field 'mPsw'"), R.id.edit_password, "field 'mPsw'");
    // One local view reference is reused for each button that needs both a field and a click
    // handler.
    View view;
    // The description string names both the field and the method, for the error raised when the
    // view is missing.
    view = (View) finder.findRequiredView(source, R.id.btn_cancel, "field 'cancel' and method 'onCancel'");
    target.cancel = finder.castView(view, R.id.btn_cancel, "field 'cancel'");
    // DebouncingOnClickListener drops a repeat tap that arrives before it re-enables. A double tap
    // therefore does not call onCancel twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_switch, "field 'mSwitch' and method 'onSwitch'");
    target.mSwitch = finder.castView(view, R.id.btn_switch, "field 'mSwitch'");
    // Each tap runs onSwitch, which toggles the mode and then reconfigures the password field.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitch();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_send_verify_code, "field 'sendCode' and method 'onSendCode'");
    target.sendCode = finder.castView(view, R.id.btn_send_verify_code, "field 'sendCode'");
    // Forwards to onSendCode, which validates the phone before any request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendCode();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_forget_password, "field 'forgetPsw' and method 'onForgetPsw'");
    target.forgetPsw = finder.castView(view, R.id.btn_forget_password, "field 'forgetPsw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgetPsw();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_protocol, "field 'protocol' and method 'onProtocol'");
    target.protocol = finder.castView(view, R.id.btn_protocol, "field 'protocol'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProtocol();
      }
    });
    // The login button only gets a click handler, with no field, so unbind has nothing to clear
    // for it.
    view = (View) finder.findRequiredView(source, R.id.btn_login, "method 'onLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin();
      }
    });
    // Like login, the guest button is bound only for its click.
    view = (View) finder.findRequiredView(source, R.id.btn_guest, "method 'loginByGuest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginByGuest();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the seven field references are nulled. The click listeners stay on the views.
    target.mPhone = null;
    target.mPsw = null;
    target.cancel = null;
    target.mSwitch = null;
    target.sendCode = null;
    target.forgetPsw = null;
    target.protocol = null;
  }
}
