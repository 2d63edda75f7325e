// Stand-in for the Android support library's AppCompatRadioButton: the framework's RadioButton.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatRadioButton extends android.widget.RadioButton {

    public AppCompatRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
