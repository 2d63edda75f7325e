// Stand-in for the Android support library's AppCompatSpinner: the framework's Spinner.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatSpinner extends android.widget.Spinner {

    public AppCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
