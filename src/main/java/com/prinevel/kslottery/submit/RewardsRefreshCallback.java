package com.prinevel.kslottery.submit;

import com.prinevel.rewards.core.StellarRewards;

/**
 * The rewards refreshed after a scan (the drawings a ticket entered); nothing to show for it.
 */
public class RewardsRefreshCallback extends StellarRewards.RewardsReceivedListener {

    private final ScanTicketActivity activity;

    public RewardsRefreshCallback(ScanTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void success(StellarRewards.Model.Rewards rewards) {
    }

    @Override
    public void failure(String message) {
    }
}
