/*
 * Changes back navigation on the content screen. Back first collapses an expanded content
 * fragment, then steps back through the fragment's own history. Only when neither applies, or when
 * there is no fragment, does it fall through to the normal back action.
 */
package com.prinevel.kslottery.challenge;

import com.prinevel.challenge.ui.challenge_response.content.ViewContentActivity;

public class KansasViewContentActivity extends ViewContentActivity  {

	@Override protected ChallengeContentPresenter createPresenter() {
		return new ChallengeContentPresenter();
	}

	@Override public void onBackPressed() {
		if (contentFragment != null) {
			if (contentFragment.isExpanded()) {
				contentFragment.setExpanded(false);
			}
			else if (contentFragment.canGoBack()) {
				contentFragment.goBack();
			}
			else {
				super.onBackPressed();
			}
		}
		else {
			super.onBackPressed();
		}
	}
}
