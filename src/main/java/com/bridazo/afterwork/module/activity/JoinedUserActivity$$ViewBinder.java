/*
 * Binds the joined-users screen's title, refresh layout and list from the layout into the
 * activity, and makes the back button call onBack. findRequiredView throws if an id is absent.
 * unbind clears only the three fields.
 */
package com.bridazo.afterwork.module.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

// Generated code from Butter Knife. Do not modify!
public class JoinedUserActivity$$ViewBinder<T extends JoinedUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_title, "field 'title'");
    target.title = finder.castView(view, R.id.btn_title, "field 'title'");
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

  @Override public void unbind(T target) {
    target.title = null;
    target.refresh = null;
    target.list = null;
  }
}
