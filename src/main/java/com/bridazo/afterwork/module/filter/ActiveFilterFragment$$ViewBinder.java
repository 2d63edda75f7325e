/*
 * Binds the fragment's refresh layout and list views. bind looks up each required view by id in
 * the source and casts it into the target's field. unbind sets both fields back to null.
 */
package com.bridazo.afterwork.module.filter;

import android.view.View;

import butterknife.ButterKnife;

import com.bridazo.afterwork.R;

public class ActiveFilterFragment$$ViewBinder<T extends ActiveFilterFragment> implements ButterKnife.ViewBinder<T> {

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
