package com.bridazo.afterwork.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bridazo.afterwork.R;

/**
 * A row of one dot per guide page, spread evenly over the view's width; the dot of the current
 * page is drawn focused.
 */
public class GuideDotView extends View {

    /** The guide has four pages. */
    private static final int COUNT = 4;

    private final Drawable mDot;

    private final Drawable mFocusedDot;

    private int mIndex;

    public GuideDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Context.getDrawable needs API level 21 or later.
        mDot = context.getDrawable(R.drawable.ic_page_indicator);
        mFocusedDot = context.getDrawable(R.drawable.ic_page_indicator_focused);
    }

    public void setIndex(int index) {
        mIndex = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: 400 pixels wide gives cells of 100, with each dot centred in its cell.
        int cell = getWidth() / COUNT;
        for (int i = 0; i < COUNT; i++) {
            // An index outside 0 to 3 leaves every dot unfocused.
            Drawable dot = i == mIndex ? mFocusedDot : mDot;
            int left = i * cell + (cell - dot.getIntrinsicWidth()) / 2;
            int top = (getHeight() - dot.getIntrinsicHeight()) / 2;
            dot.setBounds(left, top, left + dot.getIntrinsicWidth(), top + dot.getIntrinsicHeight());
            dot.draw(canvas);
        }
    }
}
