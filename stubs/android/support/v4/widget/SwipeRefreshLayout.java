// Stand-in for the Android support library's SwipeRefreshLayout: a frame around one scrolling child that
// draws a spinner while refreshing and starts a refresh when the child, scrolled to its top, is pulled down.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private int color = Color.BLACK;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;
    private boolean pulling;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** The spinner is drawn in the first of the colours. */
    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) {
            color = getContext().getColor(colorResIds[0]);
        }
        invalidate();
    }

    /** Does not call the listener, as in the library. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackPull(ev);
        return true;
    }

    // A downward drag of 64dp, begun while the child cannot scroll further up, starts a refresh.
    private boolean trackPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View child = getChildAt(0);
                pulling |= !refreshing && isEnabled()
                        && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && (child == null || !child.canScrollVertically(-1));
                break;
            case MotionEvent.ACTION_UP:
                if (pulling && ev.getY() - downY > 64 * getResources().getDisplayMetrics().density) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                pulling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
        }
        return pulling;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!refreshing) {
            return;
        }
        float d = getResources().getDisplayMetrics().density;
        float x = getWidth() / 2f;
        float y = 32 * d;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, 20 * d, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * d);
        paint.setColor(color);
        // The arc stands still in one colour, unlike the library's spinner, which turns and cycles
        // through the scheme's colours.
        canvas.drawArc(x - 9 * d, y - 9 * d, x + 9 * d, y + 9 * d, -90, 270, false, paint);
    }
}
