package com.bridazo.afterwork.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bridazo.afterwork.utils.task.PoolAsyncTask;

/**
 * ListView that updates its content through tasks: pulling the list down at its top runs the
 * update task, pushing it up at its end runs the pull-up task. A task's updateBackground runs off
 * the main thread, then its updateUI on it; one task runs at a time. Subclasses show the progress.
 */
public abstract class RefreshableListView extends ListView {

    /** An update: onUpdateStart and updateUI run on the main thread, updateBackground off it. */
    public interface OnUpdateTask {
        void onUpdateStart();

        void updateBackground();

        void updateUI();
    }

    /** The update that loads more items at the end of the list. */
    public interface OnPullUpUpdateTask extends OnUpdateTask {
    }

    private OnUpdateTask mOnUpdateTask;

    private OnPullUpUpdateTask mOnPullUpUpdateTask;

    private boolean mUpdating;

    private float mDownY;

    /**
     * Current pull and push in pixels: half the finger's travel past the edge.
     */
    private int mPull;

    private int mPush;

    /** How far the list must be pulled to start an update. */
    protected final int mThreshold;

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp. Because travel is halved, the finger must move 96 dp to reach it.
        mThreshold = (int) (48 * getResources().getDisplayMetrics().density);
    }

    public void setOnUpdateTask(OnUpdateTask task) {
        mOnUpdateTask = task;
    }

    public void setOnPullUpUpdateTask(OnPullUpUpdateTask task) {
        mOnPullUpUpdateTask = task;
    }

    /** Runs the update task now, as a pull down would. */
    public void startUpdateImmediate() {
        update(mOnUpdateTask, false);
    }

    private void update(final OnUpdateTask task, final boolean pullUp) {
        // A second update while one is running is dropped, not queued.
        if (task == null || mUpdating) {
            return;
        }
        mUpdating = true;
        // The subclass learns of the start before the task's own onUpdateStart runs.
        onUpdating(true, pullUp);
        task.onUpdateStart();
        new PoolAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                task.updateBackground();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                task.updateUI();
                // Cleared only after updateUI, so an update asked for from within updateUI is
                // dropped.
                mUpdating = false;
                onUpdating(false, pullUp);
            }
        }.execute();
    }

    /** Watches every touch, before the list handles it, for a pull at the top or a push at the end. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While updating, gestures are not tracked, but the list still scrolls normally.
        if (!mUpdating) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - mDownY;
                    boolean top = isAtTop(), end = isAtEnd();
                    // A pull is measured from where the list reached its edge.
                    if (!(top && dy > 0) && !(end && dy < 0)) {
                        mDownY = ev.getY();
                        dy = 0;
                    }
                    // Example: 120 pixels of downward travel at the top gives a pull of 60.
                    int pull = top && mOnUpdateTask != null ? (int) Math.max(0, dy / 2) : 0;
                    // Changes to the push are not reported; it is checked only on release.
                    mPush = end && mOnPullUpUpdateTask != null ? (int) Math.max(0, -dy / 2) : 0;
                    if (pull != mPull) {
                        mPull = pull;
                        onPull(pull, pull >= mThreshold);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture clears the pull without starting an update.
                    boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    // Decided before the distances are reset below.
                    boolean pulled = up && mPull >= mThreshold, pushed = up && mPush >= mThreshold;
                    if (mPull != 0) {
                        mPull = 0;
                        onPull(0, false);
                    }
                    mPush = 0;
                    // The pull wins if both reached the threshold, as in a list short enough to be
                    // at its top and end at once.
                    if (pulled) {
                        update(mOnUpdateTask, false);
                    } else if (pushed) {
                        update(mOnPullUpUpdateTask, true);
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtTop() {
        // An empty list counts as being at the top.
        return getChildCount() == 0 || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
    }

    private boolean isAtEnd() {
        View last = getChildAt(getChildCount() - 1);
        // A list holding only headers and footers never counts as being at its end.
        return last != null && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1 && last.getBottom() <= getHeight() - getPaddingBottom();
    }

    /** The list is pulled down by distance pixels (0 when let go); ready when letting go would update. */
    protected abstract void onPull(int distance, boolean ready);

    /** An update started or ended; pullUp tells the pull-up task from the update task. */
    protected abstract void onUpdating(boolean updating, boolean pullUp);
}
