/*
 * Wires WithDrawWayActivity's three buttons by id: back to toBack, the Alipay option to drawAli
 * and the phone option to drawPhone, each through a debouncing click listener. No view fields are
 * bound, so unbind has nothing to clear.
 */
package com.bridazo.afterwork.module.user.wallet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class WithDrawWayActivity$$ViewBinder<T extends WithDrawWayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view must exist in the layout; the text names the method in the error if it does not.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'toBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toBack();
      }
    });
    view = finder.findRequiredView(source, R.id.withdraw_ali, "method 'drawAli'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.drawAli();
      }
    });
    view = finder.findRequiredView(source, R.id.withdraw_phone, "method 'drawPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.drawPhone();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
