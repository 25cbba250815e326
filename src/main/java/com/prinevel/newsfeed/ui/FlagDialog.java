/*
 * Offers the flag labels as a single-choice list and returns the chosen label to the listener.
 * When the current flag is one of the labels, that label starts selected and an unflag button also
 * appears, which returns the unflag string itself. The labels and the current flag travel in the
 * arguments bundle, so they survive recreation; the listener field does not.
 */
package com.prinevel.newsfeed.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talrotia.PlayOnKS.R;

import java.util.ArrayList;

/**
 * Asks why the member flags a post or comment: one of the flags' labels, or, when it is flagged
 * already, to take the flag back. The reply is the label chosen, or the "unflag" text.
 */
public class FlagDialog extends DialogFragment {

    private static final String CURRENT_FLAG = "current_flag";
    private static final String LABELS = "labels";

    public interface FlagsListener {
        void onReplySubmitted(String reply);
    }

    private FlagsListener listener;
    /**
     * Index of the selected label: updated on each choice and read by the flag button.
     */
    private int checked;

    public static FlagDialog newInstance(String currentFlag, ArrayList<String> labels) {
        Bundle args = new Bundle();
        args.putString(CURRENT_FLAG, currentFlag);
        args.putStringArrayList(LABELS, labels);
        FlagDialog dialog = new FlagDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(FlagsListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<String> labels = requireArguments().getStringArrayList(LABELS);
        String current = requireArguments().getString(CURRENT_FLAG);
        // -1 when there is no current flag or it is not among the labels, which counts as not
        // flagged.
        int flagged = labels.indexOf(current);
        // With nothing flagged, the first label starts selected: flagged -1 gives checked 0.
        checked = Math.max(flagged, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.flag_dialog_title)
                .setSingleChoiceItems(labels.toArray(new String[0]), checked, (dialog, which) -> checked = which)
                .setPositiveButton(R.string.flag, (dialog, which) -> reply(labels.get(checked)))
                .setNegativeButton(R.string.cancel, null);
        if (flagged >= 0) {
            // The listener tells this reply apart from a label only by its text.
            builder.setNeutralButton(R.string.unflag, (dialog, which) -> reply(getString(R.string.unflag)));
        }
        return builder.create();
    }

    private void reply(String reply) {
        // The reply is dropped when no listener is set, for example after the dialog is recreated.
        if (listener != null) {
            listener.onReplySubmitted(reply);
        }
    }
}
