package com.prinevel.kslottery.challenge;

import com.prinevel.challenge.ui.StellarChallengesPagerFragment;

/**
 * The main screen's earn tab: the challenges to take on and the member's responses.
 */
public class ChallengeFragment extends StellarChallengesPagerFragment {
}
