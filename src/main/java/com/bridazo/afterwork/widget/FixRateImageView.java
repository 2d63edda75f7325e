package com.bridazo.afterwork.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bridazo.afterwork.library.imageloader.widget.BasicLazyLoadImageView;

/**
 * The banner image view that the order and detail layouts name, at the size they give it; it
 * loads as its base.
 */
public class FixRateImageView extends BasicLazyLoadImageView {

    public FixRateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
