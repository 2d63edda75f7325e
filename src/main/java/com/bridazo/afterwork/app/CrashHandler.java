package com.bridazo.afterwork.app;

import android.util.Log;

import com.bridazo.afterwork.utils.AppUtils;

/**
 * Any uncaught exception on any thread is logged and passed on to the default handler set before;
 * with none set before, the app restarts.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler previous;

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("AfterWork", "Uncaught exception on " + thread.getName(), e);
        if (previous != null) {
            previous.uncaughtException(thread, e);
        } else {
            AppUtils.restartApp();
        }
    }

    /**
     * Replaces whatever default handler was set before, keeping it to pass exceptions on to.
     */
    public void install() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
