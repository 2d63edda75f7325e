package com.bridazo.afterwork.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The SwipeRefreshLayout that the detail screens' layouts name; it behaves as its base.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    /**
     * Only the inflation constructor is given, as the layouts create it.
     */
    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
