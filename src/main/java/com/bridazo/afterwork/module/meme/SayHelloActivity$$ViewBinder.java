/*
 * Connects a SayHelloActivity to its layout: it looks up edit_content into the content field,
 * routes clicks on the back and send views to toBack and doPick, and clears the field again in
 * unbind.
 */
package com.bridazo.afterwork.module.meme;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class SayHelloActivity$$ViewBinder<T extends SayHelloActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used in the error ButterKnife raises when the id is absent from
    // the layout.
    view = finder.findRequiredView(source, R.id.edit_content, "field 'content'");
    target.content = finder.castView(view, R.id.edit_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.btn_back, "method 'toBack'");
    // The debouncing listener drops rapid repeat clicks, so one burst of taps calls toBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toBack();
      }
    });
    view = finder.findRequiredView(source, R.id.send_req, "method 'doPick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doPick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field is cleared; the click listeners stay on the views.
    target.content = null;
  }
}
