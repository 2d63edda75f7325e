package com.bridazo.afterwork.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.bridazo.afterwork.network.ApiClient;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

public class TalenkrApp extends Application {

    private static TalenkrApp instance;

    public static TalenkrApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ApiClient.setContext(this);
        new CrashHandler().install();
        RongIM.init(this);
        JPushInterface.init(this);
    }

    /**
     * The name of the process this code runs in, or null when the system doesn't list it.
     */
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == android.os.Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }
}
