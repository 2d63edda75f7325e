/*
 * Tests the settings screen, its password-change chooser, logout and the notification switches.
 * The navigation checks only read the intents the screens start. The logout test also checks that
 * the old session stops working, and the switches are read back from a freshly built screen. Each
 * test signs up a fresh user first.
 */
package com.bridazo.afterwork.module.user.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.TestSession;
import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.login.LoginActivity;
import com.bridazo.afterwork.module.login.PasswordFindActivity;
import com.bridazo.afterwork.network.AfterWorkApi;
import com.eventhub.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.click;
import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.dialog;
import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.next;
import static com.bridazo.afterwork.module.user.career.CareerExpActivityTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        UserPreferences.clear();
        signUp();
    }

    @Test
    public void logoutEndsTheSessionClearsTheUserAndReturnsToLogin() {
        long me = UserPreferences.getUserId();
        String token = UserPreferences.getToken();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Each button is checked by the screen it starts, without building that screen.
        click(settings, R.id.btn_notification);
        assertEquals(UserNotificationActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.id.btn_change_password);
        PswActivity psw = next(settings, PswActivity.class);
        click(psw, R.id.verify_change);
        assertEquals(PasswordFindActivity.class.getName(), shadowOf(psw).getNextStartedActivity().getComponent().getClassName());
        click(psw, R.id.old_change);
        assertEquals(PasswordChangeActivity.class.getName(), shadowOf(psw).getNextStartedActivity().getComponent().getClassName());

        click(settings, R.id.btn_logout);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout is asynchronous. It is done once the preferences no longer hold a login.
        TestSession.waitFor(() -> !UserPreferences.isLoggedIn());
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen must start in a new task with the old back stack cleared, so exactly
        // these two flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        // Putting the old id and token back makes the next API call use the ended session, which
        // must answer with status code 1001.
        UserPreferences.setUserId(me);
        UserPreferences.setToken(token);
        assertEquals("1001", AfterWorkApi.getUserInfo(me).status.code);
    }

    @Test
    public void theAlertSwitchesShowAndStoreTheServersSettings() {
        UserNotificationActivity alerts = Robolectric.buildActivity(UserNotificationActivity.class).setup().get();
        // The screen fetches its settings asynchronously.
        TestSession.waitFor(() -> alerts.settings != null);
        // A new user has all three alerts on.
        assertEquals("true true true", alerts.noticeSwitch.isChecked() + " " + alerts.pickSwitch.isChecked() + " " + alerts.verifySwitch.isChecked());
        alerts.pickSwitch.performClick();
        // Turning one switch off stores 0 for that alert, and a freshly built screen shows it off.
        TestSession.waitFor(() -> alerts.settings.pickNotice == 0);
        UserNotificationActivity again = Robolectric.buildActivity(UserNotificationActivity.class).setup().get();
        TestSession.waitFor(() -> again.settings != null);
        assertEquals("true false true", again.noticeSwitch.isChecked() + " " + again.pickSwitch.isChecked() + " " + again.verifySwitch.isChecked());
    }
}
