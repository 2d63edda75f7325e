package com.bridazo.afterwork.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the guide screen, which sets its background on it; it behaves as its base.
 */
public class BackgroundViewPager extends ViewPager {

    /**
     * Only the constructor used by layout inflation is given.
     */
    public BackgroundViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
