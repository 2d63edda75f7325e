/*
 * Binds the view with id picture into the fragment's image field and routes its clicks, debounced,
 * to toggleToolbar; unbind clears the field again.
 */
package com.bridazo.afterwork.module.common;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class ImagePreviewFragment$$ViewBinder<T extends ImagePreviewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field and method if the layout has no
    // such view.
    view = finder.findRequiredView(source, R.id.picture, "field 'image' and method 'toggleToolbar'");
    target.image = finder.castView(view, R.id.picture, "field 'image'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toggleToolbar();
      }
    });
  }

  @Override public void unbind(T target) {
    target.image = null;
  }
}
