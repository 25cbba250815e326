/*
 * A yes/no dialog whose title, message and button labels come from its arguments. Tapping the
 * positive button tells the hosting activity, when it implements Listener, the tag the dialog was
 * shown with.
 */
package com.prinevel.uikit.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks the user to confirm; on yes the host activity, a Listener, is told with the dialog's tag.
 */
public class ConfirmDialog extends DialogFragment {

    public interface Listener {
        void onDeleteItem(String tag);
    }

    public static ConfirmDialog newInstance(int titleRes, String message, int positiveRes, int negativeRes) {
        // Kept in the arguments, which the framework restores, so the dialog can be rebuilt the
        // same way after recreation.
        Bundle args = new Bundle();
        args.putInt("title", titleRes);
        args.putString("message", message);
        args.putInt("positive", positiveRes);
        args.putInt("negative", negativeRes);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        return new AlertDialog.Builder(requireActivity())
                .setTitle(args.getInt("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getInt("positive"), (dialog, which) -> {
                    // An activity that is not a Listener is not told; the negative button just
                    // closes the dialog.
                    if (getActivity() instanceof Listener) {
                        ((Listener) getActivity()).onDeleteItem(getTag());
                    }
                })
                .setNegativeButton(args.getInt("negative"), null)
                .create();
    }
}
