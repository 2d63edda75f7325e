package com.bridazo.afterwork;

import android.widget.EditText;

import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.module.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * Test helpers: signing in as a user does on the login screen, and waiting for the app's
 * background tasks.
 */
public final class TestSession {

    /** Signs in on the login screen with phone and password, as the user does. */
    public static void login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserPreferences.isLoggedIn();
            }
        });
    }

    /** Runs the main looper until the condition holds, while background work goes on; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertTrue("timed out", false);
    }
}
