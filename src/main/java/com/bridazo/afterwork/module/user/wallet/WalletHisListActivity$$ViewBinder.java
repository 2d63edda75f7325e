/*
 * Binds WalletHisListActivity's RecyclerView and SwipeRefreshLayout fields to the list and refresh
 * ids, and routes taps on btn_back to toBack through a debouncing listener. unbind nulls both
 * fields but leaves the listener attached.
 */
package com.bridazo.afterwork.module.user.wallet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class WalletHisListActivity$$ViewBinder<T extends WalletHisListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id throws during bind, with the quoted field description in the message.
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'");
    target.mRefresh = finder.castView(view, R.id.refresh, "field 'mRefresh'");
    view = finder.findRequiredView(source, R.id.btn_back, "method 'toBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mRefresh = null;
  }
}
