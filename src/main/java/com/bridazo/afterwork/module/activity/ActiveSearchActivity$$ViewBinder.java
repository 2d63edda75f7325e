/*
 * Binds the search screen's edit field, spinner, refresh layout and list from the layout into the
 * activity, and makes the back button call onBack. Each view is looked up with findRequiredView,
 * so binding stops with an exception if an id is absent. unbind nulls the four fields.
 */
package com.bridazo.afterwork.module.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

// Generated code from Butter Knife. Do not modify!
public class ActiveSearchActivity$$ViewBinder<T extends ActiveSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_search, "field 'mEdit'");
    target.mEdit = finder.castView(view, R.id.btn_search, "field 'mEdit'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'mSpinner'");
    target.mSpinner = finder.castView(view, R.id.spinner, "field 'mSpinner'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
    // The back button has a click handler but no field, so unbind has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onBack();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener stays on the back button view.
   */
  @Override public void unbind(T target) {
    target.mEdit = null;
    target.mSpinner = null;
    target.refresh = null;
    target.list = null;
  }
}
