/*
 * Shows a rules and FAQs menu with five click handlers. Each handler opens
 * StellarStaticFileActivity with two string resources: a title and a file to display. The toolbar
 * is set as the action bar with an up arrow when the layout has one.
 */
package com.prinevel.kslottery.rulesFaqs;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.talrotia.PlayOnKS.R;
import com.prinevel.content.ui.StellarStaticFileActivity;

import sdk.loyalty.ui.activity.BaseActivity;
import stellar.sdk.core.features.challenges.views.ChallengesView;

public class RulesAndFaqsActivity extends BaseActivity implements ChallengesView{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules_faqs);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * Each handler is public and takes a View, which is the click-handler signature. Each one only
     * picks a title and file pair and launches the same static file screen with this activity as
     * the context. Adding a topic follows the same pattern.
     */
    public void onEnterTicketsManuallyClicked(View v){
        StellarStaticFileActivity.launchByResId(this, R.string.how_to_enter_tickets_manually, R.string.enter_tickets_file);
    }

    public void onFAQSClicked(View v){
        StellarStaticFileActivity.launchByResId(this, R.string.faqs, R.string.faqs_file);
    }

    public void onHowToPlayClicked(View v){
        StellarStaticFileActivity.launchByResId(this, R.string.how_to_play, R.string.how_to_play_file);
    }

    public void onOfficialRulesClicked(View v){
        StellarStaticFileActivity.launchByResId(this, R.string.official_rules, R.string.official_rules_file);
    }

    public void onScanTicketsClicked(View v){
        StellarStaticFileActivity.launchByResId(this, R.string.how_to_scan_tickets, R.string.scan_tickets_file);
    }

    /**
     * Supplies the string resource used as this screen's name.
     */
    @Override
    public int getScreenNameResId() {
        return R.string.screen_rules_faqs;
    }
}
