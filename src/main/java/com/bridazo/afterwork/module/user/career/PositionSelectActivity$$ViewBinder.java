/*
 * Binds PositionSelectActivity's title, list and swipe-refresh views, and wires debouncing clicks
 * on back and save to toBack and toSave. All five ids go through findRequiredView. The search box
 * is not bound here because the activity inflates it itself as a list header. unbind nulls the
 * three view fields.
 */
package com.bridazo.afterwork.module.user.career;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class PositionSelectActivity$$ViewBinder<T extends PositionSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.btn_title, "field 'tv_title'");
    view = (View) finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
    // mRefresh is bound to the id refresh.
    view = (View) finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.refresh, "field 'mRefresh'");
    view = (View) finder.findRequiredView(source, R.id.btn_back, "method 'toBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toBack();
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
   * The click listeners and the search header are left untouched.
   */
  @Override public void unbind(T target) {
    target.tv_title = null;
    target.list = null;
    target.mRefresh = null;
  }
}
