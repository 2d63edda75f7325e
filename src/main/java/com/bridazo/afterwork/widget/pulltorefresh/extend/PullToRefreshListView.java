package com.bridazo.afterwork.widget.pulltorefresh.extend;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bridazo.afterwork.widget.pulltorefresh.RefreshableListView;

/**
 * RefreshableListView with a header that grows as the list is pulled and says what letting go
 * will do, and a footer shown while more items load. With setupLastUpdateTime, the header also
 * shows when the list was last updated, kept across runs under the given key.
 */
public class PullToRefreshListView extends RefreshableListView {

    private final TextView mHeader;

    private final TextView mFooter;

    private final SharedPreferences mUpdateTimes;

    private String mTimeKey;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One preferences file holds the update times of every list; each list's time is stored
        // under its own key.
        mUpdateTimes = context.getSharedPreferences("pull_to_refresh", Context.MODE_PRIVATE);
        mHeader = newBar("");
        mFooter = newBar("正在加载…");
        // Passing false keeps the header from being selectable as a list item. It is added in the
        // constructor, so it is in place before any adapter is set.
        addHeaderView(mHeader, null, false);
        addFooterView(mFooter, null, false);
    }

    private TextView newBar(String text) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setText(text);
        // Both bars start at height 0, so they take no room until a pull or a load gives them
        // height.
        bar.setHeight(0);
        return bar;
    }

    /** Names the list whose last update time the header shows and keeps. */
    public void setupLastUpdateTime(String key) {
        mTimeKey = key;
    }

    private void showHeader(String state, int height) {
        // A time of 0 means none is kept: either no key was set up, or nothing has been stored
        // under it yet.
        long time = mTimeKey == null ? 0 : mUpdateTimes.getLong(mTimeKey, 0);
        // The time shows as month-day and 24-hour time, with no year.
        mHeader.setText(time == 0 ? state : state + "\n最后更新：" + DateFormat.format("MM-dd HH:mm", time));
        mHeader.setHeight(height);
    }

    @Override
    protected void onPull(int distance, boolean ready) {
        // The header grows with the pull distance. ready decides whether the text says to let go
        // or to keep pulling.
        showHeader(ready ? "松开刷新" : "下拉刷新", distance);
    }

    @Override
    protected void onUpdating(boolean updating, boolean pullUp) {
        if (pullUp) {
            // A pull-up only shows or hides the footer and never touches the stored update time.
            mFooter.setHeight(updating ? mThreshold : 0);
            return;
        }
        // The time is stored only when a pull-down refresh ends. apply() updates the in-memory
        // preferences at once, so showHeader below already reads the new time.
        if (!updating && mTimeKey != null) {
            mUpdateTimes.edit().putLong(mTimeKey, System.currentTimeMillis()).apply();
        }
        // The header stays at mThreshold height while refreshing and collapses to 0 when done.
        showHeader("正在刷新…", updating ? mThreshold : 0);
    }
}
