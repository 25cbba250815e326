/*
 * onCreateView inflates the layout, keeps the greeting and tier views, and wires four buttons to
 * their activities. The summary is fetched again in every onResume, so returning from any of those
 * screens refreshes the greeting and tier. The answer may come after the view is destroyed, which
 * both callbacks check for.
 */
package com.prinevel.kslottery.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prinevel.kslottery.activity.KansasActivityList;
import com.prinevel.kslottery.drawings.ActiveDrawingsActivity;
import com.prinevel.kslottery.playslip.PlaySlipActivity;
import com.prinevel.kslottery.rulesFaqs.RulesAndFaqsActivity;
import com.prinevel.summary.core.StellarSummary;
import com.talrotia.PlayOnKS.R;

/**
 * The main screen's home tab: greets the member and shows the member's tier, from the summary,
 * and leads to the active drawings, the play slip, the member's activity and the rules and FAQs.
 */
public class HomeFragment extends Fragment {

    private TextView greeting;
    private TextView tier;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kansas_fragment_home, container, false);
        greeting = view.findViewById(R.id.home_greeting);
        tier = view.findViewById(R.id.home_tier);
        view.findViewById(R.id.home_active_drawings).setOnClickListener(v ->
                startActivity(new Intent(getContext(), ActiveDrawingsActivity.class)));
        // Two extras tell the play slip screen which content page to show and what title to give
        // it.
        view.findViewById(R.id.home_play_slip).setOnClickListener(v ->
                startActivity(new Intent(getContext(), PlaySlipActivity.class)
                        .putExtra("content_page_title", getString(R.string.play_slip))
                        .putExtra("content_page_name", getString(R.string.play_slip_page_name))));
        view.findViewById(R.id.home_activity).setOnClickListener(v ->
                startActivity(new Intent(getContext(), KansasActivityList.class)));
        view.findViewById(R.id.home_rules).setOnClickListener(v ->
                startActivity(new Intent(getContext(), RulesAndFaqsActivity.class)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        StellarSummary.refreshSummary(new StellarSummary.SummaryReceivedListener() {
            @Override
            public void success(StellarSummary.Model.Summary summary) {
                // All three checks matter: a detached fragment has no view, and a summary without
                // a member has no name or tier to show.
                if (getView() != null && summary != null && summary.getMember() != null) {
                    // The greeting and tier are format string resources, filled with the member's
                    // first name and current tier.
                    greeting.setText(getString(R.string.home_greeting, summary.getMember().getFirstName()));
                    tier.setText(getString(R.string.home_tier, summary.getMember().getCurrentTier()));
                }
            }

            @Override
            public void failure(String message) {
                if (getView() != null) {
                    // On failure the tier line shows the error message, and the greeting keeps
                    // whatever text it had.
                    tier.setText(message);
                }
            }
        });
    }
}
