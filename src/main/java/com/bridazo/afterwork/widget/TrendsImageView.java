package com.bridazo.afterwork.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bridazo.afterwork.library.imageloader.widget.BasicLazyLoadImageView;

/**
 * The single picture of a feed. Given the picture's size, it takes that shape before the picture
 * arrives, scaled so that its longer side is two thirds of the width it may use.
 */
public class TrendsImageView extends BasicLazyLoadImageView {

    private int mPictureWidth;

    private int mPictureHeight;

    public TrendsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setSize(int width, int height) {
        mPictureWidth = width;
        mPictureHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 600 pixels available gives 400, so an 800 by 400 picture is measured at 400 by
        // 200.
        int side = MeasureSpec.getSize(widthMeasureSpec) * 2 / 3;
        // An unknown picture size or no available width falls back to the base class's measuring.
        if (mPictureWidth <= 0 || mPictureHeight <= 0 || side == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float scale = (float) side / Math.max(mPictureWidth, mPictureHeight);
        setMeasuredDimension(Math.round(mPictureWidth * scale), Math.round(mPictureHeight * scale));
    }
}
