/*
 * Extends the shared challenge-details screen so that a successful return from the response
 * request, REQUEST_RESPOND with RESULT_OK, triggers a rewards refresh. Other request codes and
 * results only get the parent's handling. The refresh outcome is only written to the debug log, so
 * a failure is silent to the user and changes nothing on this screen.
 */
package com.prinevel.kslottery.challenge;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.prinevel.challenge.ui.details.ChallengeDetailsActivity;
import com.prinevel.rewards.core.StellarRewards;

import lib.core.sort.SortField;
import lib.core.sort.SortOrder;

public class KansasChallengeDetailsActivity extends ChallengeDetailsActivity {

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_RESPOND) {
				StellarRewards.refreshRewards(
						1,
						SortField.RequiredMetric.toString(),
						SortOrder.Ascending.toString(),
						"contest",
						true,
						1,
						new StellarRewards.RewardsReceivedListener() {

							@Override
							public void success(StellarRewards.Model.Rewards response) {
								Log.d("KansasChallengeDetails", "Active Drawings Refresh Successful");
							}

							@Override
							public void failure(String error) {
								Log.d("KansasChallengeDetails", "Active Drawings Refresh Failed");
							}
						}
				);
			}
		}
	}
}
