// Stand-in for the design library's TabLayout: a row of titled tabs with the selected one underlined, kept in
// step with a ViewPager.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public final class Tab {
        final TextView view;
        final int position;

        Tab(TextView view, int position) {
            this.view = view;
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            selectTab(this);
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicator = new Paint();
    private Tab selected;
    private ViewPager pager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Makes one tab per page, titled by the adapter's page titles, and selects the pager's current page. */
    public void setupWithViewPager(ViewPager viewPager) {
        removeAllViews();
        tabs.clear();
        selected = null;
        pager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView view = new TextView(getContext());
            view.setText(adapter.getPageTitle(i));
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, pad, pad, pad);
            final Tab tab = new Tab(view, i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
            tabs.add(tab);
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Page scrolling is ignored in this stub, so the underline jumps on page selection
            // instead of following the swipe as in the design library.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position != getSelectedTabPosition() && position < tabs.size()) {
                    selectTab(tabs.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if (!tabs.isEmpty()) {
            selectTab(tabs.get(Math.min(viewPager.getCurrentItem(), tabs.size() - 1)));
        }
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getSelectedTabPosition() {
        return selected == null ? -1 : selected.position;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    void selectTab(Tab tab) {
        List<OnTabSelectedListener> targets = new ArrayList<>(listeners);
        if (tab == selected) {
            for (OnTabSelectedListener l : targets) {
                l.onTabReselected(tab);
            }
            return;
        }
        Tab old = selected;
        selected = tab;
        for (Tab t : tabs) {
            t.view.setSelected(t == tab);
            t.view.setAlpha(t == tab ? 1f : 0.6f);
        }
        invalidate();
        if (pager != null) {
            pager.setCurrentItem(tab.position);
        }
        // Each listener gets unselected and then selected before the next listener runs, unlike
        // the design library, which tells all listeners of the unselect first.
        for (OnTabSelectedListener l : targets) {
            if (old != null) {
                l.onTabUnselected(old);
            }
            l.onTabSelected(tab);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected != null) {
            TextView view = selected.view;
            // The underline takes the selected tab's text color in this stub, not the indicator
            // color that the design library reads from its attributes.
            indicator.setColor(view.getCurrentTextColor());
            float height = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(view.getLeft(), getHeight() - height, view.getRight(), getHeight(), indicator);
        }
    }
}
