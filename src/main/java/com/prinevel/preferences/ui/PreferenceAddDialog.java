/*
 * Shows an alert with a single-line text field. OK passes the text to the host activity if the
 * text is not blank and the activity implements Listener; Cancel just closes the dialog.
 */
package com.prinevel.preferences.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talrotia.PlayOnKS.R;

/**
 * Asks for a new option of the member's own; the host activity, a Listener, gets it.
 */
public class PreferenceAddDialog extends DialogFragment {

    public interface Listener {
        void onAddItem(String value);
    }

    public static PreferenceAddDialog newInstance() {
        return new PreferenceAddDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText input = new EditText(requireContext());
        input.setSingleLine(true);
        input.setHint(R.string.preference_add_hint);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.preference_add_title)
                .setView(input)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String value = input.getText().toString();
                    // Blankness is tested after trimming, but the text is passed untrimmed.
                    // Example: input of only spaces is ignored, while " Jazz " is passed as typed.
                    if (!TextUtils.isEmpty(value.trim()) && getActivity() instanceof Listener) {
                        ((Listener) getActivity()).onAddItem(value);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
