/*
 * Crashes a new thread and checks what Robolectric recorded of the app's handling. The first test
 * installs nothing, so it exercises the default handler already in place: that handler must
 * restart SplashActivity in a cleared new task and kill the process. The second test installs a
 * CrashHandler over a recording default handler. It expects the crash to be logged under the
 * AfterWork tag and handed on, with no restart and no kill.
 */
package com.bridazo.afterwork.app;

import android.content.Intent;
import android.os.Process;

import com.bridazo.afterwork.module.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void anUncaughtExceptionRestartsTheAppFromItsLauncher() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        crashing.start();
        // join returns only after the thread has died, by which time its uncaught-exception
        // handler has run.
        crashing.join();
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking keeps only these two bits, so other flags on the intent do not matter.
        assertEquals(flags, restart.getFlags() & flags);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void anUncaughtExceptionIsLoggedAndPassedToTheHandlerSetBefore() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] passed = new Throwable[1];
        // The recorder is set before install, so it is the handler CrashHandler finds and passes
        // crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passed[0] = e);
        try {
            new CrashHandler().install();
            final IllegalStateException crash = new IllegalStateException("crash");
            Thread crashing = new Thread(() -> {
                throw crash;
            });
            crashing.start();
            crashing.join();
            assertSame(crash, passed[0]);
            assertSame(crash, ShadowLog.getLogsForTag("AfterWork").get(0).throwable);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            // Restoring the earlier default keeps later tests in this JVM free of the recorder.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
