/*
 * Tests the password-recovery screen against the backend, with a fresh account created for each
 * test. setUp first requests a code, then registers a new number with an old password through
 * NetApi. It then clears preferences again, so the screen opens with no one signed in. One test
 * resets the password with the texted code and logs in with the new one. The other checks that a
 * malformed number is refused locally and that a wrong code brings the server's error.
 */
package com.bridazo.afterwork.module.login;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.network.NetApi;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordFindActivityTest {

    private BackendServer server;
    private PasswordFindActivity find;
    private String phone;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        UserPreferences.clear();
        // The 135 prefix plus eight zero-padded clock digits gives an 11-digit number unlikely to
        // be registered already.
        phone = "135" + String.format("%08d", System.nanoTime() % 100000000);
        // The code must exist on the server before register reads it through smsCode, so the
        // request comes first.
        NetApi.getVerifyCode(phone);
        assertTrue(NetApi.register(phone, "old001", server.smsCode(phone), null).isOK());
        // Clears whatever registering stored locally; the account stays on the server.
        UserPreferences.clear();
        find = Robolectric.buildActivity(PasswordFindActivity.class, new Intent()).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) find.findViewById(id)).setText(text);
    }

    private void tap(int id) {
        TestSession.tap(find.findViewById(id));
    }

    @Test
    public void theCodeResetsThePasswordAndTheLoginTakesTheNewOne() {
        type(R.id.edit_phone, phone);
        tap(R.id.get_verify_code);
        // The button is checked only after the server has the code, so the countdown label, digits
        // followed by a fixed suffix, has had time to appear.
        TestSession.waitFor(() -> server.smsCode(phone) != null);
        assertFalse(find.findViewById(R.id.get_verify_code).isEnabled());
        assertTrue(((TextView) find.findViewById(R.id.get_verify_code)).getText().toString().matches("\\d+秒后重新获取"));
        type(R.id.edit_verify_code, server.smsCode(phone));
        type(R.id.edit_password, "new001");
        tap(R.id.btn_find_password);
        // Success finishes the screen, and the toast is read after that.
        TestSession.waitFor(() -> find.isFinishing());
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password confirms the reset reached the server.
        TestSession.login(phone, "new001");
        assertEquals(phone, UserPreferences.getMobile());
    }

    @Test
    public void aBadPhoneSendsNoCodeAndAWrongCodeShowsTheServersMessage() {
        // Dropping the leading digit leaves ten, which the screen refuses with a toast and no
        // request: the button stays enabled and no dialog appears.
        type(R.id.edit_phone, phone.substring(1));
        tap(R.id.get_verify_code);
        assertEquals(find.getString(R.string.bad_phone_number), ShadowToast.getTextOfLatestToast());
        assertTrue(find.findViewById(R.id.get_verify_code).isEnabled());
        assertNull(ShadowDialog.getLatestDialog());

        type(R.id.edit_phone, phone);
        type(R.id.edit_verify_code, "123456");
        type(R.id.edit_password, "new001");
        tap(R.id.btn_find_password);
        // Second toast overall, since the first was the bad-number message.
        TestSession.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(find.isFinishing());
    }
}
