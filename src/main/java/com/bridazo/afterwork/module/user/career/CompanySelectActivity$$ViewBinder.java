/*
 * Connects CompanySelectActivity's annotated fields and click methods to its layout through
 * ButterKnife's Finder. bind looks up each required view by id and casts it into the matching
 * field. It then wires btn_back to toBack and btn_save to toSave with debounced click listeners.
 * unbind clears the three view fields; searchEdit is not handled here, since initViews takes it
 * from the list header.
 */
package com.bridazo.afterwork.module.user.career;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class CompanySelectActivity$$ViewBinder<T extends CompanySelectActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;

        // View Binding
        view = finder.findRequiredView(source, R.id.btn_title, "field 'tv_title'");
        // The tv_title field is filled from the view with id btn_title.
        target.tv_title = finder.castView(view, R.id.btn_title, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.list, "field 'list'");
        target.list = finder.castView(view, R.id.list, "field 'list'");
        view = finder.findRequiredView(source, R.id.refresh, "field 'mRefresh'");
        target.mRefresh = finder.castView(view, R.id.refresh, "field 'mRefresh'");

        // Click Binding
        view = finder.findRequiredView(source, R.id.btn_back, "method 'toBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toBack();
            }
        });
        // The btn_save view triggers toSave, which returns the checked company.
        view = finder.findRequiredView(source, R.id.btn_save, "method 'toSave'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toSave();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only view references are cleared; the listeners set in bind stay attached.
        target.tv_title = null;
        target.list = null;
        target.mRefresh = null;
    }
}
