package com.prinevel.profile.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;

import com.talrotia.PlayOnKS.R;

/**
 * A state field: a tap offers the US states; the chosen state's name is shown and its code kept.
 */
public class StellarStateEditText extends StellarProfileEditText {

    public StellarStateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setOnClickListener(v -> {
            String[] names = getResources().getStringArray(R.array.usstate_value_array);
            String[] codes = getResources().getStringArray(R.array.usstate_code_array);
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.state_dialog_title)
                    .setItems(names, (dialog, which) -> {
                        setTag(codes[which]);
                        setText(names[which]);
                    })
                    .show();
        });
    }

    /**
     * The chosen state's code, or the typed text when no state was chosen.
     */
    public String getStateCode() {
        return getTag() != null ? getTag().toString() : String.valueOf(getText()).trim();
    }
}
