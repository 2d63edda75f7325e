/*
 * Binds MyNoticeActivity's list, refresh layout and edit button by id into its fields, throwing if
 * any is missing. The edit button is both stored and given a debounced listener that calls onEdit.
 * The back button is not stored, only wired to onBack. unbind nulls the three fields and leaves
 * the listeners on their views.
 */
package com.bridazo.afterwork.module.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class MyNoticeActivity$$ViewBinder<T extends MyNoticeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = finder.castView(view, R.id.list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.btn_edit, "field 'edit' and method 'onEdit'");
    target.edit = finder.castView(view, R.id.btn_edit, "field 'edit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEdit();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.mRefresh = null;
    target.edit = null;
  }
}
