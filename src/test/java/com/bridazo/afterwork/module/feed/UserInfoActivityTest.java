/*
 * Robolectric tests for a user's profile page, run against the local backend. The page is opened
 * with the user object taken from feed 1, just as a timeline would pass it. Tests check the page's
 * cards, activities and feeds, follow and unfollow through the button and the more menu, and
 * shield the user from the menu. Follow state is checked on the server through the follow lists.
 * signInAsNewUser and signInByCode are public static, and FeedTimelineFragmentTest calls
 * signInAsNewUser to get an author with no earlier feeds.
 */
package com.bridazo.afterwork.module.feed;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.TalenkrApp;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.user.FeedOtherPublishedActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.NetApi;
import com.bridazo.afterwork.network.model.feeds.FeedInfo;
import com.bridazo.afterwork.network.model.users.User;
import com.bridazo.afterwork.network.model.users.UserRef;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * Added to the time-based number so that two sign-ins within the same microsecond still get
     * different mobiles.
     */
    private static int newUsers;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
    }

    /** Signs in a new user by SMS code, so that what the test does stays with that user. */
    public static long signInAsNewUser() {
        // "137" plus 8 digits gives 11 digits. If (nanoTime / 1000 + newUsers) % 100000000 is 42,
        // the mobile is "13700000042".
        String mobile = "137" + String.format("%08d", (System.nanoTime() / 1000 + newUsers++) % 100000000);
        signInByCode(mobile);
        // Reads the id back from the preferences that the login data was just saved into.
        return UserPreferences.getUserId();
    }

    /** Signs in with a code sent to the phone, as a user without a password does. */
    public static void signInByCode(String mobile) {
        AfterWorkApi.sendSmsVerifyCode(mobile);
        try {
            // The code is read back from the backend's smsCode for this mobile and sent with
            // login(true, ...). An IOException turns into an AssertionError so the test fails at
            // the sign-in.
            AfterWorkApi.login(true, mobile, BackendServer.start().smsCode(mobile)).data.save(TalenkrApp.getInstance());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The page of user 3, opened from the portrait of one of their feeds as the timeline does. */
    private static UserInfoActivity openLina() {
        // Relies on feed 1 being written by user 3, which the first test asserts through the feed
        // list's user ids.
        User lina = NetApi.getFeedInfo(1).data.user;
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("PARAM_USER", lina)).setup().get();
        // The fans label gets its "粉丝：" prefix only once the profile has loaded.
        TestSession.waitFor(() -> ((TextView) page.findViewById(R.id.text_fans_count)).getText().toString().startsWith("粉丝："));
        return page;
    }

    private static String followText(UserInfoActivity page) {
        return ((TextView) page.findViewById(R.id.btn_follow)).getText().toString();
    }

    private static void menu(UserInfoActivity page, String item) {
        // Opens the more menu and idles so the dialog is shown before its list is read.
        page.findViewById(R.id.btn_more).performClick();
        ShadowLooper.idleMainLooper();
        ListView items = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        for (int i = 0; i < items.getCount(); i++) {
            // Every row whose text equals the item is clicked. The labels are compared by each
            // adapter item's toString.
            if (items.getAdapter().getItem(i).toString().equals(item)) {
                items.performItemClick(null, i, i);
            }
        }
    }

    /** The users of a follow list (type 1: those a user follows, 2: their fans). */
    private static java.util.List<UserRef> users(long user, int type) {
        // Page 1, up to 100 users. A null array from the server becomes an empty list, so callers
        // can call size and contains safely.
        UserRef[] refs = NetApi.getUserList(user, null, type, 1, 100).data.userInfos;
        return refs == null ? new java.util.ArrayList<UserRef>() : Arrays.asList(refs);
    }

    private static boolean follows(long user, long target) {
        // Only userId is set on the probe. Whether the follow list contains it depends on
        // UserRef's equals.
        UserRef ref = new UserRef();
        ref.userId = target;
        return users(user, 1).contains(ref);
    }

    @Test
    public void aUsersPageShowsTheirFeedsAndIsFollowedAndUnfollowed() {
        long me = signInAsNewUser();
        UserInfoActivity page = openLina();
        assertEquals("李娜", ((TextView) page.findViewById(R.id.text_name)).getText().toString());
        // The fan count is taken from the server before any follow, and the label must match it
        // now and again after the unfollow.
        int fans = users(3, 2).size();
        assertEquals("粉丝：" + fans, ((TextView) page.findViewById(R.id.text_fans_count)).getText().toString());
        ListView list = (ListView) page.findViewById(R.id.list);
        UserInfoAdapter adapter = (UserInfoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The adapter holds separate card, activity and feed lists. The first entry of each
        // belongs to user 3.
        assertEquals(3, adapter.mCardInfos.get(0).cardInfo.targetUserId);
        assertEquals(3, adapter.mActivityInfos.get(0).activityInfo.user.userId);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every position is rendered once, so each kind of row the adapter holds gets built.
            adapter.getView(i, null, list);
        }
        FeedInfo first = adapter.mFeedInfos.get(0).feedInfo;
        assertEquals(3, first.user.userId);
        assertFalse(first.isAnonymous);
        // The header of row 0 opens user 3's published-feeds screen, with the id passed as
        // PARAM_USER_ID.
        adapter.getView(0, null, list).findViewById(R.id.activity_header).performClick();
        Intent published = shadowOf(page).getNextStartedActivity();
        assertEquals(FeedOtherPublishedActivity.class.getName(), published.getComponent().getClassName());
        assertEquals(3, published.getLongExtra(FeedOtherPublishedActivity.PARAM_USER_ID, 0));

        assertEquals("关注", followText(page));
        page.findViewById(R.id.btn_follow).performClick();
        // The button text changes only after the follow request returns.
        TestSession.waitFor(() -> "已关注".equals(followText(page)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(follows(me, 3));

        menu(page, "取消关注");
        TestSession.waitFor(() -> "关注".equals(followText(page)));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        // The menu's "取消关注" item removes user 3 from this user's follow list on the server.
        assertFalse(follows(me, 3));
        assertEquals("粉丝：" + fans, ((TextView) page.findViewById(R.id.text_fans_count)).getText().toString());
    }

    @Test
    public void aShieldedUsersFeedsLeaveTheTimeline() {
        long me = signInAsNewUser();
        UserInfoActivity page = openLina();
        menu(page, "屏蔽此人");
        // The result appears in a dialog with a text_result view. The wait covers both the dialog
        // and that view.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_result) != null);
        assertEquals("操作成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_result)).getText().toString());
        boolean others = false;
        for (FeedInfo feed : NetApi.getFeedList(me, FeedTimelineFragment.TYPE_ALL, "", 1, 100).data.feedInfos) {
            // No feed by user 3 may remain in this user's full timeline.
            assertTrue(feed.user.userId != 3);
            others = true;
        }
        // Set only when the loop runs, so the check above cannot pass on an empty timeline.
        assertTrue(others);
    }
}
