package com.prinevel.challenge.ui.responses;

import com.prinevel.challenge.core.StellarChallenges;

/**
 * What ResponseDetailsPresenter tells the response details screen.
 */
public interface ResponseDetailsView {
    void showResponse(StellarChallenges.Model.Response response);

    void onMessage(String message);
}
