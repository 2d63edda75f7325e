/*
 * Binds the order-detail screen's view fields and click handlers from a source that the
 * ButterKnife Finder searches by resource id. For each field, bind looks up a required view, casts
 * it to the field's type and assigns it to the target. It then attaches debounced click listeners
 * that call toBack, onActive and pay. bind must run before the target reads any of these fields.
 * unbind sets the fields back to null but leaves the click listeners attached to their views.
 */
package com.bridazo.afterwork.module.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.widget.FixRateImageView;

public class MyOrderDetailActivity$$ViewBinder<T extends com.bridazo.afterwork.module.user.MyOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, since each view is either stored in a field
    // right away or only given a listener.
    View view;
    // The string passed with each lookup names the field or method, so a missing view or wrong
    // view type raises an error that points at that member. Here the id is refresh but the field
    // is fresh.
    view = finder.findRequiredView(source, R.id.refresh, "field 'fresh'");
    target.fresh = finder.castView(view, R.id.refresh, "field 'fresh'");
    view = finder.findRequiredView(source, R.id.order_no, "field 'orderNo'");
    target.orderNo = finder.castView(view, R.id.order_no, "field 'orderNo'");
    view = finder.findRequiredView(source, R.id.order_status, "field 'orderStatus'");
    target.orderStatus = finder.castView(view, R.id.order_status, "field 'orderStatus'");
    view = finder.findRequiredView(source, R.id.order_time, "field 'orderTime'");
    target.orderTime = finder.castView(view, R.id.order_time, "field 'orderTime'");
    view = finder.findRequiredView(source, R.id.order_title, "field 'orderTitle'");
    target.orderTitle = finder.castView(view, R.id.order_title, "field 'orderTitle'");
    view = finder.findRequiredView(source, R.id.order_position, "field 'orderPosition'");
    target.orderPosition = finder.castView(view, R.id.order_position, "field 'orderPosition'");
    // This field keeps its underscore name, and the id and field name are the same.
    view = finder.findRequiredView(source, R.id.image_content, "field 'image_content'");
    target.image_content = finder.castView(view, R.id.image_content, "field 'image_content'");
    view = finder.findRequiredView(source, R.id.booking_phone, "field 'bookingPhone'");
    target.bookingPhone = finder.castView(view, R.id.booking_phone, "field 'bookingPhone'");
    view = finder.findRequiredView(source, R.id.booking_time, "field 'bookingTime'");
    target.bookingTime = finder.castView(view, R.id.booking_time, "field 'bookingTime'");
    view = finder.findRequiredView(source, R.id.booking_money, "field 'bookingMoney'");
    target.bookingMoney = finder.castView(view, R.id.booking_money, "field 'bookingMoney'");
    view = finder.findRequiredView(source, R.id.booking_money_total, "field 'bookingMoneyTotal'");
    target.bookingMoneyTotal = finder.castView(view, R.id.booking_money_total, "field 'bookingMoneyTotal'");
    // The payment views from rootPay through money are all required lookups, so each id must exist
    // in the layout or bind fails at this point.
    view = finder.findRequiredView(source, R.id.root_pay, "field 'rootPay'");
    target.rootPay = finder.castView(view, R.id.root_pay, "field 'rootPay'");
    view = finder.findRequiredView(source, R.id.pay_wallet, "field 'mPayWallet'");
    target.mPayWallet = finder.castView(view, R.id.pay_wallet, "field 'mPayWallet'");
    view = finder.findRequiredView(source, R.id.pay_third, "field 'mPayThird'");
    target.mPayThird = finder.castView(view, R.id.pay_third, "field 'mPayThird'");
    // The id switch_open fills the field mWalletCtrol, so searching by either name alone will not
    // find the other.
    view = finder.findRequiredView(source, R.id.switch_open, "field 'mWalletCtrol'");
    target.mWalletCtrol = finder.castView(view, R.id.switch_open, "field 'mWalletCtrol'");
    view = finder.findRequiredView(source, R.id.pay_wallet_info, "field 'payWalletInfo'");
    target.payWalletInfo = finder.castView(view, R.id.pay_wallet_info, "field 'payWalletInfo'");
    view = finder.findRequiredView(source, R.id.pay_group, "field 'payGroup'");
    target.payGroup = finder.castView(view, R.id.pay_group, "field 'payGroup'");
    view = finder.findRequiredView(source, R.id.wxPay, "field 'wxPay'");
    target.wxPay = finder.castView(view, R.id.wxPay, "field 'wxPay'");
    view = finder.findRequiredView(source, R.id.enterprisePay, "field 'enterprisePay'");
    target.enterprisePay = finder.castView(view, R.id.enterprisePay, "field 'enterprisePay'");
    view = finder.findRequiredView(source, R.id.text_money_info, "field 'moneyInfo'");
    target.moneyInfo = finder.castView(view, R.id.text_money_info, "field 'moneyInfo'");
    view = finder.findRequiredView(source, R.id.text_money, "field 'money'");
    target.money = finder.castView(view, R.id.text_money, "field 'money'");
    // The back button, the root_active view and the pay button are not stored in fields; they are
    // only looked up to receive listeners, so the description says method instead of field.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'toBack'");
    // The debouncing listener filters out rapid repeat clicks, so a double tap normally calls
    // toBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toBack();
      }
    });
    view = finder.findRequiredView(source, R.id.root_active, "method 'onActive'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActive();
      }
    });
    // A debounced tap on btn_pay calls the target's pay method; the binder adds no checks of its
    // own before that call.
    view = finder.findRequiredView(source, R.id.btn_pay, "method 'pay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pay();
      }
    });
  }

  /**
   * Nulls all 21 fields assigned in bind so the target no longer refers to its views. The three
   * click-only views were never stored, so nothing is cleared for them, and their listeners are
   * not removed.
   */
  @Override
  public void unbind(T target) {
    target.fresh = null;
    target.orderNo = null;
    target.orderStatus = null;
    target.orderTime = null;
    target.orderTitle = null;
    target.orderPosition = null;
    target.image_content = null;
    target.bookingPhone = null;
    target.bookingTime = null;
    target.bookingMoney = null;
    target.bookingMoneyTotal = null;
    target.rootPay = null;
    target.mPayWallet = null;
    target.mPayThird = null;
    target.mWalletCtrol = null;
    target.payWalletInfo = null;
    target.payGroup = null;
    target.wxPay = null;
    target.enterprisePay = null;
    target.moneyInfo = null;
    target.money = null;
  }
}
