/*
 * Binds the order list screen's RecyclerView and SwipeRefreshLayout into the target's fields by
 * id, and routes debounced back-button clicks to toBack. unbind clears the two fields and leaves
 * the back listener on its view.
 */
package com.bridazo.afterwork.module.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class MyOrdersActivity$$ViewBinder<T extends com.bridazo.afterwork.module.user.MyOrdersActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The ids list and refresh match the @Bind annotations on mListView and mRefresh in
    // MyOrdersActivity; renaming one side breaks the lookup.
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.btn_back, "method 'toBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toBack();
      }
    });
  }

  /**
   * Only the two stored fields are nulled; the back button was never kept in a field.
   */
  @Override
  public void unbind(T target) {
    target.mListView = null;
    target.mRefresh = null;
  }
}
