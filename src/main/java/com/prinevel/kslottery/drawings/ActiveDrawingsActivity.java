/*
 * Shows drawings as a paged list of rewards loaded by a presenter, and opens a reward's redeem
 * details when one is tapped. The presenter calls showRewards for a fresh first page and
 * appendRewards for each further page. Both calls record the next offset before touching the list,
 * and the adapter is built lazily on the first showRewards call. Categories, errors and messages
 * reported by the presenter are ignored.
 */
package com.prinevel.kslottery.drawings;

import android.content.Intent;
import android.os.Bundle;

import com.talrotia.PlayOnKS.R;
import com.prinevel.kslottery.redeem.KansasRedeemDetailsActivity;
import com.prinevel.rewards.core.StellarRewards;
import com.prinevel.rewards.ui.list.RewardsPresenter;
import com.prinevel.rewards.ui.list.RewardsView;
import com.prinevel.uikit.widget.ItemSpacingDecoration;
import com.prinevel.uikit.widget.paging.PagedListActivity;

import stellar.sdk.core.features.challenges.views.ChallengesView;
import app.base.util.common.DensityUtils;

import java.util.List;

public class ActiveDrawingsActivity extends PagedListActivity<DrawingsAdapter, RewardsView, RewardsPresenter<RewardsView>> implements RewardsView, ChallengesView
{

  /**
   * Null until the first showRewards call, so appendRewards adds nothing before then.
   */
  private DrawingsAdapter drawingsAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public int getScreenNameResId()
  {
    return R.string.screen_active_drawings;
  }

  @Override
  protected int getLayoutResId()
  {
    return R.layout.activity_active_drawings;
  }

  @Override
  protected RewardsPresenter<RewardsView> createPresenter()
  {
    return new RewardsPresenter<>("contest", true, 1, false);
  }

  @Override
  public void showCategories(List<StellarRewards.Model.Category> categories)
  {

  }

  @Override
  public void showError(String content)
  {

  }

  @Override
  public void showMessage(String content)
  {

  }

  @Override
  public void showRewards(List<StellarRewards.Model.Reward> rewardList, int nextOffset)
  {
    setNextOffset(nextOffset);
    // The adapter and its 2dp spacing decoration are set up only once, because adding the
    // decoration on every reload would stack the spacing. Later full loads clear and refill the
    // same adapter.
    if (this.drawingsAdapter == null)
    {
      this.drawingsAdapter = new DrawingsAdapter(rewardList, rewardClickListener);
      this.recyclerView.setAdapter(this.drawingsAdapter);
      this.recyclerView.addItemDecoration(new ItemSpacingDecoration(DensityUtils.dpToPx(2.0f, this)));
    }
    else
    {
      this.drawingsAdapter.clear();
      this.drawingsAdapter.addItems(rewardList);
    }
  }

  @Override
  public void appendRewards(List<StellarRewards.Model.Reward> rewardList, int nextOffset)
  {
    setNextOffset(nextOffset);
    if (this.drawingsAdapter != null)
    {
      this.drawingsAdapter.addItems(rewardList);
    }
  }


  /**
   * Initialized when the activity is constructed, so it is already set when showRewards hands it
   * to the adapter.
   */
  private DrawingsAdapter.RewardClickListener rewardClickListener = new DrawingsAdapter.RewardClickListener()
  {

    @Override
    public void onRewardClicked(int rewardId)
    {
      Intent intent = new Intent(ActiveDrawingsActivity.this, KansasRedeemDetailsActivity.class);
      // The tapped reward's id goes to the details screen under the REWARD_ID key.
      intent.putExtra("REWARD_ID", rewardId);
      startActivity(intent);
    }
  };


}
