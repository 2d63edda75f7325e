// Stand-in for the in-house system bar library's SystemBarHelper: colours the status bar through the framework window.
package com.custom.systembarlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public class SystemBarHelper {
    /** color is a parseable colour string such as "#f3f2f2". */
    public static void setStatusBarColor(Activity activity, String color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor(color));
    }
}
