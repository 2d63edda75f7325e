package com.bridazo.afterwork.module.feed;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.user.FeedOtherPublishedActivity;
import com.bridazo.afterwork.network.NetApi;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTimelineFragmentTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear2();
    }

    /** Drags the list down to past its top (refresh) or up past its end (next page), as a finger does. */
    public static void drag(ListView list, boolean up) {
        if (up) {
            list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = up ? list.getHeight() - 10 : 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 60; i++) {
            y += up ? -30 : 30;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aUsersFeedsLoadPageByPageRefreshAndArePraisedFromTheList() {
        TestSession.login("13800000002", "abc123");
        for (int i = 1; i <= 11; i++) {
            assertTrue(NetApi.publishFeed("page feed " + i, false, "", "").isOK());
        }
        TestSession.login("13800000001", "abc123");
        FeedOtherPublishedActivity screen = Robolectric.buildActivity(FeedOtherPublishedActivity.class,
                new Intent().putExtra(FeedOtherPublishedActivity.PARAM_USER_ID, 3L)).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.list);
        final TimelineAdapter adapter = (TimelineAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestSession.waitFor(() -> adapter.getCount() == 10);
        assertEquals("page feed 11", adapter.getItem(0).textBody.content);
        assertEquals("page feed 2", adapter.getItem(9).textBody.content);

        drag(list, true);
        TestSession.waitFor(() -> adapter.getCount() > 10);
        assertEquals("page feed 1", adapter.getItem(10).textBody.content);

        drag(list, false);
        TestSession.waitFor(() -> adapter.getCount() == 10);
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        row.findViewById(R.id.root_like_count).performClick();
        TestSession.waitFor(() -> adapter.getItem(0).isPraised);
        ShadowLooper.idleMainLooper();
        assertEquals("1", ((TextView) list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.text_like_count)).getText().toString());
        assertTrue(NetApi.getFeedInfo(adapter.getItem(0).feedId).data.isPraised);

        // A praised feed opens its detail instead of praising again.
        list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.root_like_count).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(adapter.getItem(0).feedId, next.getLongExtra("param_feed_id", 0));
    }
}
