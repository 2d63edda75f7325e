/*
 * Tests the two password-change screens: one in the settings package and one in the account
 * package. Both are driven through a shared helper that fills the old and new password fields and
 * taps the change button. Each test starts from a fresh user whose password is abc123, with the
 * phone number kept so that logins can be tried directly afterwards.
 */
package com.bridazo.afterwork.module.user.settings;

import android.app.Activity;
import android.widget.EditText;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.click;
import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordChangeActivityTest {

    private String phone;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        signUp();
        phone = UserPreferences.getMobile();
    }

    private static void change(Activity screen, String old, String password) {
        ((EditText) screen.findViewById(R.id.old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password)).setText(password);
        click(screen, R.id.btn_change_password);
    }

    @Test
    public void thePasswordIsChangedOnlyWithTheRightOldOne() {
        PasswordChangeActivity screen = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        // An empty old password is refused on screen before any request.
        change(screen, "", "new123");
        assertEquals(screen.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
        change(screen, "wrong1", "new123");
        // The server's refusal arrives asynchronously, so the test waits for its toast.
        TestSession.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        change(screen, "abc123", "new123");
        // The success dialog is recognised by its text_result view.
        TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.text_result) != null);
        // the success dialog closes the screen a second later
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        // Only the new password logs in from now on.
        assertTrue(AfterWorkApi.login(false, phone, "new123").isOK());
        assertFalse(AfterWorkApi.login(false, phone, "abc123").isOK());
    }

    @Test
    public void theAccountScreenSendsNothingWhenEmptyAndShowsTheServersReason() {
        com.bridazo.afterwork.module.user.account.PasswordChangeActivity screen = Robolectric.buildActivity(
                com.bridazo.afterwork.module.user.account.PasswordChangeActivity.class).setup().get();
        int toasts = ShadowToast.shownToastCount();
        // The toast count is compared, not the latest text, because an earlier toast could still
        // be the latest. An empty new password adds none.
        change(screen, "abc123", "");
        assertEquals(toasts, ShadowToast.shownToastCount());
        change(screen, "wrong1", "new456");
        TestSession.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        change(screen, "abc123", "new456");
        // On success, the account screen closes and toasts the change_password_success text.
        TestSession.waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AfterWorkApi.login(false, phone, "new456").isOK());
    }
}
