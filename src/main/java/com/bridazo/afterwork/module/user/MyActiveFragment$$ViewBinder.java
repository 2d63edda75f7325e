/*
 * Finds the refresh layout and the list by id in source, casts them into mRefresh and list on the
 * target, and throws if either is missing; unbind sets both fields back to null.
 */
package com.bridazo.afterwork.module.user;

import android.view.View;

import butterknife.ButterKnife;

import com.bridazo.afterwork.R;

public class MyActiveFragment$$ViewBinder<T extends MyActiveFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
  }

  @Override public void unbind(T target) {
    target.mRefresh = null;
    target.list = null;
  }
}
