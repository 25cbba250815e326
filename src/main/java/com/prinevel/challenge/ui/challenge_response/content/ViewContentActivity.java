/*
 * Screen with the challenge heading above a ChallengeContentFragment. onCreate parses the
 * "Challenge" extra, wires Expand to the fragment and Done to the presenter, and adds the fragment
 * only when the container does not already hold one. The presenter reaches the activity's
 * challenge and intent through getView, and responds with viewed=true, using the "ResponseId"
 * extra to choose between a new and a returned response.
 */
package com.prinevel.challenge.ui.challenge_response.content;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.challenge_response.ResponseSubmitter;
import com.talrotia.PlayOnKS.R;

import java.util.Collections;

import sdk.lib.common.mvp.base.BasePresenterActivity;
import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * A view-content challenge: the content at its response setting's "url", which the member
 * expands, reads and then marks as seen ("Done"), which responds.
 */
public class ViewContentActivity extends BasePresenterActivity<ViewContentActivity, ViewContentActivity.ChallengeContentPresenter> {

    protected StellarChallenges.Model.Challenge challenge;
    protected ChallengeContentFragment contentFragment;

    /** Responds for the attached screen's challenge once its content was seen. */
    public static class ChallengeContentPresenter extends MvpPresenter<ViewContentActivity> {

        public void onContentViewed() {
            ViewContentActivity view = getView();
            if (view != null) {
                // With no attached screen, nothing is sent.
                ResponseSubmitter.submit(view, view.challenge, view.getIntent().getIntExtra("ResponseId", -1),
                        Collections.singletonMap("viewed", "true"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        challenge = new Gson().fromJson(getIntent().getStringExtra("Challenge"), StellarChallenges.Model.Challenge.class);
        ((TextView) findViewById(R.id.heading_text_view)).setText(Html.fromHtml(challenge.getHeading()));
        // The listener reads contentFragment only when clicked, so the assignment below comes in
        // time.
        findViewById(R.id.expand_button).setOnClickListener(v -> contentFragment.setExpanded(true));
        findViewById(R.id.done_button).setOnClickListener(v -> getPresenter().onContentViewed());
        // After recreation the framework restores the fragment in the container, so it is looked
        // up first to avoid adding a second one on top.
        contentFragment = (ChallengeContentFragment) getSupportFragmentManager().findFragmentById(R.id.container_view);
        if (contentFragment == null) {
            // A setting with no "url" makes the fragment load the empty string.
            JsonElement url = challenge.getResponseSettingJson().get("url");
            Bundle args = new Bundle();
            args.putString("url", url == null ? "" : url.getAsString());
            contentFragment = new ChallengeContentFragment();
            contentFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container_view, contentFragment).commit();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.stellar_activity_view_content;
    }

    @Override
    protected ChallengeContentPresenter createPresenter() {
        return new ChallengeContentPresenter();
    }

    @Override
    public int getScreenNameResId() {
        return R.string.screen_challenge_view_content;
    }
}
