/*
 * Drives the user profile screen and the greeting screen under Robolectric against the local
 * BackendServer, signed in either as a fresh account or as the 13800000001 account. Every test
 * starts with the backend started and UserPreferences cleared, so a signed-in user from an earlier
 * test is not carried over. The helpers read a TextView's text, read the result view inside the
 * newest dialog, and open a greeting screen that has already typed and sent a message. The main
 * test follows, greets and then opens the more menu on one profile in that order, because each
 * step depends on the server state the step before it left.
 */
package com.bridazo.afterwork.module.meme;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.activity.ActiveAdapter;
import com.bridazo.afterwork.network.model.cards.CardInfo;
import com.bridazo.afterwork.TestSession;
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

import static com.bridazo.afterwork.module.feed.UserInfoActivityTest.signInAsNewUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * Runs before every test: the backend has to be up before any screen or AfterWorkApi call, and
     * clearing preferences drops any user a previous test signed in.
     */
    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String lastResult() {
        // The dialog and its text_result view must both exist before the cast below, which would
        // otherwise be handed a null view.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_result) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_result)).getText().toString();
    }

    /**
     * Builds the greeting screen for a target user, fills in the message and taps send, then
     * returns the screen so the caller can check whether it finished.
     */
    private static SayHelloActivity sayHello(long target, String message) {
        SayHelloActivity hello = Robolectric.buildActivity(SayHelloActivity.class,
                new Intent().putExtra(SayHelloActivity.EXTRA_TARGET_USER_ID, target)).setup().get();
        ((EditText) hello.findViewById(R.id.edit_content)).setText(message);
        hello.findViewById(R.id.send_req).performClick();
        return hello;
    }

    @Test
    public void aProfileIsFollowedThenGreetedAndShielded() {
        signInAsNewUser();
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("PARAM_USER_ID", 3L)).setup().get();
        // The labels and lists below are filled from the server's answer, so nothing is read until
        // the screen has stored the loaded user.
        TestSession.waitFor(() -> profile.userInfo != null);
        assertEquals("李娜", text(profile, R.id.text_real_and_nick_name));
        assertEquals("云帆咨询  人力资源", text(profile, R.id.text_company_and_position));
        MemeCardAdapter cards = (MemeCardAdapter) ((RecyclerView) profile.findViewById(R.id.list_card)).getAdapter();
        assertEquals("人力资源", ((CardInfo) cards.getData().get(0)).positionName);
        ActiveAdapter actives = (ActiveAdapter) ((RecyclerView) profile.findViewById(R.id.list_active)).getAdapter();
        assertTrue(actives.getData().size() >= 2);
        String fans = text(profile, R.id.text_fans_count);
        // The count is whatever follows the first space in the label; for a label ending in " 12",
        // count is 12, and the follow below must turn it into " 13".
        long count = Long.parseLong(fans.substring(fans.indexOf(' ') + 1));

        // The first tap on the floating button follows the user; once the user is followed, the
        // same button opens the greeting screen instead, which the second tap checks.
        profile.findViewById(R.id.floating_action).performClick();
        TestSession.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("粉丝 " + (count + 1), text(profile, R.id.text_fans_count));
        profile.findViewById(R.id.floating_action).performClick();
        Intent hello = shadowOf(profile).getNextStartedActivity();
        assertEquals(SayHelloActivity.class.getName(), hello.getComponent().getClassName());
        assertEquals(3, hello.getLongExtra(SayHelloActivity.EXTRA_TARGET_USER_ID, 0));
        // The greeting screen is built here from its own intent rather than from the one captured
        // above, with the same target id 3.
        SayHelloActivity sent = sayHello(3, "你好，我也喜欢羽毛球");
        assertEquals("发布成功", lastResult());
        // Advancing the main looper by one second runs the delayed work queued after the success
        // dialog, which is when the screen is expected to finish.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(sent.isFinishing());

        profile.findViewById(R.id.btn_more).performClick();
        ListView items = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("取消关注", items.getAdapter().getItem(1).toString());
        // Taps the third item of the more menu, the one right after the unfollow entry at index 1.
        items.performItemClick(null, 2, 2);
        assertEquals("操作成功", lastResult());
    }

    @Test
    public void anEmptyGreetingIsRefusedAndTheServersRefusalIsShown() {
        // The self-greeting case below relies on the server treating this account as user 2.
        TestSession.login("13800000001", "abc123");
        // An empty message must be refused locally with a toast, and the screen must stay open.
        SayHelloActivity empty = sayHello(3, "");
        assertEquals("输入好友请求信息，让Ta加你为好友吧！", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());

        // Greeting user 2 while signed in as that user is sent anyway, and the refusal comes back
        // from the server as a toast.
        SayHelloActivity self = sayHello(2, "你好");
        TestSession.waitFor(() -> "不能和自己打招呼".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(self.isFinishing());
    }
}
