package com.bridazo.afterwork.utils;

import android.content.Context;
import android.content.Intent;

import com.bridazo.afterwork.app.TalenkrApp;

public final class AppUtils {

    /**
     * Starts the launcher screen in a new task and ends this process.
     */
    public static void restartApp() {
        Context context = TalenkrApp.getInstance();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
