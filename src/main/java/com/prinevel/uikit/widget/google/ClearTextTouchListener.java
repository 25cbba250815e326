/*
 * Ties a clear icon to a text view. A TextWatcher shows the icon at the field's end while the
 * field has text, replacing only the end drawable. This touch listener empties the field and its
 * tag when the finger lifts over the icon.
 */
package com.prinevel.uikit.widget.google;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a clear icon at the end of a text field while it has text; touching the icon empties the
 * field and its tag (the code kept beside the shown value).
 */
public class ClearTextTouchListener implements View.OnTouchListener {

    private final Drawable icon;
    private final View target;

    public ClearTextTouchListener(Drawable icon, View target) {
        this.icon = icon;
        this.target = target;
        // setCompoundDrawablesRelative draws with the drawable's own bounds, so they are set once
        // here.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        if (target instanceof TextView) {
            TextView text = (TextView) target;
            // Covers text already in the field before the watcher is added.
            showIcon(text.length() > 0);
            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    showIcon(s.length() > 0);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    private void showIcon(boolean visible) {
        TextView text = (TextView) target;
        Drawable[] drawables = text.getCompoundDrawablesRelative();
        text.setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? icon : null, drawables[3]);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (target instanceof TextView && ((TextView) target).length() > 0
                && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= view.getWidth() - view.getPaddingRight() - icon.getIntrinsicWidth()) {
            // Clearing the text fires the watcher, which hides the icon; returning true keeps the
            // field from also handling this lift.
            target.setTag(null);
            ((TextView) target).setText(null);
            return true;
        }
        return false;
    }
}
