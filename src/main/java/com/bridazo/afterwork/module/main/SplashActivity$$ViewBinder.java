/*
 * Looks up the splash image and the jump label in the activity's layout and stores them in mSplash
 * and mJump. Taps on the label are routed to jump through a debounced listener, and unbind clears
 * both fields again.
 */
package com.bridazo.afterwork.module.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class SplashActivity$$ViewBinder<T extends com.bridazo.afterwork.module.main.SplashActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.splash, "field 'mSplash'");
        target.mSplash = finder.castView(view, R.id.splash, "field 'mSplash'");
        view = finder.findRequiredView(source, R.id.jump, "field 'mJump' and method 'jump'");
        target.mJump = finder.castView(view, R.id.jump, "field 'mJump'");
        // SplashActivity's startCountdown later replaces this listener on the same view with its
        // own.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.jump();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mSplash = null;
        target.mJump = null;
    }
}
