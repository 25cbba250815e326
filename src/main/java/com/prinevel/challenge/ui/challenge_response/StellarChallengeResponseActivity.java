/*
 * Reads a challenge as a JSON string and a response id from the launching intent, then parses the
 * JSON with Gson to build the window title. It hosts a ChallengeResponseFragment and passes both
 * values to it as arguments. The fragment is added only when none with the "ChallengeResponse" tag
 * exists, so on recreation the fragment the framework restored is reused and no second one is
 * added.
 */
package com.prinevel.challenge.ui.challenge_response;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.ChallengeBaseActivity;

import com.talrotia.PlayOnKS.R;
import lib.kit.core.util.DebugLog;
import app.common.util.text.StringUtils;

/**
 * Shows a challenge response.
 *
 */
public class StellarChallengeResponseActivity extends ChallengeBaseActivity {


    @Override
    public int getScreenNameResId() {
        return R.string.screen_challenge_response;
    }
    /**
     * Parsed in onCreate from the "Challenge" extra, so subclasses can read it after calling
     * super.onCreate.
     */
    protected StellarChallenges.Model.Challenge challenge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String challengeString = getIntent().getStringExtra("Challenge");
        // Defaults to -1 when the intent has no "ResponseId" extra; the value is forwarded to the
        // fragment as it is.
        int challengeResponseId = getIntent().getIntExtra("ResponseId", -1);
        DebugLog.log("Challenge",challengeString);

        challenge = new Gson().fromJson(challengeString, StellarChallenges.Model.Challenge.class);

        // Runs only when the configure_activity_title flag is false. Underscores in the response
        // type become spaces ("quick_poll" becomes "quick poll") before StringUtils.toTitleCase
        // and the title format string are applied.
        if(!getResources().getBoolean(R.bool.configure_activity_title)) {
            super.setTitle(String.format(getString(R.string.challenge_title_format),
                    StringUtils.toTitleCase(challenge.getResponseType().replaceAll("_", " "))));
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Checking by tag first stops a second fragment being stacked over the one restored after
        // a configuration change.
        ChallengeResponseFragment fragment = (ChallengeResponseFragment) fragmentManager.findFragmentByTag("ChallengeResponse");
        if (fragment == null) {
            fragment = createFragment();

            Bundle args = new Bundle();
            // The raw JSON text is forwarded rather than the parsed object, so the fragment
            // receives exactly what the activity received.
            args.putString("Challenge", challengeString);
            args.putInt("ResponseId", challengeResponseId);
            fragment.setArguments(args);

            fragmentTransaction.add(R.id.placeholder_view, fragment, "ChallengeResponse");
            fragmentTransaction.commit();
        }
    }

    /**
     * Factory hook so a subclass can supply its own ChallengeResponseFragment subclass.
     */
    protected ChallengeResponseFragment createFragment(){
        return new ChallengeResponseFragment();
    }

}
