/*
 * Tests for theme 2's course list and for the training application started from the in-house
 * course 203. The first test checks the title, the three courses, and the id passed when a course
 * is tapped. The second checks that the detail screen offers training in place of join, and that
 * the application form checks the headcount and then the phone number before it submits and
 * finishes with RESULT_OK.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
    }

    @Test
    public void aThemeListsItsCourses() {
        final ThemeDetailActivity theme = Robolectric.buildActivity(ThemeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThemeDetailActivity.class).putExtra("param_id", 2L)).setup().get();
        // The theme field is set only after the asynchronous load, and the title and list depend
        // on it.
        TestSession.waitFor(() -> theme.theme != null);
        assertEquals("管理者成长", ((TextView) theme.findViewById(R.id.tv_title)).getText().toString());
        // Theme 2 is expected to list exactly three courses.
        assertEquals(3, theme.list.getAdapter().getItemCount());
        ActiveSearchActivityTest.tap(theme.list, "团队管理实战");
        // Tapping "团队管理实战" must start the detail screen with param_id 203.
        assertEquals(203L, shadowOf(theme).getNextStartedActivity().getLongExtra("param_id", 0));
    }

    @Test
    public void anInHouseCourseTakesATrainingApplicationWithAPhoneAndAHeadcount() {
        TestSession.login("13800000002", "abc123");
        ActiveDetailActivity detail = ActiveDetailActivityTest.open(203);
        // Course 203 shows tv_training and hides tv_join, so an in-house course can only be
        // applied for, not joined.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_training).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_join).getVisibility());
        TestSession.tap(detail.findViewById(R.id.tv_training));
        final TrainingOrderApplyActivity apply = ActiveDetailActivityTest.next(detail, TrainingOrderApplyActivity.class);
        // The phone field is pre-filled with the logged-in user's number.
        assertEquals("13800000002", apply.phone.getText().toString());

        TestSession.tap(apply.findViewById(R.id.btn_sure));
        // Because the phone is already filled in, the empty headcount is what fails first.
        assertEquals("请输入培训人数", ShadowToast.getTextOfLatestToast());
        apply.phone.setText("1380000");
        ((EditText) apply.findViewById(R.id.et_training_count)).setText("20");
        TestSession.tap(apply.findViewById(R.id.btn_sure));
        // A 7-digit phone number is refused even with a valid headcount of 20, and the form stays
        // open.
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());

        apply.phone.setText("13800000002");
        // The company is filled in as well before the valid submit.
        apply.company.setText("云帆咨询");
        TestSession.tap(apply.findViewById(R.id.btn_sure));
        // The submit is asynchronous; the form finishes only after the backend accepts it.
        TestSession.waitFor(apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
    }
}
