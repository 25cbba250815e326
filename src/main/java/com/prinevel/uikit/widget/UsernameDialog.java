/*
 * Shows an input box for a user name with OK and Cancel buttons, and forwards the dialog's cancel
 * and close events to a listener if one is set.
 */
package com.prinevel.uikit.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talrotia.PlayOnKS.R;

/**
 * Asks for the member's user name on a social network; the listener hears when it is cancelled or
 * closed.
 */
public class UsernameDialog extends DialogFragment {

    public interface Listener {
        void onDialogCancelled();

        void onDialogDismissed();
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText input = new EditText(requireContext());
        input.setHint(R.string.username_hint);
        // Neither button has a handler, so either one just closes the dialog.
        return new AlertDialog.Builder(requireContext()).setTitle(R.string.username_title).setView(input)
                .setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null).create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling, by a back press or a touch outside, is followed by a dismiss, so the
        // listener then hears both calls in this order.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onDialogCancelled();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }
}
