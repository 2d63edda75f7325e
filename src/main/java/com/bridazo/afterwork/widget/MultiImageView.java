/*
 * setImages builds one center-cropped ImageView per picture, loads it through Glide and links it
 * to the preview screen. onMeasure and onLayout then place the images row by row in equal square
 * cells, with a 4dp gap between them. The height follows the number of rows, and the width is
 * taken whole from the parent.
 */
package com.bridazo.afterwork.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.module.common.ImagePreviewActivity;
import com.bridazo.afterwork.network.model.feeds.Picture;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A feed's pictures in a grid of square cells, three to a row. Tapping one opens the preview of all
 * of them at that picture.
 */
public class MultiImageView extends ViewGroup {

    private static final int COLUMNS = 3;

    private final int mGap;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp in pixels; at density 3 the gap is 12.
        mGap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setImages(final Picture[] pictures) {
        removeAllViews();
        for (int i = 0; i < pictures.length; i++) {
            // Copied into a final local so each listener keeps its own position.
            final int index = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ImagePreviewActivity.class);
                    // The preview gets the whole array plus the tapped index, so it can page
                    // through all the pictures starting from this one.
                    intent.putExtra("param_image_urls", new ArrayList<>(Arrays.asList(pictures)));
                    intent.putExtra("param_image_default_index", index);
                    v.getContext().startActivity(intent);
                }
            });
            addView(image);
            // The same picture host as the single picture of a feed.
            Glide.with(getContext()).load("http://cdn.host.example//" + pictures[i].picKey)
                    .placeholder(R.drawable.default_image).into(image);
        }
    }

    /**
     * Three cells plus two gaps fill the inner width; for example width 1080, no padding and gap
     * 12 give (1080 - 24) / 3 = 352.
     */
    private int cellSize(int width) {
        return (width - getPaddingLeft() - getPaddingRight() - mGap * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        // Rounds up: four pictures make (4 + 2) / 3 = 2 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // Gaps come only between rows: 2 rows of 352 with gap 12 give 716 before padding, and no
        // pictures give 0.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mGap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // With the numbers above, index 4 lands in column 1, row 1, so its left and top are
            // both padding + 364.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + mGap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
