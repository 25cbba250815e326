package com.prinevel.challenge.ui.challenge_response.games;

import com.prinevel.challenge.core.StellarChallenges;

import java.util.List;

/**
 * What ScratcherPresenter tells the scratch-card screen.
 */
public interface ScratcherView {
    void showPrizes(List<StellarChallenges.Model.Prize> prizes);

    void showLoading();

    void showResponse(boolean respondable, StellarChallenges.Model.ChallengeResponse response);

    void showRetryResponse(boolean respondable, StellarChallenges.Model.RetryChallengeResponse response);

    /** The prize the card wins, or null for a losing card. */
    void showWinningPrize(StellarChallenges.Model.Prize prize);

    void showInfo(String info);

    /** The platform's message, or null when it gave none. */
    void showChallengeError(String message);

    void showAlert(String alert, String title, String buttonTitle);
}
