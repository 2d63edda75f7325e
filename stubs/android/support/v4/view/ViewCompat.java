// Stand-in for the Android support library's ViewCompat: the view helper the app calls, on the framework's method.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void setTransitionName(View view, String transitionName) {
        view.setTransitionName(transitionName);
    }
}
