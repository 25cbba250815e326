/*
 * The simplest form: a single multi-line text field whose text becomes the only "response" entry
 * when Submit is pressed.
 */
package com.prinevel.challenge.ui.challenge_response;

import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talrotia.PlayOnKS.R;

import java.util.Collections;
import java.util.Map;

/**
 * The generic response: the member's answer in words ("response").
 */
public class ChallengeResponseFragment extends ChallengeFormFragment {

    private EditText responseText;

    @Override
    protected void buildForm(LinearLayout form) {
        responseText = new EditText(form.getContext());
        // A fixed id lets the framework save and restore the typed text when the view is
        // recreated.
        responseText.setId(R.id.response_edit_text);
        responseText.setHint(R.string.challenge_response_hint);
        responseText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        form.addView(responseText);
    }

    @Override
    protected Map<String, String> collect() {
        // An empty field still sends "response" with an empty string; nothing here checks for
        // that.
        return Collections.singletonMap("response", responseText.getText().toString());
    }
}
