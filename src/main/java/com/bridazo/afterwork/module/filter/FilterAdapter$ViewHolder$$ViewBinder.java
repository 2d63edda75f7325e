/*
 * Binds the holder's name text view. bind finds the required tv_name view in the source and casts
 * it into the field, and unbind sets it back to null.
 */
package com.bridazo.afterwork.module.filter;

import android.view.View;

import butterknife.ButterKnife;

import com.bridazo.afterwork.R;

public class FilterAdapter$ViewHolder$$ViewBinder<T extends FilterAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.name = finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'name'"), R.id.tv_name, "field 'name'");
  }

  @Override public void unbind(T target) {
    target.name = null;
  }
}
