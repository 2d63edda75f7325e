/*
 * Robolectric tests for the activity list fragment: paging, pull to refresh, opening an item, the
 * filter screen, the cache file read at a cold start, and who may publish. host() puts
 * FragmentHost's fragments into a bare FragmentActivity and selects the list. drag() fakes a
 * finger drag with MotionEvents, and hostOfTwenty() seeds twenty activities so the first page is
 * full. Data is seeded and checked through NetApi against the local backend, and the adapter is
 * polled with TestSession.waitFor because every load finishes asynchronously.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.dialog.ProgressDialog;
import com.bridazo.afterwork.module.login.LoginActivity;
import com.bridazo.afterwork.module.main.FragmentHost;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.eventhub.backend.BackendServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityFragmentTest {

    @Before
    public void setUp() throws Exception {
        // The backend is started and the stored preferences cleared before each test.
        BackendServer.start();
        UserPreferences.clear();
    }

    /** A screen hosting the fragments of FragmentHost, showing the activity list (its second). */
    private static FragmentActivity host() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // FragmentHost places its fragments into the content view, and index 1 is the list. Idling
        // runs the pending fragment transaction so the list view can be found.
        new FragmentHost(host.getSupportFragmentManager(), android.R.id.content).setCurrentFragmentIndex(1);
        ShadowLooper.idleMainLooper();
        return host;
    }

    private static ActivityAdapter adapter(ListView list) {
        // The list carries header and footer views, so the activity adapter sits inside a
        // HeaderViewListAdapter.
        return (ActivityAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Drags the list down to its top and on (refresh) or up past its end (next page), as a finger does. */
    private static void drag(ListView list, boolean up) {
        // For a pull up this selects the last row before the footers, and for a pull down the
        // first row. Measuring and laying out the list at its current size lets the selection take
        // effect before any touch arrives.
        list.setSelection(up ? list.getCount() - 1 - list.getFooterViewsCount() : 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        long t = SystemClock.uptimeMillis();
        // The finger starts at the middle of the list. step is negative for a pull up (finger
        // moves up) and positive for a pull down.
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f, step = up ? -40 : 40;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Fifteen moves of 40 pixels, 10 ms apart, carry the finger 600 pixels. The up event at
        // 200 ms ends where the last move did.
        for (int i = 1; i <= 15; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + step * 15, 0));
    }

    /** Signs in, publishes twenty activities named after the title and opens the list at its first page of them. */
    private static FragmentActivity hostOfTwenty(String title) {
        // Twenty activities fill exactly one page of 20, and the wait holds until the first page
        // is shown.
        TestSession.login("13800000001", "abc123");
        for (int i = 1; i <= 20; i++) {
            NetApi.newActive(title + i, "", 1);
        }
        FragmentActivity host = host();
        final ListView list = (ListView) host.findViewById(R.id.list);
        TestSession.waitFor(() -> adapter(list).getCount() == 20);
        return host;
    }

    private static int total() {
        // Counts every listed activity using one page of up to 1000, so the paging check below
        // allows for fewer than 40 in all.
        return NetApi.getActivies(2, 1, 0, null, null, 1, 1000).data.activeInfos.length;
    }

    @Test
    public void theListPagesRefreshesOpensAnActivityAndAppliesTheFilter() {
        FragmentActivity host = hostOfTwenty("列表活动");
        final ListView list = (ListView) host.findViewById(R.id.list);
        final ActivityAdapter adapter = adapter(list);
        // The newest activity comes first, so item 0 is the last of the twenty published.
        assertEquals("列表活动20", adapter.getItem(0).title);

        drag(list, true);
        final int total = total();
        // One pull up appends the second page: 40 items, or every activity there is when the
        // server holds fewer than 40.
        TestSession.waitFor(() -> adapter.getCount() == Math.min(40, total));

        long latest = NetApi.newActive("刚发布的活动", "", 1).data.activeId;
        drag(list, false);
        // A pull down reloads page one, which brings the list back to 20 items with the activity
        // just published first.
        TestSession.waitFor(() -> adapter.getCount() == 20 && adapter.getItem(0).activeId == latest);

        // Clicking the first row after the headers starts the detail screen, with that row's
        // ActivityInfo under "data".
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(latest, ((ActivityInfo) detail.getSerializableExtra("data")).activeId);

        host.findViewById(R.id.btn_filter).performClick();
        Intent toFilter = shadowOf(host).getNextStartedActivity();
        ActiveFilterActivity filter = Robolectric.buildActivity(ActiveFilterActivity.class, toFilter).setup().get();
        final LinearLayout fees = (LinearLayout) filter.findViewById(R.id.root_fee);
        // The fee options arrive from the server, so the test waits until the fee rows are built.
        TestSession.waitFor(() -> fees.getChildCount() > 0);
        ViewGroup feeRow = (ViewGroup) fees.getChildAt(0);
        // Children 0 and 4 of the first fee row are clicked. The result string checked below is
        // '&'-joined groups, each a name, '|', then comma-joined choices.
        feeRow.getChildAt(0).performClick();
        feeRow.getChildAt(4).performClick();
        filter.findViewById(R.id.btn_filter).performClick();
        assertEquals("&类型|分享会,沙龙,培训,其他&费用|AA制", shadowOf(filter).getResultIntent().getStringExtra(ActiveFilterActivity.RESULT_FILTER));

        shadowOf(host).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // Handing the filter back to the host reloads the list with fewer than 20 items, each of
        // fee type id 2, and the last one is seeded activity 1002.
        TestSession.waitFor(() -> adapter.getCount() > 0 && adapter.getCount() < 20);
        for (int i = 0; i < adapter.getCount(); i++) {
            assertEquals(2, adapter.getItem(i).activeFeeTypeId);
        }
        assertEquals(1002, adapter.getItem(adapter.getCount() - 1).activeId);
    }

    @Test
    public void theFilterButtonDoesNothingWhileNoFiltersHaveLoaded() throws Exception {
        // failNext makes the backend fail the next filters request, so the screen has no options.
        // Once its progress dialog fragment is gone, the filter button sets no result.
        BackendServer.start().failNext("/api/actives/get_filters");
        ActiveFilterActivity filter = Robolectric.buildActivity(ActiveFilterActivity.class).setup().get();
        TestSession.waitFor(() -> filter.getSupportFragmentManager().findFragmentByTag(ProgressDialog.class.getName()) == null);
        filter.findViewById(R.id.btn_filter).performClick();
        assertNull(shadowOf(filter).getResultIntent());
    }

    private static long firstOfPage(int page) {
        // The id of the first activity on a 20-item page in server order, used to check which page
        // a pull appended.
        return NetApi.getActivies(2, 1, 0, null, null, page, 20).data.activeInfos[0].activeId;
    }

    /** Pulls the list up, again while a pull is on, until it holds more than it did. */
    private static void pullUpUntilMore(final ListView list, final ActivityAdapter adapter) {
        final int before = adapter.getCount();
        // Each poll that finds no growth drags again. A pull that failed, or came while another
        // was still running, is repeated until the adapter grows.
        TestSession.waitFor(() -> {
            if (adapter.getCount() > before) {
                return true;
            }
            drag(list, true);
            return false;
        });
    }

    @Test
    public void aFailedPullUpIsAskedForAgainOnTheNextPull() throws Exception {
        ListView list = (ListView) hostOfTwenty("翻页活动").findViewById(R.id.list);
        ActivityAdapter adapter = adapter(list);
        // Only the next list request fails, so the first pull up gets nothing. A later pull must
        // ask for page 2 again, making its first item land at index 20.
        BackendServer.start().failNext("/api/actives/get_list");
        pullUpUntilMore(list, adapter);
        assertEquals(firstOfPage(2), adapter.getItem(20).activeId);
    }

    /** The list as a cold start shows it, from the cache that an earlier session left. */
    private static ListView coldStart(String cache) throws Exception {
        // The cache file named by ActivityFragment.PERSISTANT_KEY is written before the fragment
        // is created, so the fragment finds it when it starts.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), ActivityFragment.PERSISTANT_KEY).toPath(), cache.getBytes());
        return (ListView) host().findViewById(R.id.list);
    }

    @Test
    public void aColdStartPullsUpThePageAfterTheCachedOnes() throws Exception {
        TestSession.login("13800000001", "abc123");
        for (int i = 1; i <= 41; i++) {
            NetApi.newActive("缓存活动" + i, "", 1);
        }
        // 41 activities make pages of 20, 20 and 1. The cache holds the first 40 as JSON, so the
        // next pull up must ask for page 3, whose first item lands at index 40.
        ListView list = coldStart(new Gson().toJson(NetApi.getActivies(2, 1, 0, null, null, 1, 40).data.activeInfos));
        final ActivityAdapter adapter = adapter(list);
        TestSession.waitFor(() -> adapter.getCount() == 40);
        pullUpUntilMore(list, adapter);
        assertEquals(firstOfPage(3), adapter.getItem(40).activeId);
    }

    @Test
    public void aColdStartFromACorruptCacheLoadsFromTheServer() throws Exception {
        TestSession.login("13800000001", "abc123");
        // The cache is cut off mid-object and cannot be parsed, so the list loads page one from
        // the server instead.
        final ActivityAdapter adapter = adapter(coldStart("[{\"active_id\":"));
        TestSession.waitFor(() -> adapter.getCount() > 0);
        assertEquals(firstOfPage(1), adapter.getItem(0).activeId);
    }

    @Test
    public void onlyMembersMayPublishOthersAreOfferedToApply() {
        TestSession.login("13800000001", "abc123");
        FragmentActivity host = host();
        host.findViewById(R.id.btn_add).performClick();
        // A signed-in member's add button opens the publish screen directly.
        assertEquals(ActivityPublishActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        UserPreferences.clear();
        // After clearing the preferences, the guest button on the login screen signs in again, and
        // the test waits until that sign-in is stored.
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.btn_guest).performClick();
        TestSession.waitFor(UserPreferences::isLoggedIn);
        host = host();
        // Drains every intent started while opening, so the check below sees only what the add
        // button might start.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // what the sign-in started
        }
        host.findViewById(R.id.btn_add).performClick();
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        // For the guest the add button shows a dialog instead. Its negative button starts the
        // apply screen, passing user id 1 as param_user_id.
        ActivityDetailActivityTest.tap(android.app.AlertDialog.BUTTON_NEGATIVE);
        Intent apply = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals(1, apply.getLongExtra("param_user_id", 0));
    }
}
