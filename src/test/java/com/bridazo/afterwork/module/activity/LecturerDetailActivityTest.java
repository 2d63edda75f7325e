/*
 * A single test opens lecturer 1's detail screen against the in-process backend, waits for the
 * asynchronous load, and checks the name, a course and an appraisal. It then taps a course and
 * checks which active id the started detail receives, and finally follows see_more to the full
 * appraisal list. Rows are located by their text through helpers shared with the search and
 * active-detail tests.
 */
package com.bridazo.afterwork.module.activity;

import android.content.Intent;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LecturerDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
    }

    @Test
    public void aLecturerShowsCoursesAndAppraisalsWithAllAppraisalsOneTapAway() {
        final LecturerDetailActivity lecturer = Robolectric.buildActivity(LecturerDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LecturerDetailActivity.class).putExtra("param_id", 1L)).setup().get();
        // The lecturer field is non-null only once the load response has been handled, and the
        // assertions that follow need it.
        TestSession.waitFor(() -> lecturer.lecturer != null);
        assertEquals("王磊", ((TextView) lecturer.findViewById(R.id.tv_name)).getText().toString());
        assertNotNull(ActiveSearchActivityTest.shown(lecturer.asLecturer, "高效沟通的艺术"));
        assertNotNull(ActiveSearchActivityTest.shown(lecturer.lecturerAppraise, "王老师经验丰富，互动很好。"));
        ActiveSearchActivityTest.tap(lecturer.asLecturer, "数据驱动的营销");
        // The tapped course, "数据驱动的营销", must start the active detail with id 204 as param_id.
        assertEquals(204L, shadowOf(lecturer).getNextStartedActivity().getLongExtra("param_id", 0));

        lecturer.findViewById(R.id.see_more).performClick();
        // The helper turns the intent started by see_more into a running AppraiseListActivity.
        final AppraiseListActivity all = ActiveDetailActivityTest.next(lecturer, AppraiseListActivity.class);
        // The appraisal list loads asynchronously, so the test waits until its adapter holds at
        // least one entry.
        TestSession.waitFor(() -> all.appraiseAdapter.getData().size() > 0);
        assertNotNull(ActiveSearchActivityTest.shown(all.list, "参与话题：数据驱动的营销"));
    }
}
