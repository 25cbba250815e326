package com.prinevel.kslottery.referral;

import androidx.fragment.app.Fragment;

import com.prinevel.referral.ui.StellarReferralsPagerFragment;

/**
 * The referrals screen's content: the member's own code and a friend's code to enter.
 */
public class ReferralsFragment extends StellarReferralsPagerFragment {

    public static Fragment newInstance() {
        return new ReferralsFragment();
    }
}
