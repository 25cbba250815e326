package com.prinevel.kslottery.util;

import com.prinevel.challenge.core.StellarChallenges;

/**
 * Whether a challenge a code handed out can be played now.
 */
public final class ChallengeHelper {

    private ChallengeHelper() {
    }

    public static boolean isPlayable(StellarChallenges.Model.Challenge challenge) {
        return challenge != null && challenge.isRespondable();
    }
}
