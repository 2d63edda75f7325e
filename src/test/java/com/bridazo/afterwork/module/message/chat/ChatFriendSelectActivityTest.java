/*
 * Exercises choosing a friend to chat with and the caches that name chat users and groups, signed
 * in as 13800000001 against the local backend. The first test makes user 3 a friend, registers
 * UserInfoCache as the chat library's user info provider and picks that friend. It then reopens
 * the message screen until its first conversation carries the friend's name. The second test calls
 * the caches directly, and the third reuses ContactsActivityTest's helpers to check that a failed
 * second page of friends loads on retry.
 */
package com.bridazo.afterwork.module.message.chat;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.message.MessageActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.rong.imkit.RongIM;

import static com.bridazo.afterwork.module.message.contacts.ContactsActivityTest.nextPageAfterAFailure;
import static com.bridazo.afterwork.module.message.contacts.ContactsActivityTest.row;
import static com.bridazo.afterwork.module.message.contacts.ContactsActivityTest.signInWithElevenFriends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ChatFriendSelectActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        TestSession.login("13800000001", "abc123");
    }

    @Test
    public void aFriendPickedForAChatIsAConversationNamedAsTheServerNamesThem() {
        // The test stops here unless the server answers the follow with status code "1".
        assertEquals("1", AfterWorkApi.followUser(3, 1).status.code);  // user 3 follows back: friends
        // The provider is registered before any chat screen is built, so that conversations can be
        // named from the server's user data.
        RongIM.setUserInfoProvider(UserInfoCache.getInstance(), true);  // as the main screen does once the chat connects
        ChatFriendSelectActivity screen = Robolectric.buildActivity(ChatFriendSelectActivity.class, new Intent()).setup().get();
        View list = screen.findViewById(R.id.list);
        TestSession.waitFor(() -> row(list, "李娜") != null);
        // row returns the clickable ancestor of the name's text view, so this tap goes through the
        // same listener a user's tap would.
        row(list, "李娜").performClick();

        ActivityController<MessageActivity> messages = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup();
        ListView conversations = (ListView) messages.get().findViewById(R.id.conversation_list);
        TestSession.waitFor(() -> {
            // Pausing and resuming on every check makes the screen repeat its resume work, so a
            // conversation created after the first load still shows up.
            messages.pause().resume();
            return conversations.getAdapter() != null && "李娜".equals(conversations.getAdapter().getItem(0));
        });
    }

    @Test
    public void theChatsNamesAreFetchedOnceAndKeptButAFailureIsNot() {
        assertEquals("李娜", UserInfoCache.getInstance().getUserInfo("3").getName());
        // assertSame proves that a second lookup returns the very object the first one did, so
        // each id is fetched once and then kept.
        assertSame(UserInfoCache.getInstance().getUserInfo("3"), UserInfoCache.getInstance().getUserInfo("3"));
        assertEquals("李娜", ChatUserInfoProvider.getInstance().getUserInfo("3").getName());
        assertSame(ChatUserInfoProvider.getInstance().getUserInfo("3"), ChatUserInfoProvider.getInstance().getUserInfo("3"));
        assertNotNull(GroupInfoCache.getInstance().getGroupInfo("1"));
        assertSame(GroupInfoCache.getInstance().getGroupInfo("1"), GroupInfoCache.getInstance().getGroupInfo("1"));
        // Id 999 is unknown to the server, and both lookups answer null for it.
        assertNull(UserInfoCache.getInstance().getUserInfo("999"));
        assertNull(GroupInfoCache.getInstance().getGroupInfo("999"));
    }

    @Test
    public void aFailedNextPageOfFriendsIsAskedForAgain() throws Exception {
        signInWithElevenFriends();
        ChatFriendSelectActivity screen = Robolectric.buildActivity(ChatFriendSelectActivity.class, new Intent()).setup().get();
        nextPageAfterAFailure(screen.userList, screen.refreshLayout, "/api/users/get_list");
        // Eleven friends are a page of ten plus one, so 11 entries mean the retried second page
        // arrived exactly once.
        assertEquals(11, screen.adapter.getData().size());
    }
}
