/*
 * Base class for the entry tabs; each subclass supplies only its code family and hint text.
 * Submitting trims the typed code, rejects an empty one with a field error and sends it with the
 * source "manual". On success the field is cleared and the answer's message is shown, as a
 * play-now-or-later dialog when the answer carries a challenge.
 */
package com.prinevel.kslottery.submit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.ChallengeDialogs;
import com.prinevel.codes.core.StellarCodes;
import com.talrotia.PlayOnKS.R;

import platform.core.common.dialog.DialogUtils;

/**
 * A tab of the ticket entry screen: a code typed in and sent as the tab's code family (entered by
 * hand); the answer's message is shown, and a bonus game it hands out can be played at once.
 */
public abstract class TicketEntryFragment extends Fragment {

    private EditText codeEditText;
    private View submitButton;

    protected abstract String getCodeName();

    protected abstract int getHintResId();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kansas_fragment_ticket_entry, container, false);
        codeEditText = view.findViewById(R.id.ticket_code_edit_text);
        codeEditText.setHint(getHintResId());
        submitButton = view.findViewById(R.id.ticket_submit_button);
        submitButton.setOnClickListener(v -> submit());
        return view;
    }

    private void submit() {
        String code = codeEditText.getText().toString().trim();
        if (code.isEmpty()) {
            codeEditText.setError(getString(R.string.error_field_required));
            return;
        }
        // Disabling prevents a second submit of the same code while the request is pending; both
        // callbacks turn the button back on.
        submitButton.setEnabled(false);
        StellarCodes.submitCode(getCodeName(), code, "manual", new StellarCodes.CodeResponseListener() {
            @Override
            public void success(StellarCodes.Model<StellarCodes.Model.CodeData> response) {
                // The answer can arrive after the fragment has left its activity; in that case it
                // is dropped.
                if (getActivity() == null) {
                    return;
                }
                submitButton.setEnabled(true);
                codeEditText.setText("");
                StellarCodes.Model.CodeData data = response.getData();
                StellarChallenges.Model.Challenge challenge = data == null ? null : data.getEmbedded();
                // The data's own responseMessage is preferred; the envelope's message is used when
                // the data is missing or that text is empty.
                String message = data != null && !TextUtils.isEmpty(data.getResponseMessage())
                        ? data.getResponseMessage() : response.getMessage();
                if (challenge != null) {
                    // Play game opens the embedded challenge by its id; no action is passed for
                    // play later.
                    DialogUtils.showDialog(getActivity(), "", message, getString(R.string.play_game),
                            getString(R.string.play_later), (dialog, which) -> ChallengeDialogs.showChallenge(
                                    getActivity(), false, 0, challenge.getId(), false, challenge), null, false);
                } else {
                    DialogUtils.showMessage(getActivity(), message);
                }
            }

            @Override
            public void failure(String message) {
                if (getActivity() != null) {
                    submitButton.setEnabled(true);
                    DialogUtils.showMessage(getActivity(), message);
                }
            }
        });
    }
}
