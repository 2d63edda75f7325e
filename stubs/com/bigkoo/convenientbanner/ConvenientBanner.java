// Stand-in for ConvenientBanner: a banner on the framework that shows one page at a time, turns pages on a timer or by a swipe, marks the page with dots and reports taps.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stacks every page in one frame and shows only the current one, so a page change is an instant
 * switch, not a slide as in the library's pager. A page turns only on a fling whose horizontal
 * speed is at least its vertical speed, never on a slow drag, and the fling's closing touch is
 * made a cancel so that the page is not also tapped.
 */
public class ConvenientBanner<T> extends FrameLayout {
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT(Gravity.LEFT), ALIGN_PARENT_RIGHT(Gravity.RIGHT), CENTER_HORIZONTAL(Gravity.CENTER_HORIZONTAL);

        final int gravity;

        PageIndicatorAlign(int gravity) {
            this.gravity = gravity;
        }
    }

    private final List<View> pages = new ArrayList<>();
    private final LinearLayout dots;
    private final GestureDetector swipe;
    private int[] indicator;
    private int current;
    private boolean turning;
    private long turningTime;
    private OnItemClickListener onItemClickListener;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            show(current + 1);
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        swipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (pages.size() < 2 || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                show(current + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    /** One page per item, each made by a holder from the creator. */
    @SuppressWarnings("unchecked")
    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        for (View page : pages) {
            removeView(page);
        }
        pages.clear();
        for (int i = 0; i < datas.size(); i++) {
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), i, datas.get(i));
            final int position = i;
            page.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            });
            addView(page, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pages.add(page);
        }
        current = 0;
        return setPageIndicator(indicator);
    }

    /** The dot drawables: [0] for the other pages, [1] for the page shown. */
    public ConvenientBanner<T> setPageIndicator(int[] page_indicatorId) {
        indicator = page_indicatorId;
        dots.removeAllViews();
        for (int i = 0; indicator != null && i < pages.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 5, 5, 5);
            dots.addView(dot);
        }
        show(current);
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | align.gravity;
        dots.requestLayout();
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /** Turns to the next page every autoTurningTime milliseconds, the last page followed by the first. */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        turningTime = autoTurningTime;
        turning = true;
        removeCallbacks(turn);
        postDelayed(turn, turningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turn);
    }

    private void show(int page) {
        int count = pages.size();
        current = count == 0 ? 0 : (page % count + count) % count;
        for (int i = 0; i < count; i++) {
            pages.get(i).setVisibility(i == current ? VISIBLE : INVISIBLE);
            if (i < dots.getChildCount()) {
                ((ImageView) dots.getChildAt(i)).setImageResource(indicator[i == current ? 1 : 0]);
            }
        }
    }

    /** A touch holds the timer; a swipe turns the page instead of tapping it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(turn);
        }
        if (swipe.onTouchEvent(ev) && action == MotionEvent.ACTION_UP) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && turning) {
            postDelayed(turn, turningTime);
        }
        return super.dispatchTouchEvent(ev);
    }
}
