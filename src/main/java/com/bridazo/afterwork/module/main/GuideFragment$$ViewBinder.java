/*
 * Wires the fragment's bg_guide view to its deal method through a debounced click listener;
 * nothing is stored on the target, so unbind has nothing to clear.
 */
package com.bridazo.afterwork.module.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class GuideFragment$$ViewBinder<T extends com.bridazo.afterwork.module.main.GuideFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Throws if the layout lacks bg_guide; the text names the method in that error.
        view = finder.findRequiredView(source, R.id.bg_guide, "method 'deal'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.deal();
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
