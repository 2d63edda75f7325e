/*
 * Connects CareerExpDetailActivity's views and click handlers to one activity instance. bind looks
 * up each view id in the given source through the Finder, casts it to the type of the matching
 * target field, and stores it there. For clickable ids it also attaches a
 * DebouncingOnClickListener that calls the target's handler. verify and iv_110 get both a field
 * and a handler. btn_back, btn_delete and btn_edit only get a listener, so unbind later clears the
 * eight stored fields and nothing else.
 */
package com.bridazo.afterwork.module.user.career;

import android.view.View;

import com.bridazo.afterwork.R;

public class CareerExpDetailActivity$$ViewBinder<T extends com.bridazo.afterwork.module.user.career.CareerExpDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * ButterKnife's findRequiredView throws if the id is absent from the source. The quoted
   * description names the field or method in that error, so a layout missing any of these ids
   * fails here, at bind time.
   */
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_title, "field 'tv_title'");
    // castView returns the view typed as the field's declared type, so the btn_title id ends up in
    // the TextView field tv_title.
    target.tv_title = finder.castView(view, R.id.btn_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.let_colleagues_verify, "field 'verify' and method 'verify'");
    target.verify = finder.castView(view, R.id.let_colleagues_verify, "field 'verify'");
    // The debouncing listener suppresses repeated clicks that arrive in quick succession, so a
    // rapid double tap normally triggers target.verify() only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.verify();
      }
    });
    // The iv_110 view is both stored in target.more and made clickable, forwarding to toMore.
    view = finder.findRequiredView(source, R.id.iv_110, "field 'more' and method 'toMore'");
    target.more = finder.castView(view, R.id.iv_110, "field 'more'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.toMore();
      }
    });
    view = finder.findRequiredView(source, R.id.company_info, "field 'company_info'");
    target.company_info = finder.castView(view, R.id.company_info, "field 'company_info'");
    view = finder.findRequiredView(source, R.id.position_info, "field 'position_info'");
    target.position_info = finder.castView(view, R.id.position_info, "field 'position_info'");
    view = finder.findRequiredView(source, R.id.time_info, "field 'time_info'");
    target.time_info = finder.castView(view, R.id.time_info, "field 'time_info'");
    view = finder.findRequiredView(source, R.id.exp_desc, "field 'exp_desc'");
    target.exp_desc = finder.castView(view, R.id.exp_desc, "field 'exp_desc'");
    view = finder.findRequiredView(source, R.id.edit_op, "field 'editOp'");
    target.editOp = finder.castView(view, R.id.edit_op, "field 'editOp'");
    // The local view is reused as scratch. For handler-only ids like btn_back the found view is
    // never stored on the target.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'toBack'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.toBack();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_delete, "method 'delete'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.delete();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_edit, "method 'edit'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.edit();
      }
    });
  }

  /**
   * Only the field references are cleared here. Click listeners set in bind stay attached to the
   * views themselves.
   */
  public void unbind(T target) {
    target.tv_title = null;
    target.verify = null;
    target.more = null;
    target.company_info = null;
    target.position_info = null;
    target.time_info = null;
    target.exp_desc = null;
    target.editOp = null;
  }
}
