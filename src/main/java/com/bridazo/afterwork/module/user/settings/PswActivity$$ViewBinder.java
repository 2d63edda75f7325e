/*
 * Routes the three buttons of a PswActivity layout to its methods: back to toBack, verify_change
 * to verifyChange and old_change to oldChange. Each goes through a listener that drops rapid
 * repeat clicks. unbind has nothing to clear, since no views are stored on the target.
 */
package com.bridazo.afterwork.module.user.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class PswActivity$$ViewBinder<T extends com.bridazo.afterwork.module.user.settings.PswActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if the id is missing from source.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'toBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toBack();
      }
    });
    view = finder.findRequiredView(source, R.id.verify_change, "method 'verifyChange'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verifyChange();
      }
    });
    view = finder.findRequiredView(source, R.id.old_change, "method 'oldChange'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oldChange();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
