package com.prinevel.rewards.ui.list;

import com.prinevel.rewards.core.StellarRewards;

import java.util.List;

/**
 * A list of rewards, as its presenter fills it.
 */
public interface RewardsView {

    void showCategories(List<StellarRewards.Model.Category> categories);

    void showError(String message);

    void showMessage(String message);

    /** The first page; nextOffset 0 when there is no next one. */
    void showRewards(List<StellarRewards.Model.Reward> rewards, int nextOffset);

    void appendRewards(List<StellarRewards.Model.Reward> rewards, int nextOffset);
}
