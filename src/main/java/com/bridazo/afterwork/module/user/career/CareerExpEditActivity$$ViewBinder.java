/*
 * Connects CareerExpEditActivity's views and click handlers to one activity instance. bind finds
 * each required id in the source, stores six views into the target's fields, and attaches
 * debouncing click listeners. Those listeners send btn_back, btn_save, btn_edit_company,
 * btn_edit_position and btn_edit_duration to toBack, toSave, chooseCompany, choosePosition and
 * chooseDate. unbind later clears only the six view fields.
 */
package com.bridazo.afterwork.module.user.career;

import android.view.View;

import com.bridazo.afterwork.R;

public class CareerExpEditActivity$$ViewBinder<T extends com.bridazo.afterwork.module.user.career.CareerExpEditActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted descriptions appear in the exception findRequiredView throws when an id is
    // missing, so a layout lacking any of these ids fails during bind.
    view = finder.findRequiredView(source, R.id.btn_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.btn_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.company_info, "field 'company_info'");
    target.company_info = finder.castView(view, R.id.company_info, "field 'company_info'");
    view = finder.findRequiredView(source, R.id.position_info, "field 'position_info'");
    target.position_info = finder.castView(view, R.id.position_info, "field 'position_info'");
    view = finder.findRequiredView(source, R.id.start_time_info, "field 'start_time_info'");
    target.start_time_info = finder.castView(view, R.id.start_time_info, "field 'start_time_info'");
    view = finder.findRequiredView(source, R.id.time_info, "field 'time_info'");
    target.time_info = finder.castView(view, R.id.time_info, "field 'time_info'");
    // castView yields the field's declared type, so exp_desc is an EditText here, where the detail
    // screen binds the same id as a TextView.
    view = finder.findRequiredView(source, R.id.exp_desc, "field 'exp_desc'");
    target.exp_desc = finder.castView(view, R.id.exp_desc, "field 'exp_desc'");
    view = finder.findRequiredView(source, R.id.btn_back, "method 'toBack'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.toBack();
      }
    });
    // The save button only gets a listener. Debouncing reduces duplicate toSave calls, and with
    // them duplicate update requests, from rapid taps.
    view = finder.findRequiredView(source, R.id.btn_save, "method 'toSave'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.toSave();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_edit_company, "method 'chooseCompany'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.chooseCompany();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_edit_position, "method 'choosePosition'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.choosePosition();
      }
    });
    // The duration row is the btn_edit_duration id, which routes to chooseDate.
    view = finder.findRequiredView(source, R.id.btn_edit_duration, "method 'chooseDate'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View v
      ) {
        target.chooseDate();
      }
    });
  }

  /**
   * Click listeners attached in bind are left on their views. Only the six field references are
   * nulled.
   */
  public void unbind(T target) {
    target.tv_title = null;
    target.company_info = null;
    target.position_info = null;
    target.start_time_info = null;
    target.time_info = null;
    target.exp_desc = null;
  }
}
