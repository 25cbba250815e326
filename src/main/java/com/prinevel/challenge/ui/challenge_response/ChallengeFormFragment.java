/*
 * Base for the response forms. The shared layout is inflated, then on view creation the challenge
 * is read from its "Challenge" argument as JSON, the heading and body are filled, the subclass
 * adds its fields through buildForm, and Submit is wired to hand collect()'s map to
 * ResponseSubmitter along with the "ResponseId" argument. The challenge is set before buildForm
 * runs, so subclasses may read it there. collect runs only on each click, so it reads the fields
 * as they stand at that moment.
 */
package com.prinevel.challenge.ui.challenge_response;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prinevel.challenge.core.StellarChallenges;
import com.talrotia.PlayOnKS.R;

import java.util.Map;

/**
 * A response screen's form (arguments "Challenge", "ResponseId"): the challenge's texts, the
 * fields the subclass adds, and Submit, which sends what they hold.
 */
public abstract class ChallengeFormFragment extends Fragment {

    protected StellarChallenges.Model.Challenge challenge;

    /** Adds the form's fields. */
    protected abstract void buildForm(LinearLayout form);

    /** The response's data, by API name, from the fields. */
    protected abstract Map<String, String> collect();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stellar_fragment_challenge_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The challenge is parsed here rather than in onCreate so that it is already set when
        // buildForm below reads the response setting.
        challenge = new Gson().fromJson(requireArguments().getString("Challenge"), StellarChallenges.Model.Challenge.class);
        html(view.findViewById(R.id.heading_text_view), challenge.getHeading());
        html(view.findViewById(R.id.body_text_view), challenge.getBody());
        buildForm(view.findViewById(R.id.form_container));
        // "ResponseId" is read on each click and defaults to -1, which ResponseSubmitter sends as
        // a new response, since only ids above zero go out as a retry.
        view.findViewById(R.id.submit_button).setOnClickListener(v -> ResponseSubmitter.submit(requireActivity(),
                challenge, requireArguments().getInt("ResponseId", -1), collect()));
    }

    private static void html(TextView view, String text) {
        // Empty or null text shows as blank instead of going through Html.fromHtml.
        view.setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text));
    }
}
