package com.prinevel.rewards.ui;

import com.prinevel.summary.core.StellarSummary;

/**
 * Refreshes what a reward screen's answer changed: the member's metrics (the summary) and the
 * screen's own reward or redemption.
 */
public class RefreshController {

    private final Runnable reload;

    public RefreshController(Runnable reload) {
        this.reload = reload;
    }

    public void refreshMetrics() {
        StellarSummary.refreshSummary(new StellarSummary.SummaryReceivedListener() {
            @Override
            public void success(StellarSummary.Model.Summary data) {
            }

            @Override
            public void failure(String message) {
            }
        });
    }

    public void refreshRewards() {
        reload.run();
    }

    public void refreshRedemptions() {
        reload.run();
    }
}
