/*
 * Shows a titled message with a single button; the message is either text or a string resource
 * kept in the arguments. Whenever the dialog closes, by the button or otherwise, its tag goes to
 * the parent fragment if that is a DialogListener, or else to the activity if that is one.
 */
package com.prinevel.uikit.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A message with one button. When it closes, the parent fragment or the activity, if it is a
 * DialogListener, is told with the dialog's tag.
 */
public class MessageDialogFragment extends DialogFragment {

    public interface DialogListener {
        void onSubmitResult(String tag);
    }

    public static MessageDialogFragment newInstance(int titleRes, String message, int okRes) {
        Bundle args = new Bundle();
        args.putInt("title", titleRes);
        args.putString("message", message);
        args.putInt("ok", okRes);
        MessageDialogFragment dialog = new MessageDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    public static MessageDialogFragment newInstance(int titleRes, int messageRes, int okRes) {
        MessageDialogFragment dialog = newInstance(titleRes, (String) null, okRes);
        // A present "message_res" key takes priority over the null text stored above.
        dialog.requireArguments().putInt("message_res", messageRes);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The resource is resolved here, when the dialog is built, in the current configuration's
        // language.
        String message = args.containsKey("message_res") ? getString(args.getInt("message_res")) : args.getString("message");
        return new AlertDialog.Builder(requireActivity())
                .setTitle(args.getInt("title"))
                .setMessage(message)
                .setPositiveButton(args.getInt("ok"), null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The parent fragment wins when it listens; otherwise the activity is used, and it is told
        // only if it listens too.
        Object listener = getParentFragment() instanceof DialogListener ? getParentFragment() : getActivity();
        if (listener instanceof DialogListener) {
            ((DialogListener) listener).onSubmitResult(getTag());
        }
    }
}
