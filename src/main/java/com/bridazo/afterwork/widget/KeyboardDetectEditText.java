package com.bridazo.afterwork.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that shows the screen the keys it gets before the soft keyboard does, such as the Back
 * key that closes the keyboard.
 */
public class KeyboardDetectEditText extends EditText {

    public interface OnKeyPreImeListener {
        /** Returns true to consume the key, so the keyboard does not get it. */
        boolean onKeyPreIme(int keyCode, KeyEvent event);
    }

    /**
     * Null means no listener, and keys go straight to the default handling.
     */
    private OnKeyPreImeListener mOnKeyPreImeListener;

    public KeyboardDetectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
        mOnKeyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener sees the key first. If it returns false, the EditText's usual pre-IME
        // handling runs.
        if (mOnKeyPreImeListener != null && mOnKeyPreImeListener.onKeyPreIme(keyCode, event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
