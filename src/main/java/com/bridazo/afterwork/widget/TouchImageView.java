package com.bridazo.afterwork.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for a full-screen picture: a pinch zooms it (up to four times the fitted size), a drag
 * moves it while zoomed, a double tap fits it again, and a single tap is a click.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix mMatrix = new Matrix();

    private float mZoom = 1f;

    private final ScaleGestureDetector mScaleDetector;

    private final GestureDetector mGestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getScaleType() != ScaleType.MATRIX) {
                    // Zooming starts from the fitted picture.
                    mMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Clamps the step so the total zoom stays between 1 and MAX_ZOOM. At zoom 3, a
                // factor of 2 is cut to 4/3.
                float factor = Math.max(1f / mZoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / mZoom));
                mZoom *= factor;
                // Scales around the fingers' focus point, so the spot under them stays put.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Zoom never drops below 1, so this catches a pinch that ended at exactly the
                // fitted size.
                if (mZoom <= 1f) {
                    fit();
                }
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging does nothing at the fitted size.
                if (mZoom > 1f) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(mMatrix);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only confirmed single taps click, so the first tap of a double tap never does.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fit();
                return true;
            }
        });
    }

    private void fit() {
        // FIT_CENTER replaces the matrix; the next pinch copies the fitted matrix again.
        mZoom = 1f;
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** A new picture is shown fitted. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        // Reset before the new picture arrives, so it is never shown under the previous zoom.
        fit();
        super.setImageDrawable(drawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While zoomed in, the pager around must not take the drags that move the picture.
        getParent().requestDisallowInterceptTouchEvent(mZoom > 1f);
        // Always consumes the touch, so both detectors see the whole gesture.
        return true;
    }
}
