package com.bridazo.afterwork.module.filter;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.domain.FilterSort;
import com.bridazo.afterwork.module.main.TalenkrMainActivity;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        UserPreferences.clear2();
    }

    /** Picks an option in a list of the open menu, as a tap on its row does. */
    private static void choose(FilterFragment filter, int list, String option) {
        ListView rows = (ListView) filter.dropDownMenu.findViewById(list);
        assertTrue(rows.isShown());
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItemAtPosition(i);
            if (option.equals(item instanceof FilterSort ? ((FilterSort) item).title : item)) {
                rows.performItemClick(null, i, i);
                return;
            }
        }
        fail("no option " + option);
    }

    @Test
    public void theSecondTabNarrowsLecturersAndCoursesByTheServersOptionsAndListsThemes() {
        TestSession.login("13800000001", "abc123");
        TalenkrMainActivity main = Robolectric.buildActivity(TalenkrMainActivity.class).setup().get();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.content);
        tabs.setCurrentItem(1);
        final FilterFragment filter = (FilterFragment) tabs.getAdapter().instantiateItem(tabs, 1);
        final LecturerFilterFragment lecturers = (LecturerFilterFragment) filter.fragments.get(0);
        TestSession.waitFor(() -> filter.filterOptions != null && lecturers.adapter != null && lecturers.adapter.getData().size() == 3);
        TestSession.tap(filter.floatingAction);
        choose(filter, R.id.list, "领导力");
        TestSession.waitFor(() -> lecturers.adapter.getData().size() == 1);
        assertEquals("陈静", lecturers.adapter.getData().get(0).name);

        filter.tabLayout.getTabAt(1).select();
        final ActiveFilterFragment courses = (ActiveFilterFragment) filter.fragments.get(1);
        TestSession.waitFor(() -> courses.adapter != null && courses.adapter.getData().size() == 6);
        TestSession.tap(filter.floatingAction);
        choose(filter, R.id.right_list, "管理");
        TestSession.waitFor(() -> courses.adapter.getData().size() == 3);
        TestSession.tap(filter.floatingAction);
        choose(filter, R.id.left_list, "形式");
        choose(filter, R.id.right_list, "内训");
        TestSession.waitFor(() -> courses.adapter.getData().size() == 2);

        filter.tabLayout.getTabAt(2).select();
        final ThemeFilterFragment themes = (ThemeFilterFragment) filter.fragments.get(2);
        TestSession.waitFor(() -> themes.adapter != null && themes.adapter.getData().size() == 2);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the main screen, started on signing in
        }
        tap(themes.list, "职场软实力");
        assertEquals(1L, shadowOf(main).getNextStartedActivity().getLongExtra("param_id", 0));
    }
}
