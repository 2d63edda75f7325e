package com.bridazo.afterwork.library.imageloader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Loads its picture with Glide.
 */
public class BasicLazyLoadImageView extends BaseLazyLoadImageView {

    public BasicLazyLoadImageView(Context context) {
        super(context);
    }

    public BasicLazyLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasicLazyLoadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void requestDisplayURL(String url) {
        // A target on this view, so a new request replaces the one before it.
        Glide.with(getContext()).load(url).asBitmap().into(new BitmapImageViewTarget(this) {
            @Override
            protected void setResource(Bitmap bitmap) {
                onImageLoaded(bitmap);
            }
        });
    }
}
