package com.bridazo.afterwork.widget;

import android.support.design.widget.AppBarLayout;

/**
 * Turns an AppBarLayout's offsets into states: fully expanded, fully collapsed, or in between
 * (IDLE). onStateChanged is called only when the state changes.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, COLLAPSED, IDLE
    }

    /**
     * Null until the first offset arrives, so the first call always reports a state.
     */
    private State mState;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Offsets are zero or negative. Reaching or passing the total scroll range counts as
        // collapsed.
        State state = verticalOffset == 0 ? State.EXPANDED
                : Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() ? State.COLLAPSED : State.IDLE;
        if (state != mState) {
            mState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
