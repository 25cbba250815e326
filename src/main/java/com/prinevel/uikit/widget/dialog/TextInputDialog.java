/*
 * Shows a one-line text field under the given title, filled in with the given text, and passes the
 * entered text to the listener when OK is tapped.
 */
package com.prinevel.uikit.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks for one line of text, filled in with the current value.
 */
public class TextInputDialog extends DialogFragment {

    public interface Listener {
        void onTextEntered(String text);
    }

    /**
     * Held only in this field, not in the arguments, so it must be set on the instance that is
     * showing.
     */
    private Listener listener;

    public static TextInputDialog newInstance(String title, String initialText) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("text", initialText);
        TextInputDialog dialog = new TextInputDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText input = new EditText(requireContext());
        // Single-line mode keeps Enter from putting line breaks into the value.
        input.setSingleLine(true);
        input.setText(requireArguments().getString("text"));
        return new AlertDialog.Builder(requireActivity())
                .setTitle(requireArguments().getString("title"))
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        // Surrounding spaces are dropped, so "  Ana " arrives as "Ana" and a blank
                        // field arrives as an empty string; Cancel reports nothing.
                        listener.onTextEntered(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
