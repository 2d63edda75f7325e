/*
 * Tests the contacts screens: the relations list, the followed and fans lists it opens, and
 * recommended users. It also provides helpers that other screen tests reuse. row finds the
 * tappable view around a piece of text, and loaded waits for a SwipeRefreshLayout to stop
 * refreshing while advancing the main looper. signInWithElevenFriends builds an account with
 * eleven mutual follows, and nextPageAfterAFailure makes the next request to one path fail, then
 * scrolls again. The paging tests depend on order: the first page has to load before the failure
 * is armed, or the first page would fail instead of the second.
 */
package com.bridazo.afterwork.module.message.contacts;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.meme.UserInfoActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.users.User;
import com.bridazo.afterwork.network.model.users.UserRef;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.bridazo.afterwork.module.activity.ActiveSearchActivityTest.scrollToEnd;
import static com.bridazo.afterwork.module.feed.UserInfoActivityTest.signInAsNewUser;
import static com.bridazo.afterwork.module.feed.UserInfoActivityTest.signInByCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        TestSession.login("13800000001", "abc123");
    }

    /** The row of a list that shows the text, as the user taps it. */
    public static View row(View list, String text) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches TextViews whose text contains the
        // given text, ignoring case, so a partial match also counts.
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Starting at the first match and climbing through its parents, the first view with a
        // click listener is taken as the row. With no match, or no clickable ancestor, the result
        // is null, which callers use to wait for a row or to rule one out.
        for (View view = found.isEmpty() ? null : found.get(0); view != null; view = (View) view.getParent()) {
            if (view.hasOnClickListeners()) {
                return view;
            }
        }
        return null;
    }

    /** Waits for a list's answer: its spinner goes off 600 ms after it. */
    public static void loaded(SwipeRefreshLayout refresh) {
        TestSession.waitFor(() -> {
            // Each check moves the main looper clock on by 100 ms, so delayed work such as
            // switching off the spinner runs while waiting; a 600 ms delay needs at least six
            // checks.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return !refresh.isRefreshing();
        });
    }

    /** Signs in as a new user with eleven friends (each follows the other): a page of them and one more. */
    public static void signInWithElevenFriends() throws Exception {
        // The first account's mobile is kept because signing in as each new friend replaces that
        // account, and signInByCode returns to it afterwards.
        long me = signInAsNewUser();
        String mobile = UserPreferences.getMobile();
        List<Long> friends = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            friends.add(signInAsNewUser());
            // Each new account follows the first account while it is the one signed in.
            AfterWorkApi.followUser(me, 1);
        }
        signInByCode(mobile);
        for (long friend : friends) {
            // Back as the first account, following each friend makes every follow mutual.
            AfterWorkApi.followUser(friend, 1);
        }
    }

    /** Scrolls a loaded list to its end as the user does, while its next page fails, then once more. */
    public static void nextPageAfterAFailure(RecyclerView list, SwipeRefreshLayout refresh, String path) throws Exception {
        loaded(refresh);
        // The failure is armed only after the first page has loaded, so it hits the next-page
        // request; failNext is set on the object that start returns.
        BackendServer.start().failNext(path);
        // The first scroll's request fails and the second scroll asks again; callers then expect
        // all 11 entries, so the failed page must be retried rather than skipped.
        for (int i = 0; i < 2; i++) {
            scrollToEnd(list);
            loaded(refresh);
        }
    }

    /** The follow list that a tap on the header opens, once it has loaded. */
    private static UserFollowActivity open(ContactsActivity contacts, int button) {
        contacts.findViewById(button).performClick();
        // The follow screen is built from the intent the header tap started, and reading that
        // intent also removes it from the queue.
        UserFollowActivity screen = Robolectric.buildActivity(UserFollowActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        loaded(screen.refreshLayout);
        return screen;
    }

    @Test
    public void theRelationsListAndItsCountsOpenTheFollowedAndTheFans() {
        // Status code "1" means the server accepted the follow of user 3, who then appears in the
        // relations list and in both follow lists.
        assertEquals("1", AfterWorkApi.followUser(3, 1).status.code);
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, new Intent()).setup().get();
        // Empties the started-intent queue so that the row tap below produces the next intent
        // read.
        while (shadowOf(contacts).getNextStartedActivity() != null) {
            // the main screen that signing in opened
        }
        View list = contacts.findViewById(R.id.list);
        TestSession.waitFor(() -> row(list, "李娜") != null);
        row(list, "李娜").performClick();
        assertEquals(3, ((User) shadowOf(contacts).getNextStartedActivity().getSerializableExtra("PARAM_USER")).userId);

        String following = ((TextView) contacts.findViewById(R.id.follow_tip)).getText().toString();
        UserFollowActivity followed = open(contacts, R.id.btn_my_follow);
        // The header's follow count label must equal the number of entries the followed list
        // loaded.
        assertEquals(following, String.valueOf(followed.userAdapter.getData().size()));
        assertTrue(row(followed.findViewById(R.id.list), "李娜") != null);

        String fans = ((TextView) contacts.findViewById(R.id.fans_tip)).getText().toString();
        UserFollowActivity followers = open(contacts, R.id.btn_my_fans);
        assertEquals("粉丝", ((TextView) followers.findViewById(R.id.text_title)).getText().toString());
        // Likewise, the fans label must equal the size of the fans list, with user 3 among the
        // fans.
        assertEquals(fans, String.valueOf(followers.userAdapter.getData().size()));
        assertTrue(row(followers.findViewById(R.id.list), "李娜") != null);
    }

    @Test
    public void recommendedUsersAreThoseNotYetFollowedAndNoGuests() {
        // After this call with 2, user 3 must still be recommended; after the call with 1 further
        // down, user 3 must not be.
        assertEquals("1", AfterWorkApi.followUser(3, 2).status.code);
        RecommendFriendsActivity screen = Robolectric.buildActivity(RecommendFriendsActivity.class, new Intent()).setup().get();
        View list = screen.findViewById(R.id.list);
        TestSession.waitFor(() -> row(list, "李娜") != null);
        // Two other names must not appear among the recommendations.
        assertNull(row(list, "张伟"));
        assertNull(row(list, "游客"));
        row(list, "李娜").performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        assertEquals("1", AfterWorkApi.followUser(3, 1).status.code);
        RecommendFriendsActivity again = Robolectric.buildActivity(RecommendFriendsActivity.class, new Intent()).setup().get();
        // Waiting for this screen's own load ensures the absence checked below is not just a list
        // that is still loading.
        loaded(again.refreshLayout);
        assertNull(row(again.findViewById(R.id.list), "李娜"));
    }

    @Test
    public void aFailedNextPageOfRelationsOrOfTheFollowedIsAskedForAgain() throws Exception {
        signInWithElevenFriends();
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, new Intent()).setup().get();
        // Each list, relations first and then followed, must hold 11 entries after its page is
        // retried.
        nextPageAfterAFailure(contacts.recyclerView, contacts.refreshLayout, "/api/users/relation_list");
        assertEquals(11, contacts.userAdapter.getData().size());

        UserFollowActivity followed = open(contacts, R.id.btn_my_follow);
        nextPageAfterAFailure(followed.recyclerView, followed.refreshLayout, "/api/users/get_list");
        assertEquals(11, followed.userAdapter.getData().size());
    }

    @Test
    public void aFailedNextPageOfRecommendedUsersIsAskedForAgain() throws Exception {
        // Creates eleven fresh accounts; the last one stays signed in for the screen below.
        for (int i = 0; i < 11; i++) {
            signInAsNewUser();
        }
        RecommendFriendsActivity screen = Robolectric.buildActivity(RecommendFriendsActivity.class, new Intent()).setup().get();
        nextPageAfterAFailure(screen.recyclerView, screen.refreshLayout, "/api/users/recommend_list");
        // The entry at index 10, the first one after a page of ten, must match the first user the
        // API returns for arguments 2 and 10, which shows the retried page is the second page.
        assertEquals(AfterWorkApi.getRecommendList(2, 10).data.userInfos.get(0).userId, ((UserRef) screen.userAdapter.getData().get(10)).userId);
    }
}
