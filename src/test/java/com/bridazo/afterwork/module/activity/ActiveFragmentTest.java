/*
 * Signs in, opens the main screen and checks its home tab. It covers the two course groups from
 * the server, a pull-to-refresh that reloads them, and the screens started by its rows, banner
 * pages and search and chat buttons. pullDown imitates the finger with three touch events sent
 * straight to the refresh layout.
 */
package com.bridazo.afterwork.module.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.domain.Course;
import com.bridazo.afterwork.module.main.TalenkrMainActivity;
import com.bridazo.afterwork.module.message.MessageActivity;
import com.bridazo.afterwork.module.user.settings.WebViewActivity;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.bridazo.afterwork.module.activity.ActiveSearchActivityTest.shown;
import static com.bridazo.afterwork.module.activity.ActiveSearchActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActiveFragmentTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
    }

    private static String started(TalenkrMainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** Pulls a list's refresh layout down as a finger does. */
    public static void pullDown(SwipeRefreshLayout refresh) {
        // All three events share one timestamp; x stays at 100 while y goes from 0 to 400, a
        // 400-pixel drag downward.
        long now = SystemClock.uptimeMillis();
        // Each step is an action and its y; the last move and the lift both sit at 400.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
        }
    }

    @Test
    public void theHomeTabShowsTheServersCoursesAndBannersRefreshesOnAPullAndOpensItsLinks() {
        TestSession.login("13800000001", "abc123");
        TalenkrMainActivity main = Robolectric.buildActivity(TalenkrMainActivity.class).setup().get();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.content);
        final ActiveFragment home = (ActiveFragment) tabs.getAdapter().instantiateItem(tabs, 0);
        // adapter is null until the first load builds it, so it is checked before its size of 2
        // groups.
        TestSession.waitFor(() -> home.adapter != null && home.adapter.getData().size() == 2);
        assertNotNull(shown(home.mListView, "公开课程"));
        assertNotNull(shown(home.mListView, "内训课程"));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the first load's spinner stops
        // The first course is kept by reference: a reload puts a new object there, so identity,
        // not content, shows that the refresh happened.
        final Course before = home.adapter.getData().get(0);
        pullDown(home.mRefresh);
        // Refreshing right after the drag shows that the gesture itself started the load.
        assertTrue(home.mRefresh.isRefreshing());
        TestSession.waitFor(() -> home.adapter.getData().get(0) != before);
        // Another second of looper time lets the spinner stop once the new data is in.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(home.mRefresh.isRefreshing());

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the main screen, started on signing in
        }
        // The row's tap opens active 201, and the first banner page opens active 202, both through
        // param_id.
        tap(home.mListView, "高效沟通的艺术");
        assertEquals(201L, shadowOf(main).getNextStartedActivity().getLongExtra("param_id", 0));
        home.banner.getChildAt(0).performClick();
        assertEquals(202L, shadowOf(main).getNextStartedActivity().getLongExtra("param_id", 0));
        // The second banner page opens a web page instead, with its address in param_url.
        home.banner.getChildAt(1).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.events.example/promo", web.getStringExtra("param_url"));
        // The search and chat buttons sit in the fragment's own view, so they are found from
        // home.getView().
        TestSession.tap(home.getView().findViewById(R.id.btn_search));
        assertEquals(ActiveSearchActivity.class.getName(), started(main));
        TestSession.tap(home.getView().findViewById(R.id.btn_chat));
        assertEquals(MessageActivity.class.getName(), started(main));
    }
}
