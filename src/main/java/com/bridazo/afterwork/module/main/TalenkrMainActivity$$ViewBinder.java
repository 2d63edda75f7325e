/*
 * Binds the main screen's bottom navigation view and its page container to bnv and viewPager,
 * failing if either id is missing from the layout, and sets both back to null on unbind.
 */
package com.bridazo.afterwork.module.main;

import android.view.View;

import butterknife.ButterKnife;

import com.bridazo.afterwork.R;

public class TalenkrMainActivity$$ViewBinder<T extends com.bridazo.afterwork.module.main.TalenkrMainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.bnv, "field 'bnv'");
        target.bnv = finder.castView(view, R.id.bnv, "field 'bnv'");
        view = finder.findRequiredView(source, R.id.content, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.content, "field 'viewPager'");
    }

    @Override
    public void unbind(T target) {
        target.bnv = null;
        target.viewPager = null;
    }
}
