package com.bridazo.afterwork.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridazo.afterwork.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * A row of round portraits as high as the view, left to right; those that do not fit are cut off.
 */
public class PortraitContainer extends LinearLayout {

    public PortraitContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows one portrait per URL, replacing those shown before. */
    public void setImages(ArrayList<String> urls) {
        // Layout params must already exist, as they do once the view is inflated from a layout.
        removeAllViews();
        // The layouts give this view a fixed height, which each portrait takes as its size.
        int size = getLayoutParams().height;
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (String url : urls) {
            ImageView portrait = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            // The same gap follows every portrait, the last one included.
            params.rightMargin = gap;
            addView(portrait, params);
            // The placeholder shows while loading and stays in place if loading fails.
            Glide.with(getContext()).load(url).transform(new AvatarTransform(getContext()))
                    .placeholder(R.drawable.default_portrait).error(R.drawable.default_portrait).into(portrait);
        }
    }
}
