/*
 * Connects MyWalletActivity's views and click handlers to the inflated layout. bind looks up each
 * view by id, fills the two view fields and attaches click listeners that forward to toBack, his,
 * pay and draw. unbind clears only the two view fields and leaves the listeners on the views.
 */
package com.bridazo.afterwork.module.user.wallet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class MyWalletActivity$$ViewBinder<T extends MyWalletActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description when the id is absent from the layout,
    // so the layout and the annotated members must stay in step.
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.money, "field 'mMoney'");
    target.mMoney = finder.castView(view, R.id.money, "field 'mMoney'");
    view = finder.findRequiredView(source, R.id.btn_back, "method 'toBack'");
    // DebouncingOnClickListener collapses rapid repeat taps into a single call of the target
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toBack();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_right_text, "method 'his'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.his();
      }
    });
    view = finder.findRequiredView(source, R.id.pay_to, "method 'pay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.pay();
      }
    });
    view = finder.findRequiredView(source, R.id.with_draw, "method 'draw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.draw();
      }
    });
  }

  @Override public void unbind(T target) {
    target.refresh = null;
    target.mMoney = null;
  }
}
