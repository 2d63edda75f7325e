/*
 * Binds the lecturer filter fragment's two views by id: the refresh layout into mRefresh and the
 * recycler list into list. unbind sets both fields back to null.
 */
package com.bridazo.afterwork.module.filter;

import android.view.View;

import butterknife.ButterKnife;

import com.bridazo.afterwork.R;

public class LecturerFilterFragment$$ViewBinder<T extends LecturerFilterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mRefresh = finder.castView((View) finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'"), R.id.refresh, "field 'mRefresh'");
    target.list = finder.castView((View) finder.findRequiredView(source, R.id.list, "field 'list'"), R.id.list, "field 'list'");
  }

  @Override
  public void unbind(T target) {
    // unbind clears only the two field references; it does not touch the views themselves.
    target.mRefresh = null;
    target.list = null;
  }
}
