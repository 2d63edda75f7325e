package com.bridazo.afterwork.utils;

import android.util.Log;

/**
 * Debug log under the app's tag.
 */
public final class L {

    private static final String TAG = "AfterWork";

    public static void d(Object message) {
        // String.valueOf turns a null message into the text "null" rather than failing.
        Log.d(TAG, String.valueOf(message));
    }
}
