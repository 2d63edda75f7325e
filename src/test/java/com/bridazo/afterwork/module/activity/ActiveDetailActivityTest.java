/*
 * Drives the active detail screen against the backend, building each follow-on screen by hand.
 * open clears earlier started intents, builds the detail for an id and waits for activeInfo. next
 * builds whichever screen was asked for, from that screen's own intent. join runs the join screen
 * and replays its OK result into the detail, since screens built separately pass no results.
 * Backend state persists within a test, so reopening an id shows an earlier praise, join or
 * rating.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.domain.Appraise;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.eventhub.backend.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActiveDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
    }

    /** The detail of an active, opened as the lists open it, once its data has arrived. */
    static ActiveDetailActivity open(long id) {
        // Each call pops one recorded start; the loop ends once none is left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before (on signing in) are not this test's
        }
        final ActiveDetailActivity detail = Robolectric.buildActivity(ActiveDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActiveDetailActivity.class).putExtra("param_id", id)).setup().get();
        // activeInfo is filled from the server's answer, so the wait keeps the main looper turning
        // until it is set.
        TestSession.waitFor(() -> detail.activeInfo != null);
        return detail;
    }

    /** Starts the screen the activity just asked for, with the intent it built. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The recorded intent is reused, so the new screen sees the extras the previous screen put
        // in.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the join button and joins on the join screen, then hands its result back to the detail. */
    private static void join(ActiveDetailActivity detail) throws ReflectiveOperationException {
        TestSession.tap(detail.findViewById(R.id.tv_join));
        final JoinActivity join = next(detail, JoinActivity.class);
        tapJoin(join);
        // The join screen finishes after a successful join, so isFinishing marks the request as
        // done.
        TestSession.waitFor(join::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());
        // The detail's pending request is answered with RESULT_OK and an empty intent, which runs
        // its result handling as a real return would.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
    }

    /** Taps join on the join screen, which ignores a tap within half a second of the last (by a clock each test starts again). */
    private static void tapJoin(JoinActivity join) {
        TestSession.tap(join.findViewById(R.id.btn_join));
    }

    private static String joinLabel(ActiveDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.tv_join)).getText().toString();
    }

    @Test
    public void aFreeActiveIsPraisedJoinedAndCancelledFromItsDetail() throws ReflectiveOperationException {
        TestSession.login("13800000001", "abc123");
        final ActiveDetailActivity detail = open(201);
        assertEquals("高效沟通的艺术", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("免费", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("报名", joinLabel(detail));
        // The wallet shown with the active must match the total from the wallet API.
        assertEquals((int) AfterWorkApi.getWalletInfo().data.total, detail.activeInfo.wallet);

        TestSession.tap(detail.findViewById(R.id.iv_like));
        TestSession.waitFor(() -> detail.activeInfo.isPraised);
        // A fresh open of 201 checks that the praise reached the server, not just the local field.
        assertTrue(open(201).activeInfo.isPraised);
        TestSession.tap(detail.findViewById(R.id.iv_like));
        TestSession.waitFor(() -> !detail.activeInfo.isPraised);
        assertFalse(open(201).activeInfo.isPraised);

        // The share tap must start no screen, or next() inside join would take its intent instead
        // of the join screen's.
        TestSession.tap(detail.findViewById(R.id.btn_share));
        join(detail);
        TestSession.waitFor(() -> "取消报名".equals(joinLabel(detail)));
        // The join count of 1 comes back from the server once the result has been handled.
        assertEquals(1, detail.activeInfo.joinCount);
        TestSession.tap(detail.findViewById(R.id.tv_join));
        TestSession.waitFor(() -> "报名".equals(joinLabel(detail)));
        // A fresh load confirms that the cancel reached the server.
        assertFalse(open(201).activeInfo.isJoined);
    }

    @Test
    public void itsJoinedUsersQrLecturerAndThemeOpenFromTheDetail() {
        TestSession.login("13800000001", "abc123");
        ActiveDetailActivity detail = open(204);

        TestSession.tap(detail.findViewById(R.id.ll_join_users));
        final JoinedUserActivity joined = next(detail, JoinedUserActivity.class);
        TestSession.waitFor(() -> !joined.userAdapter.getData().isEmpty());
        // The row is tapped through the shared helper, which climbs to its clickable ancestor;
        // that user has id 3.
        ActiveSearchActivityTest.tap(joined.list, "李娜 | 人力资源");
        assertEquals(3L, shadowOf(joined).getNextStartedActivity().getLongExtra("PARAM_USER_ID", 0));

        TestSession.tap(detail.findViewById(R.id.iv_qr));
        assertTrue(next(detail, ActiveQrActivity.class).qrBitmap != null);
        TestSession.tap(detail.findViewById(R.id.see_more));
        // see_more and the theme row both pass id 1 as param_id for active 204.
        assertEquals(1L, shadowOf(detail).getNextStartedActivity().getLongExtra("param_id", 0));
        TestSession.tap(detail.findViewById(R.id.ll_theme));
        Intent theme = shadowOf(detail).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals(1L, theme.getLongExtra("param_id", 0));
    }

    @Test
    public void aStartedJoinedActiveIsRatedForItselfAndItsLecturer() throws ReflectiveOperationException {
        TestSession.login("13800000001", "abc123");
        final ActiveDetailActivity detail = open(204);
        join(detail);
        // For active 204 the joined label is 评价 rather than 取消报名, so the button now opens rating.
        TestSession.waitFor(() -> "评价".equals(joinLabel(detail)));

        TestSession.tap(detail.findViewById(R.id.tv_join));
        final ActiveRateActivity rate = next(detail, ActiveRateActivity.class);
        EditText text = (EditText) rate.findViewById(R.id.rating_edit);
        text.setText("太短了");
        TestSession.tap(rate.findViewById(R.id.rating_submit));
        // This toast is there straight after the tap, while the star check below has to be waited
        // for.
        assertEquals("评价内容不能少于20字", ShadowToast.getTextOfLatestToast());
        // The review is 26 characters, over the 20 minimum, so the refusal that follows is for the
        // missing rating.
        String review = "讲得清楚，案例贴近工作，数据分析的方法马上就能用上。";
        text.setText(review);
        TestSession.tap(rate.findViewById(R.id.rating_submit));
        TestSession.waitFor(() -> "请先打分".equals(ShadowToast.getTextOfLatestToast()));

        ((SimpleRatingBar) rate.findViewById(R.id.rating_bar)).setRating(4);
        // With both stars and text valid, the screen saves the rating and finishes with RESULT_OK.
        TestSession.tap(rate.findViewById(R.id.rating_submit));
        TestSession.waitFor(rate::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());
        assertEquals("已结束", joinLabel(open(204)));
        // The lecturer's first appraise must be this one, carrying the review, the active's title
        // and the 4 stars.
        Appraise latest = AfterWorkApi.getLecturerAppraise(1).data.appraises.get(0);
        assertEquals(review, latest.content);
        assertEquals("数据驱动的营销", latest.activeTitle);
        assertEquals(4f, latest.star, 0);
    }

    @Test
    public void joiningAFullActiveShowsTheServersMessage() throws ReflectiveOperationException {
        TestSession.login("13800000001", "abc123");
        ActiveDetailActivity detail = open(205);
        TestSession.tap(detail.findViewById(R.id.tv_join));
        final JoinActivity join = next(detail, JoinActivity.class);
        tapJoin(join);
        // Active 205 is full, so the server refuses the join and its message appears as a toast
        // while the join screen stays open.
        TestSession.waitFor(() -> "报名人数已满".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(join.isFinishing());
    }

    @Test
    public void aLecturerWithNoAreasShowsOnTheDetailAndOnTheirOwnScreen() throws Exception {
        // records returns the server's live map, so removing the area field changes what the
        // server sends until the finally block adds it back.
        JsonObject wang = ActiveSearchActivityTest.records("lecturers").get(1L);
        JsonElement area = wang.remove("area");
        try {
            // This test has no login: the detail and lecturer screens load without a session.
            ActiveDetailActivity detail = open(201);
            assertEquals("王磊", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
            TestSession.tap(detail.findViewById(R.id.see_more));
            final LecturerDetailActivity lecturer = next(detail, LecturerDetailActivity.class);
            TestSession.waitFor(() -> lecturer.lecturer != null);
            assertEquals("王磊", ((TextView) lecturer.findViewById(R.id.tv_name)).getText().toString());
        } finally {
            wang.add("area", area);
        }
    }
}
