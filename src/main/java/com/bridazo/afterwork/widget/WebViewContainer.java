package com.bridazo.afterwork.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Frame around a WebView whose height the screen sets once it has measured the page.
 */
public class WebViewContainer extends FrameLayout {

    public WebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Gives the WebView inside the given height in pixels. */
    public void setWebViewHeight(int height) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
            // Every child gets the height, in pixels. Calling setLayoutParams is what brings on a
            // new layout.
            params.height = height;
            getChildAt(i).setLayoutParams(params);
        }
    }
}
