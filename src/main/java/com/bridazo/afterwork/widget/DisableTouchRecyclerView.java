package com.bridazo.afterwork.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that only shows its items: it takes no touches, so it neither scrolls nor catches
 * taps, and they go to the views around it.
 */
public class DisableTouchRecyclerView extends RecyclerView {

    public DisableTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false for the down event means no later events of that gesture are sent here.
        return false;
    }
}
