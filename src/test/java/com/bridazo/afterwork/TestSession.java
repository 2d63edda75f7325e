package com.bridazo.afterwork;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bridazo.afterwork.app.UserPreferences;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.module.login.LoginActivity;
import com.bridazo.afterwork.utils.AppUtils;
import com.bridazo.afterwork.wxapi.WXPayEntryActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Objects;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: signing in as a user does on the login screen, and waiting for the app's
 * background tasks.
 */
public final class TestSession {

    /** Signs in on the login screen with phone and password, as the user does (also over an earlier session). */
    public static void login(String mobile, String password) {
        // The old token is kept so the wait only ends on a new sign-in, not on a session left from
        // before.
        final String before = UserPreferences.getToken();
        enableTaps();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Signing in finishes in the background. It counts as done once a token that differs from
        // the old one is stored.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserPreferences.isLoggedIn() && !Objects.equals(UserPreferences.getToken(), before);
            }
        });
    }

    /** Taps a view as the user does, then runs the main looper's turn after the tap. */
    public static void tap(View view) {
        enableTaps();
        view.performClick();
        // This runs only the work posted by the click; background work needs waitFor.
        ShadowLooper.idleMainLooper();
    }

    // ButterKnife takes one click a main-loop turn; a turn that an earlier test left unrun must not block this one.
    // As at a fresh start of the app, no earlier tap (made on another test's clock) counts as a repeat either.
    private static void enableTaps() {
        try {
            // These private static fields are found by name. If a library renames one, every tap
            // fails with an AssertionError.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field lastClick = AppUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets WeChat answer the payment the screen asked of it, as it does, by starting the app's WXPayEntryActivity.
     * As in the running app, the paying screen is the only one on the bus (earlier tests' screens were never closed).
     */
    public static void answerFromWeChat(BaseActivity payingScreen) {
        try {
            // Clearing EventBus's default instance makes the next getDefault() build a new bus,
            // leaving earlier screens registered on the old one.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // This must come after the reset, so the paying screen is registered on the new bus.
        payingScreen.registerEventBus();
        final Intent[] answer = new Intent[1];
        waitFor(() -> {
            // The started-activity queue is drained until WeChat's entry screen appears. Other
            // starts are discarded, and the loop ends on null if the screen has not started yet.
            while ((answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents without a component are skipped.
                if (answer[0].getComponent() != null && answer[0].getComponent().getClassName().equals(WXPayEntryActivity.class.getName())) {
                    return true;
                }
            }
            return false;
        });
        // The entry screen's onResp posts the result on the bus, and the looper turn below
        // delivers it.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds, while background work goes on; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            // 500 turns with 20 ms sleeps give about 10 s, plus the time the looper runs.
            for (int i = 0; i < 500; i++) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                // The sleep lets background threads move on between looper turns.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertTrue("timed out", false);
    }
}
