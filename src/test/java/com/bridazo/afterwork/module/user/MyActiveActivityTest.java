/*
 * Checks the screen that lists the signed-in account's actives in tabs, where each tab is a
 * MyActiveFragment with its own adapter. setUp signs in a fixed account on the local backend.
 * titles collects the titles held by one tab's adapter, so the waits and checks read loaded data
 * rather than views. Rows and tab labels are tapped by their visible text with the shared tap
 * helper.
 */
package com.bridazo.afterwork.module.user;

import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.domain.ActivityItem;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyActiveActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        TestSession.login("13800000002", "abc123");
    }

    /**
     * tab indexes my.fragments directly; the cast holds only while each tab is a MyActiveFragment.
     */
    private static List<String> titles(MyActiveActivity my, int tab) {
        List<String> titles = new ArrayList<>();
        for (ActivityItem item : ((MyActiveFragment) my.fragments.get(tab)).adapter.getData()) {
            titles.add(item.title);
        }
        return titles;
    }

    @Test
    public void theUsersActivesAreListedByTabAndOpenTheirDetail() {
        MyActiveActivity my = Robolectric.buildActivity(MyActiveActivity.class).setup().get();
        // Loading is asynchronous, so the first tab is polled until it has any title.
        TestSession.waitFor(() -> !titles(my, 0).isEmpty());
        assertTrue(titles(my, 0).containsAll(Arrays.asList("数据驱动的营销", "新经理的第一课")));
        tap(my.fragments.get(0).getView(), "新经理的第一课");
        // A tapped active opens with its id in the "param_id" long extra.
        assertEquals(205L, shadowOf(my).getNextStartedActivity().getLongExtra("param_id", 0));

        tap(my.tabLayout, "我企业的");
        // The third tab (index 2) loads only after its label is tapped, so it is waited on
        // separately.
        TestSession.waitFor(() -> !titles(my, 2).isEmpty());
        assertTrue(titles(my, 2).containsAll(Arrays.asList("团队管理实战", "招聘面试技巧")));
        // A title from the first tab must be absent here, showing that each tab keeps its own
        // data.
        assertFalse(titles(my, 2).contains("新经理的第一课"));
    }
}
