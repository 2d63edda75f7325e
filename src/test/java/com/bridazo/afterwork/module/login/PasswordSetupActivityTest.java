/*
 * Tests that the password-setup screen, opened with a phone number in its intent, resets that
 * account's password from a texted code. The account is first registered directly through NetApi.
 * A second code is then requested for the reset, and local preferences are cleared. Three clicks
 * follow in order: with no code, with a malformed code, and with the real one. Each result is
 * judged by the toast count, the next started screen, and direct API logins.
 */
package com.bridazo.afterwork.module.login;

import android.content.Intent;
import android.widget.EditText;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.main.TalenkrMainActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.bridazo.afterwork.network.NetApi;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordSetupActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        UserPreferences.clear();
    }

    @Test
    public void theCodeSentToThePhoneSetsTheNewPassword() {
        String phone = "136" + String.format("%08d", System.nanoTime() % 100000000);
        // The first code is used only for registering.
        AfterWorkApi.sendSmsVerifyCode(phone);
        assertTrue(NetApi.register(phone, "old001", server.smsCode(phone), null).isOK());
        // Clears the local state registering may have left, so the screen starts with no stored
        // session.
        UserPreferences.clear();
        // A second code for the reset; the later smsCode read happens after this send.
        assertTrue(AfterWorkApi.sendSmsVerifyCode(phone).isOK());
        PasswordSetupActivity setup = Robolectric.buildActivity(PasswordSetupActivity.class,
                new Intent().putExtra(PasswordSetupActivity.PARAM_PHONE, phone)).setup().get();
        EditText code = (EditText) setup.findViewById(R.id.edit_verify_code);
        ((EditText) setup.findViewById(R.id.edit_password)).setText("new001");

        // With no code typed, a click shows no toast even after the main looper has run.
        setup.findViewById(R.id.btn_setup_password).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());
        // A code with a non-digit is sent and refused by the server with its message, the first
        // toast.
        code.setText("000000x");
        setup.findViewById(R.id.btn_setup_password).performClick();
        TestSession.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // The real code makes the second toast the success message.
        code.setText(server.smsCode(phone));
        setup.findViewById(R.id.btn_setup_password).performClick();
        TestSession.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        Intent main = shadowOf(setup).getNextStartedActivity();
        assertEquals(TalenkrMainActivity.class.getName(), main.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the main screen replace the existing task rather than sit
        // above the login screens.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Direct API logins prove the server swapped passwords: the old one fails and the new one
        // works.
        assertFalse(AfterWorkApi.login(false, phone, "old001").isOK());
        assertTrue(AfterWorkApi.login(false, phone, "new001").isOK());
    }
}
