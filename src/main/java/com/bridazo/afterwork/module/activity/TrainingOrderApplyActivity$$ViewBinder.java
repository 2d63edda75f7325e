/*
 * Connects TrainingOrderApplyActivity to its form layout for ButterKnife. bind finds each required
 * EditText by id, casts it and stores it on the target, and routes clicks on the back and confirm
 * buttons to onBack and onSure; unbind nulls the seven field references. A missing id or a view of
 * another type makes bind throw, with the field named in the message.
 */
package com.bridazo.afterwork.module.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class TrainingOrderApplyActivity$$ViewBinder<T extends TrainingOrderApplyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup is required, so the layout must contain all seven inputs for bind to
        // succeed.
        target.phone = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_phone,
                "field 'phone'"), R.id.et_phone, "field 'phone'"

        );

        target.email = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_email,
                "field 'email'"), R.id.et_email, "field 'email'"

        );

        target.company = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_company,
                "field 'company'"), R.id.et_company, "field 'company'"

        );

        target.position = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_position,
                "field 'position'"), R.id.et_position, "field 'position'"

        );

        target.trainingTheme = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_training_theme,
                "field 'trainingTheme'"), R.id.et_training_theme, "field 'trainingTheme'"

        );

        target.trainingBudget = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_training_budget,
                "field 'trainingBudget'"), R.id.et_training_budget, "field 'trainingBudget'"

        );

        target.trainingCount = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_training_count,
                "field 'trainingCount'"), R.id.et_training_count, "field 'trainingCount'"

        );

        ((View) finder.findRequiredView(source, R.id.btn_back, "method 'onBack'")).setOnClickListener(new DebouncingOnClickListener() {
            // Both buttons use DebouncingOnClickListener, which filters rapid repeat clicks before
            // forwarding them.
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });

        ((View) finder.findRequiredView(source, R.id.btn_sure, "method 'onSure'")).setOnClickListener(new DebouncingOnClickListener() {
            // onSure runs validation and starts the submission; the confirm button itself is not
            // stored in a field.
            @Override
            public void doClick(View p0) {
                target.onSure();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the seven EditText fields are cleared; the button listeners stay on their views.
        target.phone = null;

        target.email = null;

        target.company = null;

        target.position = null;

        target.trainingTheme = null;

        target.trainingBudget = null;

        target.trainingCount = null;

    }
}
