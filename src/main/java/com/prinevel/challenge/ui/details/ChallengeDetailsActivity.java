/*
 * Loads a challenge by the CHALLENGE_ID extra (-1 when missing) and fills the details layout from
 * it. The Enter button stays disabled until the challenge arrives, then follows its respondable
 * flag. A tap opens the response flow through ChallengeResponseClickListener with REQUEST_RESPOND.
 * An OK result with data updates the button and is passed on as this activity's own result. A load
 * failure shows an error dialog whose OK button finishes the screen.
 */
package com.prinevel.challenge.ui.details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.challenge_response.ChallengeResponseClickListener;
import com.talrotia.PlayOnKS.R;

import platform.core.common.dialog.DialogUtils;
import platform.core.ui.util.ImageLoader;
import sdk.loyalty.ui.activity.BaseActivity;

/**
 * A challenge (extra "CHALLENGE_ID"), loaded from the platform: its picture, texts and reward, and
 * the Enter button that opens its response screen (request 8142) while the member may respond.
 */
public class ChallengeDetailsActivity extends BaseActivity {

    /**
     * Request code used both to open the response screen and to recognise its result in
     * onActivityResult.
     */
    public static final int REQUEST_RESPOND = 8142;

    protected StellarChallenges.Model.Challenge challenge;
    protected Button enterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stellar_activity_challenge_details);
        enterButton = findViewById(R.id.enter_button);
        // Disabled until the challenge loads, so no tap can reach the listener before a challenge
        // exists.
        enterButton.setEnabled(false);
        StellarChallenges.getChallenge(getIntent().getIntExtra("CHALLENGE_ID", -1),
                new StellarChallenges.ChallengeReceivedListener() {
                    @Override
                    public void success(StellarChallenges.Model.Challenge data) {
                        // The reply may arrive after the screen has started finishing, so neither
                        // the views nor the dialog are touched then.
                        if (!isFinishing()) {
                            showChallenge(data);
                        }
                    }

                    @Override
                    public void failure(String message) {
                        if (!isFinishing()) {
                            DialogUtils.show(ChallengeDetailsActivity.this, getString(R.string.error), message,
                                    getString(R.string.ok), (dialog, which) -> finish(), false);
                        }
                    }
                });
    }

    protected void showChallenge(StellarChallenges.Model.Challenge challenge) {
        this.challenge = challenge;
        // The heading is HTML; the title uses its plain text, with surrounding whitespace trimmed.
        setTitle(Html.fromHtml(challenge.getHeading()).toString().trim());
        ImageLoader.with(this).load(challenge.getImageUrl()).into((ImageView) findViewById(R.id.image_view));
        html(R.id.heading_text_view, challenge.getHeading());
        html(R.id.sub_heading_text_view, challenge.getSubheading());
        html(R.id.body_text_view, challenge.getBody());
        html(R.id.details_text_view, challenge.getDetails());
        ((TextView) findViewById(R.id.metric_amount_text_view)).setText(challenge.getMetricAmount() > 0
                ? getString(R.string.challenge_metric_format, Math.round(challenge.getMetricAmount()),
                challenge.getMetricDisplayName()) : "");
        // Without an action text the default enter label is used; otherwise the action's HTML is
        // reduced to plain text.
        enterButton.setText(TextUtils.isEmpty(challenge.getAction()) ? getString(R.string.response_detail_enter_button_label)
                : Html.fromHtml(challenge.getAction()).toString().trim());
        enterButton.setOnClickListener(new ChallengeResponseClickListener(this, REQUEST_RESPOND, challenge, -1));
        enterButton.setEnabled(challenge.isRespondable());
    }

    /**
     * Null or empty text clears the view; anything else is rendered as HTML.
     */
    private void html(int id, String text) {
        ((TextView) findViewById(id)).setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the response screen that carries data counts.
        if (requestCode == REQUEST_RESPOND && resultCode == Activity.RESULT_OK && data != null) {
            // A missing "respondable" extra reads as false and disables the button.
            enterButton.setEnabled(data.getBooleanExtra("respondable", false));
            // Hands the same data back to whoever opened this screen.
            setResult(Activity.RESULT_OK, data);
        }
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_challenge_details;
    }
}
