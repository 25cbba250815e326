/*
 * Opens a challenge's update-profile screen by reading the challenge JSON and a response id from
 * the launching intent and parsing the JSON with Gson. Unless the configure_activity_title flag is
 * set, it titles the screen from the response setting's subtype. On first creation only, it
 * attaches the fragment from createFragment, passing the raw JSON, the challenge id and the
 * response id as arguments.
 */
package com.prinevel.challenge.ui.challenge_response.update_profile;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.ChallengeBaseActivity;

import com.talrotia.PlayOnKS.R;

public class StellarUpdateProfileResponseActivity extends ChallengeBaseActivity {

    protected StellarChallenges.Model.Challenge challenge;

    @Override
    public int getScreenNameResId() {
        return R.string.screen_challenge_update_profile;
    }

    /**
     * Override to supply a fragment subclass; onCreate attaches whatever this returns, on the
     * screen's first creation.
     */
    protected UpdateProfileFragment createFragment() {
        return new UpdateProfileFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String challengeString = getIntent().getStringExtra("Challenge");
        // The response id falls back to -1 when the intent carries no "ResponseId" extra.
        final int responseId = getIntent().getIntExtra("ResponseId", -1);

        // The parsed challenge is stored in the field so subclasses can read it; a missing or
        // malformed extra leaves nothing usable, and the lines below dereference it.
        challenge = new Gson().fromJson(challengeString, StellarChallenges.Model.Challenge.class);

        if(!getResources().getBoolean(R.bool.configure_activity_title)) {
            // A missing "subtype" key becomes an empty string, so it falls through to the
            // update_profile title instead of failing.
            String subtype = challenge.getResponseSettingJson().get("subtype") == null ? "" :
                    challenge.getResponseSettingJson().get("subtype").getAsString();
            // Only "member_preference" selects update_preference; "member_attribute", the empty
            // string and any other subtype all select update_profile.
            String title = "member_preference".equals(subtype) ? getString(R.string.update_preference) :
                    "member_attribute".equals(subtype) ? getString(R.string.update_profile) :
                            getString(R.string.update_profile);

            super.setTitle(title);
        }
        final Bundle arguments = new Bundle();
        // The fragment receives the original JSON string rather than the parsed object, plus the
        // id read back from the parsed challenge.
        arguments.putString("Challenge", challengeString);
        arguments.putInt("CHALLENGE_ID", challenge.getId());
        arguments.putInt("ResponseId", responseId);

        // A recreated screen keeps the fragment restored with its state.
        if (savedInstanceState == null) {
            UpdateProfileFragment fragment = createFragment();
            fragment.setArguments(arguments);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.placeholder_view, fragment);
            transaction.commit();
        }
    }
}
