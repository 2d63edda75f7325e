/*
 * Connects LecturerDetailActivity to its layout for ButterKnife. bind looks up each view by id in
 * source, casts it to the field's type and stores it on the target, then wires the back button to
 * onBack; unbind sets the stored view fields back to null. bind must run after the content view is
 * set, since every lookup is required. Each field is paired with the id named by its @Bind
 * annotation on the activity.
 */
package com.bridazo.afterwork.module.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.widget.CircleImageView;
import com.bridazo.afterwork.widget.CustomSwipeToRefresh;
import com.bridazo.afterwork.widget.FixRateImageView;
import com.zhy.view.flowlayout.TagFlowLayout;

public class LecturerDetailActivity$$ViewBinder<T extends LecturerDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the id is not found in source, and castView throws if the
        // view has a different type; the description string names the field in either error.
        target.lecturerBg = (FixRateImageView) finder.castView((View) finder.findRequiredView(source, R.id.lecturer_bg,
                "field 'lecturerBg'"), R.id.lecturer_bg, "field 'lecturerBg'"

        );

        target.refresh = (CustomSwipeToRefresh) finder.castView((View) finder.findRequiredView(source, R.id.refresh,
                "field 'refresh'"), R.id.refresh, "field 'refresh'"

        );

        target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.btn_title,
                "field 'title'"), R.id.btn_title, "field 'title'"

        );

        target.avatar = (CircleImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_avatar,
                "field 'avatar'"), R.id.iv_avatar, "field 'avatar'"

        );

        target.tagArea = (TagFlowLayout) finder.castView((View) finder.findRequiredView(source, R.id.tag_view_area,
                "field 'tagArea'"), R.id.tag_view_area, "field 'tagArea'"

        );

        target.lecturerName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_name,
                "field 'lecturerName'"), R.id.tv_name, "field 'lecturerName'"

        );

        target.lecturerPosition = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_position,
                "field 'lecturerPosition'"), R.id.tv_position, "field 'lecturerPosition'"

        );

        target.courses = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_courses,
                "field 'courses'"), R.id.ll_courses, "field 'courses'"

        );

        target.appraises = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_appraises,
                "field 'appraises'"), R.id.ll_appraises, "field 'appraises'"

        );

        // Only the views are stored here; the activity gives both RecyclerViews their layout
        // managers and adapters later, once lecturer data arrives.
        target.asLecturer = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.as_lecturer,
                "field 'asLecturer'"), R.id.as_lecturer, "field 'asLecturer'"

        );

        target.lecturerAppraise = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.lecturer_appraise,
                "field 'lecturerAppraise'"), R.id.lecturer_appraise, "field 'lecturerAppraise'"

        );

        ((View) finder.findRequiredView(source, R.id.btn_back, "method 'onBack'")).setOnClickListener(new DebouncingOnClickListener() {
            // The back button is not kept in a field and only gets a DebouncingOnClickListener,
            // which filters rapid repeat clicks before doClick forwards to onBack on the captured
            // target.
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are cleared; the listener set on the back button stays on that
        // view.
        target.lecturerBg = null;
        target.refresh = null;

        target.title = null;

        target.avatar = null;

        target.tagArea = null;

        target.lecturerName = null;

        target.lecturerPosition = null;

        target.courses = null;

        target.appraises = null;

        target.asLecturer = null;

        target.lecturerAppraise = null;

    }
}
