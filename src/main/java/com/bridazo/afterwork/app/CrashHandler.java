package com.bridazo.afterwork.app;

import com.bridazo.afterwork.utils.AppUtils;

/**
 * Any uncaught exception on any thread restarts the app instead of letting it crash.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // The throwable is dropped without being logged.
        AppUtils.restartApp();
    }

    /**
     * Replaces whatever default handler was set before.
     */
    public void install() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
