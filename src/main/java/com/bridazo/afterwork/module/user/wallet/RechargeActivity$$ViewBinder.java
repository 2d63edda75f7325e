/*
 * Connects RechargeActivity's layout to its fields and handlers. The two radio buttons wx_iv and
 * ali_iv are stored in fields and also made clickable, and the amount field is stored. The wxPay,
 * aliPay, btn_back and apply_pay views forward their clicks to wx, ali, toBack and recharge.
 * unbind clears the three view fields and leaves the listeners in place.
 */
package com.bridazo.afterwork.module.user.wallet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class RechargeActivity$$ViewBinder<T extends RechargeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A single lookup serves both the field and the click handler, so the description names both,
    // and a missing id fails binding with that text.
    view = finder.findRequiredView(source, R.id.wx_iv, "field 'wx' and method 'toWx'");
    target.wx = finder.castView(view, R.id.wx_iv, "field 'wx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toWx();
      }
    });
    view = finder.findRequiredView(source, R.id.ali_iv, "field 'ali' and method 'toAli'");
    target.ali = finder.castView(view, R.id.ali_iv, "field 'ali'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toAli();
      }
    });
    view = finder.findRequiredView(source, R.id.recharge_num, "field 'rechargeNum'");
    target.rechargeNum = finder.castView(view, R.id.recharge_num, "field 'rechargeNum'");
    // The field wx and the method wx are different members. The wxPay view calls the method, which
    // checks the wx radio button and unchecks ali.
    view = finder.findRequiredView(source, R.id.wxPay, "method 'wx'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.wx();
      }
    });
    view = finder.findRequiredView(source, R.id.aliPay, "method 'ali'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ali();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_back, "method 'toBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toBack();
      }
    });
    view = finder.findRequiredView(source, R.id.apply_pay, "method 'recharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.recharge();
      }
    });
  }

  @Override public void unbind(T target) {
    target.wx = null;
    target.ali = null;
    target.rechargeNum = null;
  }
}
