/*
 * Wires DateSelectActivity's views and clicks through ButterKnife. bind looks up three TextViews
 * by id and stores them straight into the activity's fields. It then puts debouncing click
 * listeners on four buttons that call toBack, editStart, editEnd and toSave. findRequiredView
 * fails when an id is absent, so the layout set before binding must hold all seven ids. unbind
 * clears only the three view fields and leaves the listeners on their views.
 */
package com.bridazo.afterwork.module.user.career;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

/**
 * Typed on T extends DateSelectActivity, so a subclass can reuse the same binder. The fields are
 * assigned directly, which is why the activity keeps them non-private.
 */
public class DateSelectActivity$$ViewBinder<T extends DateSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // tv_title is bound to the id btn_title. The description string only appears in the error text
    // when a lookup fails.
    view = (View) finder.findRequiredView(source, R.id.btn_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.btn_title, "field 'tv_title'");
    view = (View) finder.findRequiredView(source, R.id.text_start_time, "field 'text_start_time'");
    target.text_start_time = finder.castView(view, R.id.text_start_time, "field 'text_start_time'");
    view = (View) finder.findRequiredView(source, R.id.text_end_time, "field 'text_end_time'");
    target.text_end_time = finder.castView(view, R.id.text_end_time, "field 'text_end_time'");
    view = (View) finder.findRequiredView(source, R.id.btn_back, "method 'toBack'");
    // The debouncing listener ignores a click that comes before the previous click has been
    // released on the main thread. This damps double taps, for example a second save after the
    // activity already finished.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toBack();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_edit_start_time, "method 'editStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editStart();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_edit_end_time, "method 'editEnd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editEnd();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_save, "method 'toSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toSave();
      }
    });
  }

  /**
   * Only the view references are dropped. The activity's startTime and endTime are left as they
   * are.
   */
  @Override public void unbind(T target) {
    target.tv_title = null;
    target.text_start_time = null;
    target.text_end_time = null;
  }
}
