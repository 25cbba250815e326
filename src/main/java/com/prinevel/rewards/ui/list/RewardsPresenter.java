/*
 * Requests one page of rewards of a single type for each loadPage call, sorted by required metric
 * in ascending order, and passes the response to the attached view. The page number comes from the
 * list offset and perPage. Offset 0 replaces the list, and any other offset appends to it.
 * Categories are passed on only when withCategories is set and the response carries them. Results
 * and errors that arrive after the view has detached are dropped.
 */
package com.prinevel.rewards.ui.list;

import com.prinevel.rewards.core.StellarRewards;
import com.prinevel.uikit.widget.paging.PagedListActivity;

import lib.core.sort.SortField;
import lib.core.sort.SortOrder;
import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * Loads the rewards of one type page by page, cheapest first (and their categories when asked).
 */
public class RewardsPresenter<V extends RewardsView> extends MvpPresenter<V> implements PagedListActivity.PageLoader {

    private final String type;
    private final boolean refresh;
    private final int perPage;
    private final boolean withCategories;

    public RewardsPresenter(String type, boolean refresh, int perPage, boolean withCategories) {
        this.type = type;
        this.refresh = refresh;
        this.perPage = perPage;
        this.withCategories = withCategories;
    }

    @Override
    public void loadPage(int offset) {
        // Page number is offset / perPage + 1, so with perPage 20 an offset of 0 gives page 1 and
        // an offset of 40 gives page 3. Math.max keeps a perPage of 0 from dividing by zero; the
        // page is then offset + 1.
        StellarRewards.refreshRewards(offset / Math.max(perPage, 1) + 1, SortField.RequiredMetric.toString(),
                SortOrder.Ascending.toString(), type, refresh, perPage, new StellarRewards.RewardsReceivedListener() {
                    @Override
                    public void success(StellarRewards.Model.Rewards rewards) {
                        V view = getView();
                        // A null view means the screen detached while the request was in flight.
                        if (view == null || rewards == null) {
                            return;
                        }
                        if (withCategories && rewards.getCategories() != null) {
                            view.showCategories(rewards.getCategories());
                        }
                        // Offset 0 is the first page, so it replaces whatever the list held.
                        if (offset == 0) {
                            view.showRewards(rewards.getRewards(), rewards.getNextOffset());
                        } else {
                            view.appendRewards(rewards.getRewards(), rewards.getNextOffset());
                        }
                    }

                    @Override
                    public void failure(String message) {
                        if (getView() != null) {
                            getView().showError(message);
                        }
                    }
                });
    }
}
