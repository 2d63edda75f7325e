/*
 * Tests the group detail screen a chat opens, signed in as 13800000001. The group's title and
 * member count load from the server, member rows open profiles, the full member list opens its own
 * screen, and leaving a group closes the screen with RESULT_OK. Leaving changes state on the
 * server, so reopening the same group afterwards shows the server's refusal instead of the group.
 */
package com.bridazo.afterwork.module.message.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.meme.UserInfoActivity;
import com.bridazo.afterwork.network.model.users.User;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bridazo.afterwork.module.message.contacts.ContactsActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatGroupDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        TestSession.login("13800000001", "abc123");
    }

    /** The group's screen as the chat opens it. */
    private static ChatGroupDetailActivity open(String groupId) {
        // The group id is passed as a String extra under the key the screen reads.
        ChatGroupDetailActivity screen = Robolectric.buildActivity(ChatGroupDetailActivity.class,
                new Intent().putExtra("param_group_id", groupId)).setup().get();
        // Emptying the started-intent queue here means the next getNextStartedActivity call in a
        // test returns only what that test's own tap started.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the main screen that signing in opened
        }
        return screen;
    }

    @Test
    public void aGroupShowsItsInfoAndMembersEachOpeningTheirPage() {
        ChatGroupDetailActivity screen = open("1");
        TextView title = (TextView) screen.findViewById(R.id.btn_title);
        TestSession.waitFor(() -> "周五羽毛球群".equals(title.getText().toString()));
        // The count label shows the two members group 1 has in the server's data.
        assertEquals("全部群成员(2)", ((TextView) screen.findViewById(R.id.group_people_count)).getText().toString());
        row(screen.findViewById(R.id.recycler_view), "李娜").performClick();
        Intent member = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), member.getComponent().getClassName());
        assertEquals(3L, member.getLongExtra("PARAM_USER_ID", 0));

        screen.findViewById(R.id.rl_group_all).performClick();
        // The member list is built from the very intent the tap started, so whatever extras the
        // detail screen put into it reach the list screen.
        GroupUserListActivity members = Robolectric.buildActivity(GroupUserListActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        View list = members.findViewById(R.id.list);
        // Both member rows must be present, not only the first, before tapping.
        TestSession.waitFor(() -> row(list, "李娜") != null && row(list, "张伟") != null);
        row(list, "李娜").performClick();
        assertEquals(3, ((User) shadowOf(members).getNextStartedActivity().getSerializableExtra("PARAM_USER")).userId);
    }

    @Test
    public void leavingAGroupClosesItsScreenAndItsInfoIsNoLongerShown() {
        ChatGroupDetailActivity screen = open("2");
        TestSession.waitFor(() -> "全部群成员(2)".equals(((TextView) screen.findViewById(R.id.group_people_count)).getText().toString()));
        screen.findViewById(R.id.rl_group_exit).performClick();
        // Leaving asks for confirmation first, and the positive button gives it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result code is read only after the screen is finishing, since it is set as part of
        // handling the exit.
        TestSession.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // A fresh screen for group 2 now gets a refusal from the server, shown as a toast.
        open("2");
        TestSession.waitFor(() -> "你不在该群聊中".equals(ShadowToast.getTextOfLatestToast()));
    }
}
