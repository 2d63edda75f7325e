/*
 * Connects ThemeDetailActivity to its layout for ButterKnife. bind finds each required view by id,
 * casts it and stores it on the target, then routes back-button clicks to onBack; unbind nulls the
 * stored fields. A missing id or a view of the wrong type makes bind throw, with the field named
 * in the message.
 */
package com.bridazo.afterwork.module.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.widget.CustomSwipeToRefresh;
import com.bridazo.afterwork.widget.FixRateImageView;

public class ThemeDetailActivity$$ViewBinder<T extends ThemeDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.refresh = (CustomSwipeToRefresh) finder.castView((View) finder.findRequiredView(source, R.id.refresh,
                "field 'refresh'"), R.id.refresh, "field 'refresh'"

        );

        target.banner = (FixRateImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_banner,
                "field 'banner'"), R.id.iv_banner, "field 'banner'"

        );

        target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title,
                "field 'title'"), R.id.tv_title, "field 'title'"

        );

        // The llCourse field is bound to the ll_courses container, the same id the lecturer screen
        // uses for its course block.
        target.llCourse = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_courses,
                "field 'llCourse'"), R.id.ll_courses, "field 'llCourse'"

        );

        target.list = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.list,
                "field 'list'"), R.id.list, "field 'list'"

        );

        ((View) finder.findRequiredView(source, R.id.btn_back, "method 'onBack'")).setOnClickListener(new DebouncingOnClickListener() {
            // DebouncingOnClickListener filters rapid repeat clicks before calling onBack. The
            // button has no field, so unbind leaves its listener in place.
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.refresh = null;

        target.banner = null;

        target.title = null;

        target.llCourse = null;

        target.list = null;

    }
}
