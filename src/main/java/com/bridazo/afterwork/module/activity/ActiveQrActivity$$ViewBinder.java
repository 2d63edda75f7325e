/*
 * Puts the QR image view into ActiveQrActivity and routes the back and more buttons to onBack and
 * onShare; unbind clears the one view field.
 */
package com.bridazo.afterwork.module.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bridazo.afterwork.R;

public class ActiveQrActivity$$ViewBinder<T extends ActiveQrActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.image_qr, "field 'mImageQr'");
        target.mImageQr = (ImageView) finder.castView(view, R.id.image_qr, "field 'mImageQr'");
        // The back and more buttons get listeners but no fields, which is why unbind clears only
        // mImageQr.
        view = (View) finder.findRequiredView(source, R.id.btn_back, "method 'onBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_more, "method 'onShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShare();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // After this mImageQr is null, so nothing may set an image on it later.
        target.mImageQr = null;
    }
}
