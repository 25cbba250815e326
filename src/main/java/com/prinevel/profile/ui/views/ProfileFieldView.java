package com.prinevel.profile.ui.views;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * One field of the profile form: a text view showing a profile field, or a check box showing a
 * subscription. Its name is the view id's name without "_edit_text" or "_boolean_view".
 */
public class ProfileFieldView {

    private final View view;
    private final String name;

    ProfileFieldView(View view, String name) {
        this.view = view;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isFlag() {
        return view instanceof CompoundButton;
    }

    void setValue(String value) {
        if (isFlag()) {
            ((CompoundButton) view).setChecked(Boolean.parseBoolean(value));
        } else if (view instanceof TextView) {
            ((TextView) view).setText(value);
        }
    }
}
