package com.bridazo.afterwork.library.imageloader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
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

    /** Kept here rather than in the view's tag, which the app's adapters use for their own data. */
    private Request request;

    public void requestDisplayURL(String url) {
        // A target on this view, so a new request replaces the one before it.
        Glide.with(getContext()).load(url).asBitmap().into(new BitmapImageViewTarget(this) {
            @Override
            public void setRequest(Request request) {
                // Glide keeps its request here instead of in the view's tag.
                BasicLazyLoadImageView.this.request = request;
            }

            @Override
            public Request getRequest() {
                // Read by Glide on the next load into this view, to clear the earlier request
                // before starting the new one.
                return BasicLazyLoadImageView.this.request;
            }

            @Override
            protected void setResource(Bitmap bitmap) {
                // Goes through the callback rather than setting the bitmap directly.
                onImageLoaded(bitmap);
            }
        });
    }
}
