// Stand-in for SimpleRatingBar: five stars drawn on the canvas, filled to the rating, set in whole stars by touch.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRatingBar extends View {
    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;
    private OnRatingBarChangeListener listener;

    /**
     * The star count and colours are fixed; unlike the library's SimpleRatingBar, which reads them
     * from its custom XML attributes, this stub reads none of them from attrs.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        change(rating, false);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    private void change(float value, boolean fromUser) {
        value = Math.max(0, Math.min(STARS, value));
        if (value != rating) {
            rating = value;
            invalidate();
            if (listener != null) {
                listener.onRatingChanged(this, rating, fromUser);
            }
        }
    }

    private float starSize() {
        return Math.min((getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STARS,
                getHeight() - getPaddingTop() - getPaddingBottom());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(STARS * size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        star.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI * (i / 5.0 - 0.5);
            float radius = size * (i % 2 == 0 ? 0.48f : 0.2f);
            float x = size / 2 + (float) Math.cos(angle) * radius, y = size / 2 + (float) Math.sin(angle) * radius;
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
        for (int i = 0; i < STARS; i++) {
            canvas.save();
            canvas.translate(getPaddingLeft() + i * size, getPaddingTop());
            paint.setColor(0xFFE0E0E0);
            canvas.drawPath(star, paint);
            float filled = Math.min(1, rating - i);
            if (filled > 0) {
                canvas.clipRect(0, 0, size * filled, size);
                paint.setColor(0xFFFFB300);
                canvas.drawPath(star, paint);
            }
            canvas.restore();
        }
    }

    /** Only a bar that someone listens to takes touches, so one that just shows a rating keeps it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        float size = starSize();
        if (size > 0) {
            change((float) Math.ceil((event.getX() - getPaddingLeft()) / size), true);
        }
        return true;
    }
}
