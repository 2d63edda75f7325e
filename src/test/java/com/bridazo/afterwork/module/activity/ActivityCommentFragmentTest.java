/*
 * Robolectric tests for the comment tab of the activity detail screen, run against the local
 * backend. Each test signs in through TestSession, seeds data with NetApi, then opens the screen
 * with comments(). That helper waits for the detail info through ActivityDetailActivityTest.loaded
 * and switches to the comments tab. The test then drives the list, edit box and submit button,
 * polling with TestSession.waitFor because posting and reloading finish asynchronously. count()
 * asks the server directly, so the checks cover what was stored and not only what the list shows.
 */
package com.bridazo.afterwork.module.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.network.NetApi;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bridazo.afterwork.module.activity.ActivityDetailActivityTest.loaded;
import static com.bridazo.afterwork.module.activity.ActivityDetailActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityCommentFragmentTest {

    @Before
    public void setUp() throws Exception {
        // The backend is started and the stored preferences cleared before every test, so each
        // test signs in for itself.
        BackendServer.start();
        UserPreferences.clear();
    }

    /** The comment tab of the activity's detail screen. */
    private static ActivityDetailActivity comments(long activeId) {
        ActivityDetailActivity screen = loaded(Robolectric.buildActivity(ActivityDetailActivity.class,
                new Intent().putExtra(ActivityDetailActivity.PARAM_ACTIVE_ID, activeId)).setup().get());
        // The tab is switched only after loaded() has seen the detail info, so the comment list
        // exists when the caller looks it up.
        screen.findViewById(R.id.radio_comments).performClick();
        return screen;
    }

    private static ActivityCommentAdapter adapter(ListView list) {
        // The list carries header views, so its adapter is a HeaderViewListAdapter. Unwrapping it
        // gives the comment adapter, whose position 0 is the first comment and not a header.
        return (ActivityCommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static int count(long activeId) {
        // Reads page 1 with a page size of 100 straight from the server, which is enough to count
        // every comment these tests create (at most 22).
        return NetApi.getActivityCommentList(activeId, 1, 100).data.commentInfos.length;
    }

    @Test
    public void aMemberCommentsRepliesAndDeletesTheirComment() {
        // Another member posts 21 comments, so the first page is full and one comment is left for
        // a later page.
        TestSession.login("13800000002", "abc123");
        long id = NetApi.newActive("评论多的活动", "", 1).data.activeId;
        for (int i = 1; i <= 21; i++) {
            NetApi.doCommentActivity(id, 0, "评论" + i);
        }
        TestSession.login("13800000001", "abc123");
        ActivityDetailActivity screen = comments(id);
        final ListView list = (ListView) screen.findViewById(R.id.list);
        final ActivityCommentAdapter adapter = adapter(list);
        // 21 comments exist but one page holds 20, and item 0 is the last one posted.
        TestSession.waitFor(() -> adapter.getCount() == 20);
        assertEquals("评论21", adapter.getItem(0).content);

        EditText edit = (EditText) screen.findViewById(R.id.edit_content);
        edit.setText("我也来");
        screen.findViewById(R.id.btn_submit).performClick();
        // A newly sent comment appears at the top of the reloaded list.
        TestSession.waitFor(() -> "我也来".equals(adapter.getItem(0).content));

        // Position headers + 1 is the second comment. Clicking it turns the next submit into a
        // reply to that comment's author, named in the hint.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertEquals("回复李娜", edit.getHint().toString());
        edit.setText("几点开始？");
        screen.findViewById(R.id.btn_submit).performClick();
        TestSession.waitFor(() -> "几点开始？".equals(adapter.getItem(0).content));
        // The reply carries the target user's id, its name line joins both members' names, and the
        // hint is cleared once the reply is sent.
        assertEquals(3, adapter.getItem(0).targetUserId);
        assertEquals("张伟回李娜：", ((TextView) adapter.getView(0, null, list).findViewById(R.id.text_name)).getText().toString());
        assertEquals("", edit.getHint().toString());

        // A long click on the first row (the reply) must be handled. Confirming with the positive
        // button deletes it, so the plain comment is on top again.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0));
        tap(AlertDialog.BUTTON_POSITIVE);
        TestSession.waitFor(() -> "我也来".equals(adapter.getItem(0).content));
        // 21 seeded plus 1 plain comment gives 22, which shows the reply is gone from the server.
        assertEquals(22, count(id));
    }

    @Test
    public void anEmptyCommentIsRefusedAndAFailedOneKeepsTheDraft() {
        TestSession.login("13800000001", "abc123");
        long id = NetApi.newActive("很快就删的活动", "", 1).data.activeId;
        ActivityDetailActivity screen = comments(id);

        // Submitting with an empty box only shows a toast, and nothing reaches the server.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(id));

        // Deleting the activity on the server makes the next submit fail. A result dialog shows
        // the network error and the typed draft stays in the box.
        NetApi.delActive(id);
        EditText edit = (EditText) screen.findViewById(R.id.edit_content);
        edit.setText("还在吗");
        screen.findViewById(R.id.btn_submit).performClick();
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_result) != null);
        assertEquals("网络连接失败，请稍后再试",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_result)).getText().toString());
        assertEquals("还在吗", edit.getText().toString());
    }
}
