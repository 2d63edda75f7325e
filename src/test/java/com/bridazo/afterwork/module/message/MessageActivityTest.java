/*
 * Checks that each notice on the message screen opens the right screen for its type. Setup signs
 * in as 13800000002 to follow user 2 and then signs in as 13800000001, so that a follower notice
 * exists. It then opens the screen, discards the intents that sign-in queued and waits for notices
 * to arrive. The open helper finds a notice by type, taps it through the header-wrapped list and
 * takes the intent that tap started, so each assertion sees only the screen its own tap opened.
 */
package com.bridazo.afterwork.module.message;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.activity.ActivityDetailActivity;
import com.bridazo.afterwork.module.feed.UserInfoActivity;
import com.bridazo.afterwork.module.message.notification.NotificationAdapter;
import com.bridazo.afterwork.module.user.career.CareerExpDetailActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.model.cards.CardInfo;
import com.bridazo.afterwork.network.model.users.User;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private MessageActivity screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        TestSession.login("13800000002", "abc123");
        AfterWorkApi.followUser(2, 1);  // a follower to be told of
        // Clearing preferences again drops the first account before signing in as the account
        // whose notices are shown.
        UserPreferences.clear();
        TestSession.login("13800000001", "abc123");
        screen = Robolectric.buildActivity(MessageActivity.class, new Intent()).setup().get();
        // getNextStartedActivity removes one queued intent per call and returns null once the
        // queue is empty, so this loop leaves the queue empty for the intents the taps below
        // start.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the main screen that signing in opened
        }
        list = (ListView) screen.findViewById(R.id.list);
        // The list carries header views, so its adapter is a HeaderViewListAdapter, and the number
        // of notices is read from the adapter it wraps.
        TestSession.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
    }

    /** Taps the newest notice of a type and answers the screen it opens. */
    private Intent open(int type) {
        NotificationAdapter adapter = (NotificationAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Takes the first notice whose type matches, scanning in adapter order.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).type == type) {
                // The list counts its header views first, so adapter index i is passed as i plus
                // the number of headers.
                list.performItemClick(adapter.getView(i, null, list), i + list.getHeaderViewsCount(), 0);
                // peekNextStartedActivity looks at the queue without removing anything, so the
                // intent is still there for the getNextStartedActivity call that returns it.
                TestSession.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        throw new AssertionError("no notice of type " + type);
    }

    @Test
    public void theNoticesFromTheServerOpenTheirTargets() {
        // Type 6 opens the profile of user 3, who followed in setup; type 4 opens activity 1001
        // and type 3 opens card 2, each read from its own intent.
        Intent follower = open(6);
        assertEquals(UserInfoActivity.class.getName(), follower.getComponent().getClassName());
        assertEquals(3, ((User) follower.getSerializableExtra("PARAM_USER")).userId);
        Intent active = open(4);
        assertEquals(ActivityDetailActivity.class.getName(), active.getComponent().getClassName());
        assertEquals(1001L, active.getLongExtra("param_active_id", 0));
        Intent card = open(3);
        assertEquals(CareerExpDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(2L, ((CardInfo) card.getSerializableExtra("data")).cardId);
    }
}
