/*
 * Tests the registration screen against the backend, with preferences cleared and the screen
 * rebuilt before each test. The success case sends a code to a fresh number and registers with it.
 * It then checks the signed-in state, the opened profile screen, and that the password works on
 * the server, and ends with the agreement link. The failure case walks through three local input
 * errors, then three server refusals. Each step is matched by a rising toast count, so the order
 * of the steps matters.
 */
package com.bridazo.afterwork.module.login;

import android.content.Intent;
import android.widget.EditText;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.user.settings.WebViewActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private BackendServer server;
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        UserPreferences.clear();
        register = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
    }

    /**
     * Sets all three fields at once, so each attempt overwrites every value left by the previous
     * one.
     */
    private void fill(String phone, String code, String password) {
        ((EditText) register.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) register.findViewById(R.id.edit_verify_code)).setText(code);
        ((EditText) register.findViewById(R.id.edit_password)).setText(password);
    }

    @Test
    public void registeringSignsTheNewUserInAndOpensProfileCompletion() {
        // Clock-based 11-digit number, zero-padded after the 137 prefix, so it is likely
        // unregistered.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
        ((EditText) register.findViewById(R.id.edit_phone)).setText(phone);
        // Only the phone field is needed to request a code; the rest is filled once the code
        // exists.
        register.findViewById(R.id.btn_send_verify_code).performClick();
        TestSession.waitFor(() -> server.smsCode(phone) != null);
        fill(phone, server.smsCode(phone), "pass01");
        register.findViewById(R.id.btn_register).performClick();
        // peekNextStartedActivity does not remove the intent, so getNextStartedActivity on the
        // next line still returns it.
        TestSession.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(UpdateInfoActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, UserPreferences.getMobile());
        assertTrue(UserPreferences.isLoggedIn());
        assertNotNull(UserPreferences.getToken());
        // Clearing the local session before an API login proves the password was stored on the
        // server, not only on the phone.
        UserPreferences.clear();
        assertTrue(AfterWorkApi.login(false, phone, "pass01").isOK());

        register.findViewById(R.id.btn_app_user_agreement).performClick();
        Intent agreement = shadowOf(register).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement page receives the register label in param_back_button for its back
        // control.
        assertEquals(register.getString(R.string.register), agreement.getStringExtra("param_back_button"));
    }

    @Test
    public void badInputShowsItsMessageAndAWrongCodeOrATakenPhoneTheServers() {
        // A number that is too short, then an empty password, then an empty code: each is a
        // client-side toast, shown immediately.
        fill("1380000", "102410", "pass01");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.bad_phone_number), ShadowToast.getTextOfLatestToast());
        fill("13800000001", "102410", "");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
        fill("13800000001", "", "pass01");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.please_input_verify_code), ShadowToast.getTextOfLatestToast());
        // After idling the main looper the count is still 3, so none of those attempts led to a
        // later server message.
        ShadowLooper.idleMainLooper();
        assertEquals(3, ShadowToast.shownToastCount());

        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
        fill(phone, "102410", "pass01");
        register.findViewById(R.id.btn_register).performClick();
        // Fourth toast: a fresh number with a code that was never sent is refused by the server.
        TestSession.waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Passing a number as the code is just another wrong code, which gives the fifth toast.
        fill(phone, "13800000001", "pass01");
        register.findViewById(R.id.btn_register).performClick();
        TestSession.waitFor(() -> ShadowToast.shownToastCount() == 5);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // A real code for the already registered seeded number, so the failure shown is the
        // server's message about that number.
        AfterWorkApi.sendSmsVerifyCode("13800000001");
        fill("13800000001", server.smsCode("13800000001"), "pass01");
        register.findViewById(R.id.btn_register).performClick();
        TestSession.waitFor(() -> ShadowToast.shownToastCount() == 6);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts left a session behind.
        assertFalse(UserPreferences.isLoggedIn());
    }
}
