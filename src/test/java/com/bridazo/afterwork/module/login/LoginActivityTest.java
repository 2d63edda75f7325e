/*
 * Drives the login screen under Robolectric against a backend started before each test, with
 * stored user preferences cleared before each screen is built. The type and tap helpers act on
 * views by id. tapLogin then polls through TestSession.waitFor, because the login request
 * completes after the click returns. Each test reads its result from three places:
 * UserPreferences, Robolectric's toast and dialog shadows, and the activity's queue of started
 * intents. The cases are password, code and guest login, local and server-side failures, and the
 * two links.
 */
package com.bridazo.afterwork.module.login;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.main.TalenkrMainActivity;
import com.bridazo.afterwork.module.user.settings.WebViewActivity;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private BackendServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        UserPreferences.clear();
        // Built only after the preferences are cleared, so the screen's own setup sees no stored
        // user.
        login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        TestSession.tap(login.findViewById(id));
    }

    /** Taps login and runs the app's work until the screen moves on or shows a message. */
    private void tapLogin() {
        tap(R.id.btn_login);
        // Either outcome ends the wait: success finishes the activity and failure shows a toast.
        // This lets one helper serve both kinds of case without knowing in advance which will
        // happen.
        TestSession.waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void passwordLoginStoresTheUserAndOpensTheMainScreen() {
        type(R.id.edit_phone, "13800000002");
        type(R.id.edit_password, "abc123");
        tapLogin();
        // The seeded account is expected to be user id 3 with this name and number; the token only
        // has to be non-empty.
        assertEquals(3, UserPreferences.getUserId());
        assertEquals("李娜", UserPreferences.getRealName());
        assertEquals("13800000002", UserPreferences.getMobile());
        assertFalse(UserPreferences.getToken().isEmpty());
        // getNextStartedActivity removes and returns the oldest started intent, so this checks the
        // first screen opened after login.
        assertEquals(TalenkrMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badInputShowsItsMessageAndAWrongPasswordTheServers() {
        // Ten digits starting with 2 is refused on the client: the toast is already there right
        // after the click, with no waiting.
        type(R.id.edit_phone, "2380000000");
        type(R.id.edit_password, "abc123");
        tap(R.id.btn_login);
        assertEquals(login.getString(R.string.bad_phone_number), ShadowToast.getTextOfLatestToast());
        type(R.id.edit_phone, "13800000001");
        type(R.id.edit_password, "");
        tap(R.id.btn_login);
        assertEquals(login.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
        // No dialog appeared for either refused attempt, so both stopped before anything that
        // shows one.
        assertNull(ShadowDialog.getLatestDialog());

        type(R.id.edit_password, "wrong1");
        tap(R.id.btn_login);
        // A count of 3 is the two local messages plus one more from the server's reply to the
        // wrong password.
        TestSession.waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserPreferences.isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void codeLoginSendsACodeWithA30SecondCountdownAndSignsInANewPhone() {
        // Builds an 11-digit number from the clock, so each run likely uses an unregistered phone.
        // For example, a remainder of 42 is zero-padded to 00000042, giving 13900000042.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
        // Switches the screen to code login before the send button is fetched and used.
        tap(R.id.btn_switch);
        TextView send = (TextView) login.findViewById(R.id.btn_send_verify_code);
        type(R.id.edit_phone, phone);
        tap(R.id.btn_send_verify_code);
        // Polls until the backend has recorded a code for this phone, which shows the send request
        // arrived.
        TestSession.waitFor(() -> server.smsCode(phone) != null);
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().matches("\\d+秒后重新获取"));
        // Advances the main looper's clock by 30 seconds, the whole countdown, after which the
        // button must be enabled again with its original label.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(send.isEnabled());
        assertEquals(login.getString(R.string.send_verify_code), send.getText().toString());

        // In code mode the code is typed into the password field, which is the field the code
        // login reads.
        type(R.id.edit_password, server.smsCode(phone));
        tapLogin();
        assertEquals(phone, UserPreferences.getMobile());
        assertEquals(TalenkrMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestLoginSignsInAsTheGuest() {
        // Guest login needs no input; the guest is expected to be user id 1.
        tap(R.id.btn_guest);
        TestSession.waitFor(() -> login.isFinishing());
        assertEquals(1, UserPreferences.getUserId());
        assertEquals(TalenkrMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProtocolAndForgottenPasswordLinksOpenTheirScreens() {
        tap(R.id.btn_protocol);
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The protocol link passes its page address in the param_url extra.
        assertEquals("http://www.privacy.example/home/user_privacy_mobile", web.getStringExtra("param_url"));
        tap(R.id.btn_forget_password);
        assertEquals(PasswordFindActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Null here proves the two taps started exactly two screens and nothing more.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
