/*
 * Puts the circle crop into Glide's transformation chain, so portraits load round.
 */
package com.bridazo.afterwork.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.bridazo.afterwork.utils.CircleBitmapMaker;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation for portraits: the largest centred circle of the picture, with transparent
 * corners.
 */
public class AvatarTransform extends BitmapTransformation {

    public AvatarTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The requested size and the bitmap pool go unused; the output is as large as
        // CircleBitmapMaker makes it.
        return CircleBitmapMaker.getCircleBitmap(toTransform);
    }

    @Override
    public String getId() {
        // Glide keys cached results by this id, so every instance counts as the same
        // transformation.
        return AvatarTransform.class.getName();
    }
}
