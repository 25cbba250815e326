/*
 * An EditText that gives up focus when Back arrives before the input method handles it, and still
 * passes the key on.
 */
package com.prinevel.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class StellarKeyboardDetectEditText extends AppCompatEditText {
    public StellarKeyboardDetectEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StellarKeyboardDetectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StellarKeyboardDetectEditText(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees Back while the keyboard is up. Returning super's result keeps the
        // normal Back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }

}
