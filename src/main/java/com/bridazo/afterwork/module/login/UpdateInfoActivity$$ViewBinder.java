/*
 * Connects the profile-editing screen's six views to an UpdateInfoActivity instance and routes two
 * taps to it. bind finds each required view by id, casts it into its field, and adds debounced
 * listeners. A tap on the avatar image calls onAvatar, and a tap on the next button calls onDone.
 * unbind nulls every bound field afterward.
 */
package com.bridazo.afterwork.module.login;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class UpdateInfoActivity$$ViewBinder<T extends UpdateInfoActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The avatar image is both a stored field and a click target, so the same view gets cast and a
    // listener.
    view = finder.findRequiredView(source, R.id.image_portrait, "field 'mAvatar' and method 'onAvatar'");
    target.mAvatar = finder.castView(view, R.id.image_portrait, "field 'mAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAvatar();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_realname, "field 'mRealName'");
    target.mRealName = finder.castView(view, R.id.edit_realname, "field 'mRealName'");
    view = finder.findRequiredView(source, R.id.edit_company, "field 'mCompany'");
    target.mCompany = finder.castView(view, R.id.edit_company, "field 'mCompany'");
    view = finder.findRequiredView(source, R.id.edit_position, "field 'mPosition'");
    target.mPosition = finder.castView(view, R.id.edit_position, "field 'mPosition'");
    // The two radio buttons are bound separately. The activity reads male.isChecked() to decide
    // the sex value it sends.
    view = finder.findRequiredView(source, R.id.radio_male, "field 'male'");
    target.male = finder.castView(view, R.id.radio_male, "field 'male'");
    view = finder.findRequiredView(source, R.id.radio_female, "field 'female'");
    target.female = finder.castView(view, R.id.radio_female, "field 'female'");
    // The next button is looked up only for its listener and is never stored, so unbind does not
    // touch it.
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onDone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDone();
      }
    });
  }

  /**
   * All six view fields are cleared; the listeners remain on their views.
   */
  @Override public void unbind(T target) {
    target.mAvatar = null;
    target.mRealName = null;
    target.mCompany = null;
    target.mPosition = null;
    target.male = null;
    target.female = null;
  }
}
