/*
 * Robolectric tests for the activity detail screen, plus helpers that the other test classes in
 * this package import. open() builds the screen from an id extra, and loaded() polls until the
 * active_tag view is visible. text() reads a TextView, and tap() drives the dialog shown last:
 * either an alert button, or an item of the ListView that find() locates by a depth-first search
 * of the dialog's views. The tests run against the local backend, sign in through TestSession, and
 * compare what the screen shows with what NetApi reads back, so each action is checked both on
 * screen and on the server.
 */
package com.bridazo.afterwork.module.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.activity.ActivityInfo;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts the backend and clears the stored preferences before it signs in.
        BackendServer.start();
        UserPreferences.clear();
    }

    /** The detail screen opened by id, as a notification opens it, once its info has loaded. */
    static ActivityDetailActivity open(long activeId) {
        // Builds and sets up the screen with only the id extra, then blocks until the detail page
        // is shown.
        return loaded(Robolectric.buildActivity(ActivityDetailActivity.class,
                new Intent().putExtra(ActivityDetailActivity.PARAM_ACTIVE_ID, activeId)).setup().get());
    }

    /** The detail screen once its detail page has shown the loaded info. */
    static ActivityDetailActivity loaded(final ActivityDetailActivity screen) {
        // The screen loads its info asynchronously. The active_tag view exists and turns visible
        // only once the detail page is filled, so waiting on it means the text views below hold
        // loaded values.
        TestSession.waitFor(() -> screen.findViewById(R.id.active_tag) != null
                && screen.findViewById(R.id.active_tag).getVisibility() == View.VISIBLE);
        return screen;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps an item of the list dialog on show, or a button (a negative index: -1 positive) of the alert on show. */
    static void tap(int item) {
        // The main looper is idled first so a dialog posted by the last click is showing, and
        // again afterwards so the click's handler has run before the caller checks anything.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Negative values are AlertDialog button constants (BUTTON_POSITIVE is -1, BUTTON_NEGATIVE
        // is -2), and zero or more is a list position.
        if (item < 0) {
            ((AlertDialog) dialog).getButton(item).performClick();
        } else {
            // A list dialog's ListView sits somewhere inside the decor view, so find() searches
            // for it. The child at the same index is passed as the clicked view, which assumes the
            // item is among the visible children.
            ListView list = find((ViewGroup) dialog.getWindow().getDecorView());
            list.performItemClick(list.getChildAt(item), item, 0);
        }
        ShadowLooper.idleMainLooper();
    }

    private static ListView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Depth-first: a ListView child is returned at once, a nested ViewGroup is searched,
            // and any other view yields null so the loop moves on.
            ListView list = child instanceof ListView ? (ListView) child : child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (list != null) {
                return list;
            }
        }
        // No ListView anywhere under the group; tap() would then fail when it uses the result.
        return null;
    }

    private static ActivityInfo info(long activeId) {
        // Reads the activity as the server now holds it for the signed-in member, independent of
        // the screen.
        return NetApi.getActivityInfo(activeId).data;
    }

    @Test
    public void aMemberLikesJoinsAndCancelsAnActivity() {
        TestSession.login("13800000001", "abc123");
        // Seeded activity 1001 is free with a limit of 30, which the three texts below confirm.
        ActivityDetailActivity screen = open(1001);
        assertEquals("星河大厦", text(screen, R.id.text_address));
        assertEquals("限30人", text(screen, R.id.text_count_limit));
        assertEquals("免费", text(screen, R.id.text_fee));
        // The praise count is read before liking, so the next check proves the like added exactly
        // one.
        long praises = info(1001).praiseCount;

        screen.findViewById(R.id.btn_like).performClick();
        TestSession.waitFor(() -> info(1001).isPraised);
        assertEquals(praises + 1, info(1001).praiseCount);
        // The server already shows the like, and idling the looper lets the screen's callback
        // relabel the button.
        ShadowLooper.idleMainLooper();
        assertEquals("取消赞", text(screen, R.id.btn_like));
        screen.findViewById(R.id.btn_like).performClick();
        TestSession.waitFor(() -> !info(1001).isPraised);

        // The join button starts JoinActivity. The test builds it from that intent, and for this
        // free activity one click joins and finishes it.
        screen.findViewById(R.id.btn_join).performClick();
        Intent toJoin = shadowOf(screen).getNextStartedActivity();
        JoinActivity join = Robolectric.buildActivity(JoinActivity.class, toJoin).setup().get();
        join.findViewById(R.id.btn_join).performClick();
        TestSession.waitFor(join::isFinishing);
        assertTrue(info(1001).isJoined);
        // Robolectric does not route a finished activity's result back, so it is delivered by
        // hand. The screen then relabels the join button as joined.
        shadowOf(screen).receiveResult(toJoin, Activity.RESULT_OK, new Intent());
        TestSession.waitFor(() -> "已报名".equals(text(screen, R.id.btn_join)));

        screen.findViewById(R.id.btn_more).performClick();
        // For a joined member the second item (index 1) of the more menu cancels the sign-up,
        // checked on the server and then on the button label.
        tap(1);
        TestSession.waitFor(() -> !info(1001).isJoined);
        ShadowLooper.idleMainLooper();
        assertEquals("我要报名", text(screen, R.id.btn_join));
    }

    @Test
    public void aPaidActivityIsJoinedThroughItsOrderAndShowsJoinedOncePaid() {
        TestSession.login("13800000002", "abc123");
        // A second member creates the activity and sets fee type id 3 with a fee of 5000. The
        // screen shows 50.00, so the fee is held in hundredths.
        long paid = NetApi.newActive("付费沙龙", "", 2).data.activeId;
        HashMap<String, String> fee = new HashMap<>();
        fee.put("active_fee_type_id", "3");
        fee.put("fee", "5000");
        assertTrue(NetApi.updateActiveInfo(paid, fee).isOK());
        TestSession.login("13800000001", "abc123");
        ActivityDetailActivity screen = open(paid);
        assertEquals("50.00元", text(screen, R.id.text_fee));

        screen.findViewById(R.id.btn_join).performClick();
        Intent toJoin = shadowOf(screen).getNextStartedActivity();
        JoinActivity join = Robolectric.buildActivity(JoinActivity.class, toJoin).setup().get();
        ((RadioGroup) join.findViewById(R.id.pay_group)).check(R.id.aliPay);
        // PayTask is told to report a paid order. The finally block turns it back off even when
        // the wait times out, so later tests get the default behaviour.
        PayTask.setPaidForTest(true);
        try {
            join.findViewById(R.id.btn_join).performClick();
            TestSession.waitFor(join::isFinishing);
        } finally {
            PayTask.setPaidForTest(false);
        }
        // isPaid comes back from the server as the string "true", not a boolean.
        assertEquals("true", info(paid).isPaid);
        shadowOf(screen).receiveResult(toJoin, Activity.RESULT_OK, new Intent());
        TestSession.waitFor(() -> "已报名".equals(text(screen, R.id.btn_join)));
    }

    @Test
    public void theMapJoinedPeopleAndQrOpenForTheActivity() {
        TestSession.login("13800000001", "abc123");
        ActivityDetailActivity screen = open(1001);

        screen.findViewById(R.id.btn_address).performClick();
        // The address button starts MapActivity with the place name as title and the coordinates
        // as extras; the latitude is checked to 1e-9.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("星河大厦", text(map, R.id.title));
        assertEquals(39.98, map.getIntent().getDoubleExtra(MapActivity.PARAM_LAT, 0), 1e-9);

        screen.findViewById(R.id.btn_join_people).performClick();
        JoinedPeopleListActivity people = Robolectric.buildActivity(JoinedPeopleListActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) people.findViewById(R.id.list);
        // Waits until the adapter holds more than its header and footer rows, then reads the first
        // real row, expected to be user 3.
        TestSession.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(3, ((com.bridazo.afterwork.network.model.users.UserRef) list.getAdapter().getItem(list.getHeaderViewsCount())).userId);

        screen.findViewById(R.id.btn_qr).performClick();
        ActiveQrActivity qr = Robolectric.buildActivity(ActiveQrActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // Only that the QR screen opens and stays open is checked here.
        assertFalse(qr.isFinishing());
    }

    @Test
    public void theCreatorSharesEditsAndDeletesTheirActivityAndAFailedDeleteSaysSo() {
        TestSession.login("13800000001", "abc123");
        long kept = NetApi.newActive("删不掉的活动", "", 1).data.activeId;
        long gone = NetApi.newActive("要删的活动", "", 1).data.activeId;
        // This screen is built from a full ActivityInfo under the "data" extra instead of an id,
        // then waited on like the others.
        ActivityDetailActivity screen = Robolectric.buildActivity(ActivityDetailActivity.class,
                new Intent().putExtra("data", info(gone))).setup().get();
        loaded(screen);

        screen.findViewById(R.id.btn_more).performClick();
        // Item 0 of the more menu is tapped and nothing about it is checked. Item 1 must start
        // ActivityPublishActivity with this activity's info as the edit extra.
        tap(0);
        screen.findViewById(R.id.btn_more).performClick();
        tap(1);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityPublishActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(gone, ((ActivityInfo) edit.getSerializableExtra(ActivityPublishActivity.PARAM_EDIT)).activeId);
        // The edit is made on the server directly. The "activity_publish_end" local broadcast then
        // makes the open screen reload and show the new title and start time.
        HashMap<String, String> edited = new HashMap<>();
        edited.put("title", "改过的活动");
        edited.put("start_at", "2031-01-02 18:30");
        assertTrue(NetApi.updateActiveInfo(gone, edited).isOK());
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("activity_publish_end"));
        TestSession.waitFor(() -> "改过的活动".equals(text(screen, R.id.text_display_name)));
        assertEquals("2031-01-02 18:30", text(screen, R.id.text_time));

        screen.findViewById(R.id.btn_more).performClick();
        // Item 2 followed by confirming deletes the activity. The screen finishes, and the server
        // then answers with its not-found message.
        tap(2);
        tap(AlertDialog.BUTTON_POSITIVE);
        TestSession.waitFor(screen::isFinishing);
        assertEquals("活动不存在", NetApi.getActivityInfo(gone).status.msg);

        ActivityDetailActivity other = open(kept);
        // The other activity is deleted behind the screen's back, so the delete from the menu
        // fails. A result dialog shows the failure text and the screen stays open.
        assertTrue(NetApi.delActive(kept).isOK());
        other.findViewById(R.id.btn_more).performClick();
        tap(2);
        tap(AlertDialog.BUTTON_POSITIVE);
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_result) != null);
        assertEquals("删除失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_result)).getText().toString());
        assertFalse(other.isFinishing());
    }

    @Test
    public void refusalsShowTheirReasonAndOpenNothing() {
        TestSession.login("13800000001", "abc123");
        ActivityDetailActivity full = open(1002);
        // Drains every intent started while opening, so the null check below sees only what the
        // join click might start.
        while (shadowOf(full).getNextStartedActivity() != null) {
            // what the sign-in started
        }
        // Seeded activity 1002 is full, so joining shows a toast and starts no screen.
        full.findViewById(R.id.btn_join).performClick();
        assertEquals("报名人数已满", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(full).getNextStartedActivity());

        // Liking on the server first makes the screen's own like refused with a toast, and the
        // button keeps its unliked label. The like is then withdrawn on the server.
        assertTrue(NetApi.doLikeActivity(1002, true).isOK());
        full.findViewById(R.id.btn_like).performClick();
        TestSession.waitFor(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("赞", text(full, R.id.btn_like));
        assertTrue(NetApi.doLikeActivity(1002, false).isOK());

        // An id the server does not know makes the screen show a toast and finish.
        ActivityDetailActivity unknown = Robolectric.buildActivity(ActivityDetailActivity.class,
                new Intent().putExtra(ActivityDetailActivity.PARAM_ACTIVE_ID, 999999L)).setup().get();
        TestSession.waitFor(unknown::isFinishing);
        assertEquals("无效的活动", ShadowToast.getTextOfLatestToast());
    }
}
