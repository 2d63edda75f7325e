package com.bridazo.afterwork.library.imageloader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose subclasses load its picture from a URL; it tells a callback when the
 * picture has come.
 */
public abstract class BaseLazyLoadImageView extends ImageView {

    /**
     * At most one callback: a later set replaces it, and null removes it.
     */
    private ImageLoadCompleteCallback callback;

    public BaseLazyLoadImageView(Context context) {
        super(context);
    }

    public BaseLazyLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLazyLoadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageLoadCompleteCallback(ImageLoadCompleteCallback callback) {
        this.callback = callback;
    }

    /**
     * Hands the loaded bitmap to the callback; the view shows it unless the callback answers
     * that it has shown something itself.
     */
    protected void onImageLoaded(Bitmap bitmap) {
        // A false answer means the callback only watched, so the view still shows the bitmap.
        if (callback == null || !callback.loadComplete(this, bitmap)) {
            setImageBitmap(bitmap);
        }
    }

    public interface ImageLoadCompleteCallback {
        /** Returns true when it has set the view's image itself. */
        boolean loadComplete(BaseLazyLoadImageView view, Bitmap bitmap);
    }
}
