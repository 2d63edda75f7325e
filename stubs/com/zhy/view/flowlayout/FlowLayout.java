// Stand-in for hongyang's FlowLayout: a ViewGroup that lays its children out left to right in wrapped rows.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
    private int usedWidth;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int padding = getPaddingLeft() + getPaddingRight();
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE / 2 : MeasureSpec.getSize(widthMeasureSpec) - padding;
        int height = flow(width, false) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(usedWidth + padding, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        measureChildWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows always start at the left; the library's FlowLayout can also centre or right-align
        // them by its gravity attribute.
        flow(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /** Walks the visible children in rows no wider than width, placing them if asked; returns the rows' height. */
    private int flow(int width, boolean place) {
        int left = getPaddingLeft(), top = getPaddingTop(), x = left, y = top, rowHeight = 0;
        usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > left && x - left + w + lp.leftMargin + lp.rightMargin > width) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            if (place) {
                child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + w, y + lp.topMargin + h);
            }
            x += w + lp.leftMargin + lp.rightMargin;
            rowHeight = Math.max(rowHeight, h + lp.topMargin + lp.bottomMargin);
            usedWidth = Math.max(usedWidth, x - left);
        }
        return y + rowHeight - top;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
