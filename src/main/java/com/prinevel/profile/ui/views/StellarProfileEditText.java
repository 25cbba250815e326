/*
 * Looks up the closest enclosing TextInputLayout each time the field attaches to a window.
 */
package com.prinevel.profile.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A profile form field; inputLayout is the TextInputLayout around it, which shows its errors.
 */
public class StellarProfileEditText extends TextInputEditText {

    public TextInputLayout inputLayout;

    public StellarProfileEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Walks every ancestor, not just the direct parent, since other views may sit between the
        // field and its layout; inputLayout is null before the first attach and stays unchanged
        // when no layout is found.
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof TextInputLayout) {
                inputLayout = (TextInputLayout) parent;
                return;
            }
        }
    }
}
