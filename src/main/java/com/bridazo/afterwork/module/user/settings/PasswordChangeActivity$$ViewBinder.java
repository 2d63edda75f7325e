/*
 * Connects a PasswordChangeActivity to its layout. bind looks up the two password fields and the
 * back and change buttons in source, stores the fields on the target and routes each button's
 * click to the matching target method. unbind clears the stored fields.
 */
package com.bridazo.afterwork.module.user.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class PasswordChangeActivity$$ViewBinder<T extends com.bridazo.afterwork.module.user.settings.PasswordChangeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted text names the
    // member in that error.
    view = finder.findRequiredView(source, R.id.old_password, "field 'oPsw'");
    target.oPsw = finder.castView(view, R.id.old_password, "field 'oPsw'");
    view = finder.findRequiredView(source, R.id.new_password, "field 'nPsw'");
    target.nPsw = finder.castView(view, R.id.new_password, "field 'nPsw'");
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    // The debouncing listener drops rapid repeat clicks, so a double tap does not call the target
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_change_password, "method 'onSetupPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetupPassword();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.oPsw = null;
    target.nPsw = null;
  }
}
