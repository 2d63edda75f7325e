/*
 * Connects ColleaguesReqActivity's message field and its two click methods to the layout through
 * ButterKnife's Finder. bind fills content from edit_content and wires btn_back to toBack and
 * send_req to doVerify with debounced listeners. unbind clears the field.
 */
package com.bridazo.afterwork.module.user.career;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class ColleaguesReqActivity$$ViewBinder<T extends ColleaguesReqActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;

        // View Binding
        view = finder.findRequiredView(source, R.id.edit_content, "field 'content'");
        target.content = finder.castView(view, R.id.edit_content, "field 'content'");

        // Click Binding
        view = finder.findRequiredView(source, R.id.btn_back, "method 'toBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toBack();
            }
        });
        // The send_req view triggers doVerify, which sends the request message.
        view = finder.findRequiredView(source, R.id.send_req, "method 'doVerify'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doVerify();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the content field is cleared; listeners stay on their views.
        target.content = null;
    }
}
