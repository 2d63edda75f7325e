/*
 * Sets up app-wide state when the app process starts. It keeps the application object for
 * getInstance, hands it to ApiClient, installs the crash handler, starts the Rong IM and JPush
 * clients, and listens for the local "login_quit" broadcast. getProcessName finds the current
 * process by its pid.
 */
package com.bridazo.afterwork.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bridazo.afterwork.module.login.LoginActivity;
import com.bridazo.afterwork.network.ApiClient;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

public class TalenkrApp extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static TalenkrApp instance;

    public static TalenkrApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup calls below, so anything they reach through getInstance sees
        // this object.
        instance = this;
        ApiClient.setContext(this);
        new CrashHandler().install();
        RongIM.init(this);
        JPushInterface.init(this);
        // The server ends a session that was signed in elsewhere: sign out here and start again at login.
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UserPreferences.clear();
                // The preferences are cleared before login opens. CLEAR_TASK with NEW_TASK drops
                // the task's screens so back can't return to a signed-in page. NEW_TASK is also
                // needed to start an activity from a non-activity context.
                startActivity(new Intent(context, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, new IntentFilter("login_quit"));
    }

    /**
     * The name of the process this code runs in, or null when the system doesn't list it.
     */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            // The first process entry whose pid matches this process gives the name.
            if (info.pid == android.os.Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }
}
