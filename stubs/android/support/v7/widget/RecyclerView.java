// Stand-in for the Android support library's RecyclerView: a small working list on the framework. All items
// are made and laid out in a row, column or grid (by the layout manager) inside a scroll view; as in the library,
// rows are bound at the next layout after the adapter is set or reports a change, reusing a holder at its position.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {

    public static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView owner;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** -1 is the library's NO_ID. */
        public long getItemId(int position) {
            return -1;
        }

        public final void notifyDataSetChanged() {
            if (owner != null) {
                owner.rebindAtLayout();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int viewType;
        boolean recyclable = true;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getLayoutPosition() {
            return position;
        }

        /** A holder that is not recyclable is never bound to new data: its position gets a new holder. */
        public final void setIsRecyclable(boolean recyclable) {
            this.recyclable = recyclable;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView owner;
    }

    /**
     * Unlike the library's listener, this one has no onScrolled; only changes of scroll state are
     * reported.
     */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    }

    private Adapter adapter;
    private LinearLayoutManager layout;
    private ViewGroup scroller;
    private LinearLayout content;
    private List<ViewHolder> holders = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private int scrollState = SCROLL_STATE_IDLE;
    private boolean stale;
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            setScrollState(SCROLL_STATE_IDLE);
        }
    };

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The layout managers here are all linear ones (GridLayoutManager extends LinearLayoutManager). */
    public void setLayoutManager(LayoutManager layoutManager) {
        if (layout != null) {
            layout.owner = null;
        }
        layout = (LinearLayoutManager) layoutManager;
        // A null manager throws here, while the library accepts it and shows nothing.
        layout.owner = this;
        removeAllViews();
        content = new LinearLayout(getContext());
        content.setOrientation(layout.orientation == LinearLayoutManager.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        if (layout.orientation == LinearLayoutManager.HORIZONTAL) {
            scroller = new HorizontalScrollView(getContext());
        } else if (layout.canScrollVertically()) {
            ScrollView vertical = new ScrollView(getContext());
            vertical.setFillViewport(true);
            scroller = vertical;
        } else {
            scroller = null;
        }
        if (scroller == null) {
            addView(content);
        } else {
            scroller.addView(content);
            // A list that scrolls counts as dragged until it has been still for 100 ms.
            scroller.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The library's settling state never comes: every scroll, a fling's included,
                    // reports dragging, then idle once it has been still.
                    setScrollState(SCROLL_STATE_DRAGGING);
                    removeCallbacks(settle);
                    postDelayed(settle, 100);
                }
            });
            addView(scroller);
        }
        rebindAtLayout();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.owner = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.owner = this;
        }
        holders = new ArrayList<>();
        rebindAtLayout();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** All items are laid out anyway, so the size hint has no use here. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return scroller != null && scroller.canScrollVertically(direction);
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrollStateChanged(this, state);
            }
        }
    }

    void rebindAtLayout() {
        stale = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (stale) {
            stale = false;
            bindAll();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Puts a bound holder for every adapter position into the content, reusing the holder that had the
    // position before when it has the same view type.
    @SuppressWarnings("unchecked")
    void bindAll() {
        if (content == null) {
            return;
        }
        content.removeAllViews();
        List<ViewHolder> old = holders;
        holders = new ArrayList<>();
        int count = adapter == null ? 0 : adapter.getItemCount();
        boolean vertical = layout.orientation == LinearLayoutManager.VERTICAL;
        LinearLayout line = null;
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < old.size() && old.get(i).recyclable && old.get(i).viewType == type
                    ? old.get(i) : adapter.onCreateViewHolder(this, type);
            holder.position = i;
            holder.viewType = type;
            View view = holder.itemView;
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
            if (layout.spanCount <= 1) {
                content.addView(view);
                continue;
            }
            // Grid: spanCount items share each line equally.
            if (i % layout.spanCount == 0) {
                line = new LinearLayout(getContext());
                line.setOrientation(vertical ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                line.setWeightSum(layout.spanCount);
                content.addView(line);
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int size = params == null ? LayoutParams.WRAP_CONTENT : vertical ? params.height : params.width;
            line.addView(view, vertical ? new LinearLayout.LayoutParams(0, size, 1) : new LinearLayout.LayoutParams(size, 0, 1));
        }
    }

    // The last position whose item starts before the end of the visible part, or -1.
    int findLastVisiblePosition() {
        boolean vertical = layout.orientation == LinearLayoutManager.VERTICAL;
        int end = scroller == null ? Integer.MAX_VALUE
                : vertical ? scroller.getScrollY() + scroller.getHeight() : scroller.getScrollX() + scroller.getWidth();
        int last = -1;
        for (int i = 0; i < holders.size(); i++) {
            View view = holders.get(i).itemView;
            int start = vertical ? view.getTop() : view.getLeft();
            if (view.getParent() != content) {
                View line = (View) view.getParent();
                start += vertical ? line.getTop() : line.getLeft();
            }
            if (start < end) {
                last = i;
            }
        }
        return last;
    }
}
