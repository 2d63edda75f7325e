/*
 * Puts the rating bar, the review text field and its hint label into ActiveRateActivity's fields,
 * and routes the back and submit buttons to onBack and onSubmit. Every lookup uses
 * findRequiredView, so a layout without any of these ids fails at bind time with the quoted field
 * or method name in the message. unbind nulls the three view fields and leaves the button
 * listeners in place.
 */
package com.bridazo.afterwork.module.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.bridazo.afterwork.R;

public class ActiveRateActivity$$ViewBinder<T extends ActiveRateActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // ratingBar has to be set here, because initViews reads its starting rating right after
        // bindButterKnife.
        view = (View) finder.findRequiredView(source, R.id.rating_bar, "field 'ratingBar'");
        target.ratingBar = (SimpleRatingBar) finder.castView(view, R.id.rating_bar, "field 'ratingBar'");
        view = (View) finder.findRequiredView(source, R.id.rating_edit, "field 'ratingEdit'");
        target.ratingEdit = (EditText) finder.castView(view, R.id.rating_edit, "field 'ratingEdit'");
        view = (View) finder.findRequiredView(source, R.id.rating_edit_hint, "field 'ratingEditHint'");
        target.ratingEditHint = (TextView) finder.castView(view, R.id.rating_edit_hint, "field 'ratingEditHint'");
        view = (View) finder.findRequiredView(source, R.id.btn_back, "method 'onBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
        // The submit button only calls onSubmit; the length check and the choice of request both
        // happen there.
        view = (View) finder.findRequiredView(source, R.id.rating_submit, "method 'onSubmit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubmit();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // After unbind, any late text or rating callback that touches these fields would find them
        // null.
        target.ratingBar = null;
        target.ratingEdit = null;
        target.ratingEditHint = null;
    }
}
