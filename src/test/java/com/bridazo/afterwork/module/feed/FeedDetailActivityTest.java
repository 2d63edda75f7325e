/*
 * Tests of the feed detail screen against the in-process backend. Setup uses NetApi calls as a
 * chosen user to publish feeds and post comments, and the screen then drives praising, listing
 * praisers, commenting, replying, deleting your own comments and feeds, refusing empty comments,
 * and offering report rather than delete on other users' feeds. The helpers open a feed and wait
 * until it is usable, unwrap the comment adapter, submit a comment and tap a comment row, while
 * the state each test builds lives in the backend.
 */
package com.bridazo.afterwork.module.feed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.user.UserAdapter;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.feeds.FeedInfo;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
    }

    /** A new feed of the signed-in user, as the publish screen posts it. */
    private static long newFeed(String content) {
        assertTrue(NetApi.publishFeed(content, false, "", "").isOK());
        // Reads page 1 with a page size of 1 of the user's published feeds and takes its id. This
        // relies on the newest feed being listed first.
        return NetApi.getFeedList(UserPreferences.getUserId(), FeedTimelineFragment.TYPE_PUBLISHED, "", 1, 1).data.feedInfos[0].feedId;
    }

    private static FeedDetailActivity open(long feedId) {
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                new Intent().putExtra("param_feed_id", feedId)).setup().get();
        // The submit button gets a listener only once the feed has loaded. Also accepting a
        // finishing screen lets open() return for a deleted feed, which the delete test needs.
        TestSession.waitFor(() -> detail.findViewById(R.id.btn_submit).hasOnClickListeners() || detail.isFinishing());
        return detail;
    }

    private static FeedDetailAdapter comments(FeedDetailActivity detail) {
        ListView list = (ListView) detail.findViewById(R.id.list);
        // Headers wrap the adapter, so the FeedDetailAdapter is taken from inside the
        // HeaderViewListAdapter.
        return (FeedDetailAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static void comment(FeedDetailActivity detail, String text) {
        ((EditText) detail.findViewById(R.id.edit_content)).setText(text);
        detail.findViewById(R.id.btn_submit).performClick();
    }

    private static void tapComment(FeedDetailActivity detail, int index) {
        ListView list = (ListView) detail.findViewById(R.id.list);
        // Positions include the headers, so comment index 0 maps to the first row after them.
        list.performItemClick(null, index + list.getHeaderViewsCount(), 0);
        // Lets the click's effects, such as the reply hint, take hold before the test reads them.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aFeedIsPraisedCommentedRepliedToAndItsPraisersListed() {
        // The second user writes the feed and its first comment. The test then switches to the
        // first user, so the praise, comment and reply all come from someone other than the
        // author.
        TestSession.login("13800000002", "abc123");
        long feedId = newFeed("今晚有人一起跑步吗");
        assertTrue(NetApi.doComment(feedId, "七点公园门口", 0).isOK());
        TestSession.login("13800000001", "abc123");
        FeedDetailActivity detail = open(feedId);
        assertEquals("今晚有人一起跑步吗", ((TextView) detail.findViewById(R.id.text_content)).getText().toString());
        FeedDetailAdapter comments = comments(detail);
        assertEquals(1, comments.getCount());

        detail.findViewById(R.id.btn_like).performClick();
        // The like count updates asynchronously to "赞 1".
        TestSession.waitFor(() -> "赞 1".equals(((TextView) detail.findViewById(R.id.text_like_count)).getText().toString()));
        detail.findViewById(R.id.text_like_count).performClick();
        Intent likes = shadowOf(detail).getNextStartedActivity();
        assertEquals(FeedLikeActivity.class.getName(), likes.getComponent().getClassName());
        FeedLikeActivity likeScreen = Robolectric.buildActivity(FeedLikeActivity.class, likes).setup().get();
        ListView likeList = (ListView) likeScreen.findViewById(R.id.list);
        UserAdapter praisers = (UserAdapter) ((HeaderViewListAdapter) likeList.getAdapter()).getWrappedAdapter();
        TestSession.waitFor(() -> praisers.getCount() == 1);
        // The single praiser must be user 2, the signed-in user who just praised.
        assertEquals(2, praisers.getItem(0).userId);
        assertEquals("张伟", praisers.getItem(0).user.nickName);

        // btn_comment opens the comment input before text is typed.
        detail.findViewById(R.id.btn_comment).performClick();
        comment(detail, "我也去");
        TestSession.waitFor(() -> comments.getCount() == 2);
        assertEquals("我也去", comments.getFeedComment(1).content);

        // Tapping the author's comment switches the input to reply mode, and the hint names the
        // comment's author.
        tapComment(detail, 0);
        assertEquals("回复李娜", ((EditText) detail.findViewById(R.id.edit_content)).getHint().toString());
        comment(detail, "带上水");
        TestSession.waitFor(() -> comments.getCount() == 3);
        ListView list = (ListView) detail.findViewById(R.id.list);
        TextView name = (TextView) comments.getView(2, null, list).findViewById(R.id.text_comment_display_name);
        // A reply's display name joins the replier and the replied-to user as "A回B：", unlike the
        // plain name shown for an ordinary comment.
        assertEquals("张伟回李娜：", name.getText().toString());
    }

    @Test
    public void ownCommentsAndOwnFeedsAreDeleted() {
        TestSession.login("13800000001", "abc123");
        long feedId = newFeed("要删掉的动态");
        assertTrue(NetApi.doComment(feedId, "要删掉的评论", 0).isOK());
        FeedDetailActivity detail = open(feedId);
        ListView list = (ListView) detail.findViewById(R.id.list);
        // A long-press on the first comment row, which is your own, must be consumed and open a
        // confirmation dialog.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0));
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the comment disappears from the adapter once the delete response
        // arrives.
        TestSession.waitFor(() -> comments(detail).getCount() == 0);
        // When no comments are left, the backend returns null rather than an empty list.
        assertEquals(null, NetApi.getCommentList(feedId, 1, 20).data.comments);

        detail.findViewById(R.id.btn_more).performClick();
        ShadowLooper.idleMainLooper();
        ListView items = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // On your own feed, item 1 of the more menu is "删除".
        assertEquals("删除", items.getAdapter().getItem(1).toString());
        items.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete finishes the screen, and the backend then reports the feed as
        // missing.
        TestSession.waitFor(detail::isFinishing);
        assertEquals("动态不存在", NetApi.getFeedInfo(feedId).status.msg);

        // Opening a deleted feed finishes the screen at once and shows an invalid-feed toast.
        FeedDetailActivity gone = open(feedId);
        assertTrue(gone.isFinishing());
        assertEquals("无效的动态", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyCommentIsRefusedAndOthersFeedsOfferReportNotDelete() {
        TestSession.login("13800000001", "abc123");
        // Feed 1 belongs to another user, which is why its more menu must offer report.
        FeedDetailActivity detail = open(1);
        int before = comments(detail).getCount();
        detail.findViewById(R.id.btn_comment).performClick();
        comment(detail, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        FeedInfo feed = NetApi.getFeedInfo(1).data;
        // The backend's comment count is unchanged, so the empty comment was never sent.
        assertEquals(before, feed.commentCount);

        detail.findViewById(R.id.btn_more).performClick();
        ShadowLooper.idleMainLooper();
        ListView items = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // On another user's feed, item 1 of the menu is "举报" rather than delete, and opening the
        // menu does not close the screen.
        assertEquals("举报", items.getAdapter().getItem(1).toString());
        assertFalse(detail.isFinishing());
    }
}
