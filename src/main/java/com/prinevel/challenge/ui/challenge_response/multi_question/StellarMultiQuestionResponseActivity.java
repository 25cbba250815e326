/*
 * Shows a multi-question challenge by decoding the challenge JSON from the launching intent,
 * titling the screen from its response type and adding a MultiQuestionFragment to the placeholder
 * view. The fragment receives the raw JSON, the response id and the challenge id as arguments.
 * onCreate must parse the challenge before calling buildArguments, because that method reads the
 * challenge id. Subclasses can change the fragment or its arguments through the two protected
 * hooks.
 */
package com.prinevel.challenge.ui.challenge_response.multi_question;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.ChallengeBaseActivity;

import com.talrotia.PlayOnKS.R;
import app.common.util.text.StringUtils;
import lib.kit.core.util.DebugLog;

public class StellarMultiQuestionResponseActivity extends ChallengeBaseActivity {
    protected StellarChallenges.Model.Challenge challenge;

    /**
     * Packs the raw challenge JSON, the response id and the parsed challenge's id, so it needs the
     * challenge field set first.
     */
    protected Bundle buildArguments(String challengeString, int responseId) {
        Bundle bundle = new Bundle();
        bundle.putString("Challenge", challengeString);
        bundle.putInt("ResponseId", responseId);
        bundle.putInt("CHALLENGE_ID", this.challenge.getId());
        return bundle;
    }

    /**
     * Hook that lets subclasses host a different MultiQuestionFragment subtype.
     */
    protected MultiQuestionFragment createFragment() {
        return new MultiQuestionFragment();
    }

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        String challengeString = getIntent().getStringExtra("Challenge");
        // Falls back to -1 when the launching intent carries no response id.
        int responseId = getIntent().getIntExtra("ResponseId", -1);
        DebugLog.log("Challenge", challengeString);
        this.challenge = new Gson().fromJson(challengeString, StellarChallenges.Model.Challenge.class);
        // Underscores are removed without adding a space before title-casing, so "multi_question"
        // becomes "multiquestion".
        setTitle(String.format(getString(R.string.challenge_multiquestion_title_format), StringUtils.toTitleCase(this.challenge.getResponseType().replaceAll("_", ""))));
        Fragment fragment = createFragment();
        fragment.setArguments(buildArguments(challengeString, responseId));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.placeholder_view, fragment);
        transaction.commit();
    }
}
