/*
 * Connects WithDrawActivity to its layout: bind looks up each required view by id, casts it into
 * the matching target field, and wires the back and apply buttons to toBack and draw. Both buttons
 * use debouncing click listeners. unbind clears the five view fields again.
 */
package com.bridazo.afterwork.module.user.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class WithDrawActivity$$ViewBinder<T extends WithDrawActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The last argument names the field or method, so a view missing from the layout is reported
    // by that name.
    view = finder.findRequiredView(source, R.id.btn_title, "field 'title'");
    target.title = finder.castView(view, R.id.btn_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.account, "field 'accountName'");
    target.accountName = finder.castView(view, R.id.account, "field 'accountName'");
    view = finder.findRequiredView(source, R.id.alipay_account, "field 'account'");
    target.account = finder.castView(view, R.id.alipay_account, "field 'account'");
    view = finder.findRequiredView(source, R.id.withdraw_money, "field 'withdrawMoney'");
    target.withdrawMoney = finder.castView(view, R.id.withdraw_money, "field 'withdrawMoney'");
    view = finder.findRequiredView(source, R.id.withdraw_hint, "field 'withdrawHint'");
    target.withdrawHint = finder.castView(view, R.id.withdraw_hint, "field 'withdrawHint'");
    view = finder.findRequiredView(source, R.id.btn_back, "method 'toBack'");
    // The debouncing listener drops clicks that come in quick succession before calling the target
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toBack();
      }
    });
    view = finder.findRequiredView(source, R.id.apply_withdraw, "method 'draw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.draw();
      }
    });
  }

  /**
   * Only the view fields are cleared here; the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.accountName = null;
    target.account = null;
    target.withdrawMoney = null;
    target.withdrawHint = null;
  }
}
