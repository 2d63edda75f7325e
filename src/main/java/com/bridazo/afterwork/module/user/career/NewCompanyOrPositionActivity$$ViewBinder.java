/*
 * Binds NewCompanyOrPositionActivity's four views: the title, subtitle, name input and tips text.
 * It also wires debouncing clicks on back and save to toBack and toSave. findRequiredView is used
 * for every view, so the layout set before binding must hold all six ids. unbind nulls the four
 * view fields and leaves the listeners attached.
 */
package com.bridazo.afterwork.module.user.career;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class NewCompanyOrPositionActivity$$ViewBinder<T extends NewCompanyOrPositionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The title field is bound to the id btn_title, as in the other binders.
    view = (View) finder.findRequiredView(source, R.id.btn_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.btn_title, "field 'tv_title'");
    view = (View) finder.findRequiredView(source, R.id.tv_sub_title, "field 'tv_sub_title'");
    target.tv_sub_title = finder.castView(view, R.id.tv_sub_title, "field 'tv_sub_title'");
    // castView gives this view the field's EditText type, so the layout view at this id must be an
    // EditText.
    view = (View) finder.findRequiredView(source, R.id.btn_edit_name, "field 'btn_edit_name'");
    target.btn_edit_name = finder.castView(view, R.id.btn_edit_name, "field 'btn_edit_name'");
    view = (View) finder.findRequiredView(source, R.id.tv_tips, "field 'tv_tips'");
    target.tv_tips = finder.castView(view, R.id.tv_tips, "field 'tv_tips'");
    view = (View) finder.findRequiredView(source, R.id.btn_back, "method 'toBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toBack();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_save, "method 'toSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toSave();
      }
    });
  }

  /**
   * Only view references are cleared; sourceType is left alone.
   */
  @Override public void unbind(T target) {
    target.tv_title = null;
    target.tv_sub_title = null;
    target.btn_edit_name = null;
    target.tv_tips = null;
  }
}
