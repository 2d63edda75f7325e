/*
 * Robolectric tests for feed timelines, run against the local backend. On a user's published-feeds
 * screen, feeds load in pages of ten. drag fakes finger gestures to pull up for the next page and
 * pull down to refresh. Praising from a row and retrying after a failed page request are also
 * covered. The last test opens the feed tab through FragmentHost with a cut-off cache file already
 * on disk, then checks that its filter panel lists the groups saved in UserPreferences.
 */
package com.bridazo.afterwork.module.feed;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.main.FragmentHost;
import com.bridazo.afterwork.module.user.FeedOtherPublishedActivity;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.users.Group;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTimelineFragmentTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
    }

    /** Drags the list down to past its top (refresh) or up past its end (next page), as a finger does. */
    public static void drag(ListView list, boolean up) {
        // Before a pull-up, the selection moves to the last row ahead of the footers, since
        // getCount also counts header and footer views. The 100 ms idle lets the list lay out at
        // its end.
        if (up) {
            list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // All events share one down time t. The moves are 10 ms apart and the up comes at t +
        // 1000.
        long t = SystemClock.uptimeMillis();
        // The finger starts 10 px inside the edge it drags away from: the bottom for a pull-up,
        // the top for a refresh.
        float x = list.getWidth() / 2f, y = up ? list.getHeight() - 10 : 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 60 moves of 30 px cover 1800 px. With a list 800 px high, a pull-up starting at y = 790
        // ends at y = -1010, far past the edge.
        for (int i = 1; i <= 60; i++) {
            y += up ? -30 : 30;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aUsersFeedsLoadPageByPageRefreshAndArePraisedFromTheList() {
        TestSession.login("13800000002", "abc123");
        // Eleven feeds are one more than a page of ten, so the second page holds exactly one feed.
        for (int i = 1; i <= 11; i++) {
            assertTrue(NetApi.publishFeed("page feed " + i, false, "", "").isOK());
        }
        // Signs back in as another account and views the first account's feeds, which the test
        // opens as user id 3.
        TestSession.login("13800000001", "abc123");
        FeedOtherPublishedActivity screen = Robolectric.buildActivity(FeedOtherPublishedActivity.class,
                new Intent().putExtra(FeedOtherPublishedActivity.PARAM_USER_ID, 3L)).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.list);
        final TimelineAdapter adapter = (TimelineAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Newest first: the first page shows feed 11 at position 0 down to feed 2 at position 9.
        TestSession.waitFor(() -> adapter.getCount() == 10);
        assertEquals("page feed 11", adapter.getItem(0).textBody.content);
        assertEquals("page feed 2", adapter.getItem(9).textBody.content);

        drag(list, true);
        // The pull-up appends the remaining feed 1 at position 10.
        TestSession.waitFor(() -> adapter.getCount() > 10);
        assertEquals("page feed 1", adapter.getItem(10).textBody.content);

        drag(list, false);
        // The refresh replaces the list with the first page, so the count drops back from 11 to
        // 10.
        TestSession.waitFor(() -> adapter.getCount() == 10);
        ShadowLooper.idleMainLooper();
        // Child views are numbered from the first visible position, headers included. With one
        // header and first visible 0, feed 0 is child 1.
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        row.findViewById(R.id.root_like_count).performClick();
        // Tapping the like count on an unpraised feed praises it. The adapter's flag is set only
        // after the server call returns.
        TestSession.waitFor(() -> adapter.getItem(0).isPraised);
        ShadowLooper.idleMainLooper();
        // The child is looked up again after idling, since the row is redrawn with the new count.
        assertEquals("1", ((TextView) list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.text_like_count)).getText().toString());
        assertTrue(NetApi.getFeedInfo(adapter.getItem(0).feedId).data.isPraised);

        // A praised feed opens its detail instead of praising again.
        list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.root_like_count).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the feed id under "param_feed_id".
        assertEquals(adapter.getItem(0).feedId, next.getLongExtra("param_feed_id", 0));
    }

    @Test
    public void aFailedPullUpIsAskedForAgainByTheNextPull() throws Exception {
        // A brand-new author, so the list holds only the eleven feeds published below.
        long author = UserInfoActivityTest.signInAsNewUser();
        for (int i = 1; i <= 11; i++) {
            assertTrue(NetApi.publishFeed("feed " + i, false, "", "").isOK());
        }
        FeedOtherPublishedActivity screen = Robolectric.buildActivity(FeedOtherPublishedActivity.class,
                new Intent().putExtra(FeedOtherPublishedActivity.PARAM_USER_ID, author)).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.list);
        final TimelineAdapter adapter = (TimelineAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestSession.waitFor(() -> adapter.getCount() == 10);

        // The first pull-up meets a server error; the user pulls up again until the last feed shows.
        BackendServer.start().failNext("/api/feeds/get_list");
        // Each poll performs another pull-up. The first one meets the failed get_list call, and a
        // later pull must request the second page again for the count to reach 11.
        TestSession.waitFor(() -> {
            drag(list, true);
            return adapter.getCount() == 11;
        });
        assertEquals("feed 1", adapter.getItem(10).textBody.content);
    }

    @Test
    public void theFeedTabLoadsOverADamagedCacheAndItsFilterListsTheUsersGroups() throws Exception {
        TestSession.login("13800000001", "abc123");
        // Group id 1 has no name and group 7 has one. Both are stored in UserPreferences, which
        // the filter panel reads.
        Group all = new Group(), team = new Group();
        all.id = 1;
        team.id = 7;
        team.name = "产品组";
        UserPreferences.saveGroup(new Group[]{all, team});
        // A save cut short left half a list in the cache.
        try (FileWriter cache = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), FeedTimelineFragment.class.getName()))) {
            // The cache file is named after FeedTimelineFragment and sits in the app's files dir.
            // It is left with JSON cut off mid-key.
            cache.write("[{\"feed_id\":1,\"text_body\":{\"con");
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A bare FragmentActivity hosts the feed tab (index 0) in android.R.id.content.
        new FragmentHost(host.getSupportFragmentManager(), android.R.id.content).setCurrentFragmentIndex(0);
        // Runs the pending fragment transaction so the tab's views exist before they are looked
        // up.
        ShadowLooper.idleMainLooper();
        final ListView list = (ListView) host.findViewById(R.id.list);
        // More rows than headers plus footers means at least one feed arrived from the server
        // despite the broken cache.
        TestSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        host.findViewById(R.id.btn_filter).performClick();
        LinearLayout groups = (LinearLayout) host.findViewById(R.id.root_index);
        // One row per saved group, two in all. The unnamed group 1 shows the "全部动态" label.
        assertEquals(2, groups.getChildCount());
        assertEquals("全部动态", ((TextView) groups.getChildAt(0).findViewById(R.id.text)).getText().toString());
        groups.getChildAt(1).performClick();
        assertEquals("产品组", ((TextView) host.findViewById(R.id.title)).getText().toString());
        // Choosing a group puts its name in the title and hides the group panel.
        assertEquals(View.GONE, groups.getVisibility());
    }
}
