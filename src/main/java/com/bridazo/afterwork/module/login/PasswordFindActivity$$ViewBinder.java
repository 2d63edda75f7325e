/*
 * Connects the password-recovery screen's views and taps to a PasswordFindActivity instance. bind
 * looks up each view by id in source and casts it into the matching field, failing with the quoted
 * description if a required view is absent. It attaches debounced click listeners that call the
 * target's onSendCode, onBack and onFindPsw. unbind nulls the four view fields so the target stops
 * holding them. bind must run before the target touches those fields.
 */
package com.bridazo.afterwork.module.login;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class PasswordFindActivity$$ViewBinder<T extends PasswordFindActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.edit_phone, "field 'mPhone'");
    // The send-code view is both a stored field and a click target, so it is cast into mSendCode
    // and also gets a listener.
    view = finder.findRequiredView(source, R.id.get_verify_code, "field 'mSendCode' and method 'onSendCode'");
    target.mSendCode = finder.castView(view, R.id.get_verify_code, "field 'mSendCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendCode();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_verify_code, "field 'mCode'");
    target.mCode = finder.castView(view, R.id.edit_verify_code, "field 'mCode'");
    view = finder.findRequiredView(source, R.id.edit_password, "field 'mPsw'");
    target.mPsw = finder.castView(view, R.id.edit_password, "field 'mPsw'");
    // The back and find-password buttons are looked up only to attach listeners, with no field
    // stored, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_find_password, "method 'onFindPsw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFindPsw();
      }
    });
  }

  /**
   * Only the four view fields are cleared; the listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mPhone = null;
    target.mSendCode = null;
    target.mCode = null;
    target.mPsw = null;
  }
}
