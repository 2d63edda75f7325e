/*
 * Robolectric tests for the second tab of TalenkrMainActivity, a FilterFragment whose three child
 * fragments list lecturers, courses and themes. The first test opens the drop-down menu through
 * floatingAction, picks options with choose, and counts each tab's rows after the server applies
 * the filter. The second test copies backend records with ActiveSearchActivityTest's helpers so
 * that each tab holds more than one page. It then fills the app's background pool so that two
 * scrolls to the end happen while the next page is still loading. The finally block removes the
 * copies again.
 */
package com.bridazo.afterwork.module.filter;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.domain.FilterSort;
import com.bridazo.afterwork.module.main.TalenkrMainActivity;
import com.bridazo.afterwork.utils.task.PoolAsyncTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eventhub.backend.BackendServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.bridazo.afterwork.module.activity.ActiveSearchActivityTest.copies;
import static com.bridazo.afterwork.module.activity.ActiveSearchActivityTest.records;
import static com.bridazo.afterwork.module.activity.ActiveSearchActivityTest.scrollToEnd;
import static com.bridazo.afterwork.module.activity.ActiveSearchActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterFragmentTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
    }

    /** Picks an option in a list of the open menu, as a tap on its row does. */
    private static void choose(FilterFragment filter, int list, String option) {
        // The list is looked up inside the open drop-down menu. The isShown check fails when the
        // menu is closed.
        ListView rows = (ListView) filter.dropDownMenu.findViewById(list);
        assertTrue(rows.isShown());
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItemAtPosition(i);
            // Rows hold either FilterSort values, matched by title, or plain values, matched by
            // equality with the option.
            if (option.equals(item instanceof FilterSort ? ((FilterSort) item).title : item)) {
                rows.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no row matched, and it names the missing option.
        fail("no option " + option);
    }

    @Test
    public void theSecondTabNarrowsLecturersAndCoursesByTheServersOptionsAndListsThemes() {
        TestSession.login("13800000001", "abc123");
        TalenkrMainActivity main = Robolectric.buildActivity(TalenkrMainActivity.class).setup().get();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.content);
        tabs.setCurrentItem(1);
        // After setCurrentItem(1), instantiateItem returns the fragment already placed at position
        // 1.
        final FilterFragment filter = (FilterFragment) tabs.getAdapter().instantiateItem(tabs, 1);
        final LecturerFilterFragment lecturers = (LecturerFilterFragment) filter.fragments.get(0);
        // The lecturer tab starts with three lecturers, before any filter is applied.
        TestSession.waitFor(() -> filter.filterOptions != null && lecturers.adapter != null && lecturers.adapter.getData().size() == 3);
        TestSession.tap(filter.floatingAction);
        choose(filter, R.id.list, "领导力");
        // Picking "领导力" leaves one lecturer.
        TestSession.waitFor(() -> lecturers.adapter.getData().size() == 1);
        assertEquals("陈静", lecturers.adapter.getData().get(0).name);

        filter.tabLayout.getTabAt(1).select();
        final ActiveFilterFragment courses = (ActiveFilterFragment) filter.fragments.get(1);
        // Selecting tab 1 loads the course list, six courses without a filter.
        TestSession.waitFor(() -> courses.adapter != null && courses.adapter.getData().size() == 6);
        TestSession.tap(filter.floatingAction);
        choose(filter, R.id.right_list, "管理");
        TestSession.waitFor(() -> courses.adapter.getData().size() == 3);
        TestSession.tap(filter.floatingAction);
        // The left list picks a category, and the right list then offers its options. "形式" then
        // "内训" narrows the courses to two.
        choose(filter, R.id.left_list, "形式");
        choose(filter, R.id.right_list, "内训");
        TestSession.waitFor(() -> courses.adapter.getData().size() == 2);

        filter.tabLayout.getTabAt(2).select();
        final ThemeFilterFragment themes = (ThemeFilterFragment) filter.fragments.get(2);
        TestSession.waitFor(() -> themes.adapter != null && themes.adapter.getData().size() == 2);
        // Drains every activity started so far, so the check below reads only what the theme tap
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the main screen, started on signing in
        }
        tap(themes.list, "职场软实力");
        // Tapping the theme row starts a screen with param_id 1.
        assertEquals(1L, shadowOf(main).getNextStartedActivity().getLongExtra("param_id", 0));
    }

    /** Holds the app's five background threads until the latch returned is counted down; all earlier tasks have ended by then. */
    private static CountDownLatch holdBackgroundTasks() throws InterruptedException {
        // running reaches zero once all five tasks are inside doInBackground. held keeps them
        // there until the caller counts it down.
        final CountDownLatch running = new CountDownLatch(5), held = new CountDownLatch(1);
        for (int i = 0; i < 5; i++) {
            new PoolAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    running.countDown();
                    try {
                        held.await();
                    } catch (InterruptedException e) {
                        // An interrupt while held ends the task with an unchecked exception.
                        throw new IllegalStateException(e);
                    }
                    return null;
                }
            }.execute();
        }
        // Waits at most 10 seconds for all five tasks to be running. Only then is every background
        // thread busy, so any task queued later must wait.
        assertTrue(running.await(10, TimeUnit.SECONDS));
        return held;
    }

    /** Scrolls to the end of a list twice while its next page is still on the way, then lets that page come. */
    private static void scrollToEndTwiceWhileLoading(RecyclerView list) throws InterruptedException {
        CountDownLatch held = holdBackgroundTasks();
        // Both scrolls happen while the threads are held, so the page request from the first is
        // still pending when the second reaches the end.
        scrollToEnd(list);
        scrollToEnd(list);
        held.countDown();
        // A second hold returns only after five new tasks are running. It is released at once, and
        // the main looper is then idled to deliver the posted page results.
        holdBackgroundTasks().countDown();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for a tab's first page of ten, reaches its end twice while the next page loads, and checks that page came once. */
    private static void nextPageAddedOnce(Callable<BaseQuickAdapter> adapter, Callable<RecyclerView> list) throws Exception {
        // The adapter is read through a Callable each time, since the tab creates it only after it
        // loads.
        TestSession.waitFor(() -> adapter.call() != null && adapter.call().getData().size() == 10);
        // One idle second lets the first page settle before the list is scrolled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        scrollToEndTwiceWhileLoading(list.call());
        // Ten plus one: a second page appended twice would make the count larger than 11.
        assertEquals(11, adapter.call().getData().size());
    }

    @Test
    public void aListsEndReachedAgainWhileItsNextPageLoadsAddsThatPageOnce() throws Exception {
        // records gives the backend's stored rows by id. copies adds extra rows so that each tab
        // has more than one page.
        Map<Long, JsonObject> actives = records("actives"), themes = records("themes"), lecturers = records("lecturers");
        copies(actives, 201, "active_id", 301, 305);
        copies(lecturers, 1, "lecturer_id", 4, 11);
        copies(themes, 1, "theme_id", 3, 11);
        try {
            TestSession.login("13800000001", "abc123");
            TalenkrMainActivity main = Robolectric.buildActivity(TalenkrMainActivity.class).setup().get();
            ViewPager tabs = (ViewPager) main.findViewById(R.id.content);
            tabs.setCurrentItem(1);
            final FilterFragment filter = (FilterFragment) tabs.getAdapter().instantiateItem(tabs, 1);
            // The child fragments are read only after the filter fragment has created them.
            TestSession.waitFor(() -> filter.fragments != null);
            final LecturerFilterFragment lecturerTab = (LecturerFilterFragment) filter.fragments.get(0);
            nextPageAddedOnce(() -> lecturerTab.adapter, () -> lecturerTab.list);

            filter.tabLayout.getTabAt(1).select();
            final ActiveFilterFragment courses = (ActiveFilterFragment) filter.fragments.get(1);
            nextPageAddedOnce(() -> courses.adapter, () -> courses.list);

            filter.tabLayout.getTabAt(2).select();
            final ThemeFilterFragment all = (ThemeFilterFragment) filter.fragments.get(2);
            nextPageAddedOnce(() -> all.adapter, () -> all.list);
        } finally {
            // Removes every id above the originals, whatever the test did, so later tests see the
            // backend's normal data.
            actives.keySet().removeIf(id -> id > 300);
            themes.keySet().removeIf(id -> id > 2);
            lecturers.keySet().removeIf(id -> id > 3);
        }
    }
}
