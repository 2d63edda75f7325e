/*
 * Tests the follow-list screen in its fans mode, user type 2, for target user 2. It checks the
 * title, waits for rows, and opens one fan's page. It also shows the screen finishes at once when
 * started without extras. Rows are addressed by list position, which counts header and footer
 * views, and read back as UserRef items.
 */
package com.bridazo.afterwork.module.user;

import android.content.Intent;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.feed.UserInfoActivity;
import com.bridazo.afterwork.network.model.users.User;
import com.bridazo.afterwork.network.model.users.UserRef;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserFollowActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        TestSession.login("13800000001", "abc123");
    }

    @Test
    public void aUsersFansAreListedAndOpenTheirPages() {
        UserFollowActivity fans = Robolectric.buildActivity(UserFollowActivity.class, new Intent()
                .putExtra(UserFollowActivity.PARAM_USER_TYPE, 2).putExtra(UserFollowActivity.PARAM_TARGET_USER_ID, 2L)).setup().get();
        assertEquals(fans.getString(R.string.fans), text(fans, R.id.text_title));
        // At least one data row exists once the list count exceeds its header and footer views.
        TestSession.waitFor(() -> fans.mList.getCount() > fans.mList.getHeaderViewsCount() + fans.mList.getFooterViewsCount());
        int row = fans.mList.getHeaderViewsCount();
        // The scan starts at the first data row and stops at user 3, so the order of fans is not
        // assumed; it throws past the end if user 3 is absent.
        while (((UserRef) fans.mList.getItemAtPosition(row)).user.userId != 3) {
            row++;
        }
        // The row's view comes from the list's own adapter, which covers headers, so the list
        // position is passed as both the position and the id.
        fans.mList.performItemClick(fans.mList.getAdapter().getView(row, null, fans.mList), row, row);
        Intent page = shadowOf(fans).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), page.getComponent().getClassName());
        // The opened page receives the whole User under "PARAM_USER".
        assertEquals("李娜", ((User) page.getSerializableExtra("PARAM_USER")).realName);

        // without a user to list the screen closes at once
        assertTrue(Robolectric.buildActivity(UserFollowActivity.class).setup().get().isFinishing());
    }
}
