/*
 * Static getters and setters over one private SharedPreferences file, opened once when the class
 * is first loaded through TalenkrApp.getInstance(), so that instance must exist before any member
 * here is used. Every write goes through apply(), which updates the in-memory value at once and
 * writes to disk in the background.
 */
package com.bridazo.afterwork.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bridazo.afterwork.network.model.activity.OpenAdInfo;

import java.util.ArrayList;

/**
 * Kept in the separate "user_2" file, so UserPreferences.clear leaves these values in place.
 */
public class AppPreferences {
    private static SharedPreferences prefs = TalenkrApp.getInstance().getSharedPreferences("user_2", Context.MODE_PRIVATE);

    public static String getJpushToken() {
        return prefs.getString("jpush_token", "");
    }

    public static synchronized void setJpushToken(String token) {
        prefs.edit().putString("jpush_token", token).apply();
    }


    public static boolean shouldShowGuide() {
        // Defaults to true, so the guide counts as due until setShouldShowGuide(false) has been
        // stored.
        return prefs.getBoolean("guide_v0_should_show", true);
    }

    public static synchronized void setShouldShowGuide(boolean shouldShowGuide) {
        prefs.edit().putBoolean("guide_v0_should_show", shouldShowGuide).apply();
    }

    /**
     * Gson turns the whole list into one JSON array string under "splash_info".
     */
    public static void saveSplashInfo(ArrayList<OpenAdInfo> data) {
        prefs.edit().putString("splash_info", new Gson().toJson(data)).apply();
    }

    /**
     * Returns that raw JSON for the caller to parse, or the empty-string default before any save.
     */
    public static String getSplashInfo() {
        return prefs.getString("splash_info", "");
    }

}
