// Stand-in for the Android support library's LinearLayoutManager: tells RecyclerView to lay its items out in
// one scrolling row or column.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    int orientation = VERTICAL;
    int spanCount = 1;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (owner != null) {
            owner.setLayoutManager(this);
        }
    }

    /** A vertical list that answers false here does not scroll itself: it is as tall as its items. */
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    public int findLastVisibleItemPosition() {
        return owner == null ? -1 : owner.findLastVisiblePosition();
    }
}
