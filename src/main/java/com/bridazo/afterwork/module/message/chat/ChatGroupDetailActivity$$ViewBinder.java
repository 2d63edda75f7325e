/*
 * Connects ChatGroupDetailActivity's three TextView fields and three click handlers to views in
 * its layout. bind looks up each required view by id and casts it into the matching field. It then
 * wraps toBack, allGroup and exitGroup in debouncing click listeners. unbind clears only the view
 * fields; the listeners stay on the views.
 */
package com.bridazo.afterwork.module.message.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class ChatGroupDetailActivity$$ViewBinder<T extends ChatGroupDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the inflated
    // layout, so every id here must exist.
    view = finder.findRequiredView(source, R.id.btn_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.btn_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.group_people_count, "field 'groupPeopleCount'");
    target.groupPeopleCount = finder.castView(view, R.id.group_people_count, "field 'groupPeopleCount'");
    view = finder.findRequiredView(source, R.id.tv_group_name, "field 'groupName'");
    target.groupName = finder.castView(view, R.id.tv_group_name, "field 'groupName'");
    view = finder.findRequiredView(source, R.id.btn_back, "method 'toBack'");
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toBack();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_group_all, "method 'allGroup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.allGroup();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_group_exit, "method 'exitGroup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitGroup();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.groupPeopleCount = null;
    target.groupName = null;
  }
}
