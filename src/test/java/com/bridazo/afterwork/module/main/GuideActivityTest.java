/*
 * Walks the first-run guide under Robolectric with the show-guide flag set and no user stored.
 * swipeLeft fakes a finger drag with three touch events. shownPage picks the child at the pager's
 * left edge, so taps land on a page's background. On each early page a tap opens nothing and a
 * swipe moves one page on. On the last page a tap clears the flag, opens login and finishes the
 * guide.
 */
package com.bridazo.afterwork.module.main;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.AppPreferences;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.login.LoginActivity;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        // The guide flag is set before the activity is built so the screen sees it during setup.
        AppPreferences.setShouldShowGuide(true);
    }

    /** A finger's drag from right to left across the pager. */
    private static void swipeLeft(ViewPager pager) {
        // All three events share one down time t, with the move and up events 50 and 100 ms later.
        // For a pager 1000 pixels wide, the finger goes from x 900 through 500 to 100 at half its
        // height.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, right = pager.getWidth() * 0.9f, left = pager.getWidth() * 0.1f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (right + left) / 2, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, left, y, 0));
        // Running queued main-thread work lets the pager settle before callers read its current
        // item.
        ShadowLooper.idleMainLooper();
    }

    /** The page on screen. */
    private static View shownPage(ViewPager pager) {
        // Returns the first child whose left edge is at 0, or null when there is none.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == 0) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void swipingToTheLastPageAndTappingItMarksTheGuideSeenAndOpensLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent()).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager_guide);
        // Lets layout and posted work finish so the pages exist before the first lookup.
        ShadowLooper.idleMainLooper();
        // Pages 0 to 2: a tap on the background opens nothing, and each swipe moves exactly one
        // page on.
        for (int page = 0; page < 3; page++) {
            TestSession.tap(shownPage(pager).findViewById(R.id.bg_guide));
            assertNull(shadowOf(guide).getNextStartedActivity());
            swipeLeft(pager);
            assertEquals(page + 1, pager.getCurrentItem());
        }
        // Page 3 is the last, so another swipe leaves the pager there and the guide still unseen.
        swipeLeft(pager);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(AppPreferences.shouldShowGuide());

        // Only a tap on the last page clears the flag, opens login and finishes the guide.
        TestSession.tap(shownPage(pager).findViewById(R.id.bg_guide));
        assertFalse(AppPreferences.shouldShowGuide());
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
