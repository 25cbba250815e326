package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

/**
 * STAND-IN for the Google Places SDK's search box (com.google.android.libraries.places), which the
 * Maven registry here does not serve: a plain search field with the members the app calls.
 */
public class AutocompleteSupportFragment extends Fragment {

    private EditText field;
    private CharSequence hint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        field = new EditText(inflater.getContext());
        field.setSingleLine(true);
        field.setHint(hint);
        return field;
    }

    public AutocompleteSupportFragment setHint(CharSequence hint) {
        this.hint = hint;
        if (field != null) {
            field.setHint(hint);
        }
        return this;
    }
}
