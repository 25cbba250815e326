/*
 * The presenter attaches its view in the constructor. initialize loads the prizes into a private
 * list and shows the view a copy. play scans the member's responses page by page for a returned
 * one of this challenge: a match is played again through retryResponse, otherwise a new empty
 * response is sent, and either way the view gets the prize the platform drew and then the
 * response. Every failure goes to showChallengeError, and each view call is skipped once the view
 * is gone. getRandomNumber reads the prize list, so it avoids the prizes' numbers only after
 * initialize has succeeded.
 */
package com.prinevel.challenge.ui.challenge_response.games;

import com.prinevel.challenge.core.StellarChallenges;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import sdk.lib.common.mvp.base.MvpPresenter;

/**
 * The scratcher game: its prizes, then a play, which is the challenge's response (the member's
 * returned response of it played again, when there is one); the platform draws the prize.
 */
public class ScratcherPresenter<V extends ScratcherView> extends MvpPresenter<V> {

    private final StellarChallenges.Model.Challenge challenge;
    /**
     * sortType, sortDir and delay are only stored here, for subclasses.
     */
    protected final String sortType;
    protected final String sortDir;
    protected final int delay;
    private final List<StellarChallenges.Model.Prize> prizes = new ArrayList<>();
    private final Random random = new Random();
    /**
     * Zero means no number has been drawn yet; a drawn number is always between 1 and 99, so the
     * two cannot be confused.
     */
    private int randomNumber;

    public ScratcherPresenter(V view, StellarChallenges.Model.Challenge challenge, String sortType, String sortDir, int delay) {
        this.challenge = challenge;
        this.sortType = sortType;
        this.sortDir = sortDir;
        this.delay = delay;
        attachView(view);
    }

    public void initialize() {
        StellarChallenges.getPrizes(challenge.getId(), new StellarChallenges.PrizesReceivedListener() {
            @Override
            public void success(List<StellarChallenges.Model.Prize> data) {
                // The list is cleared first, so a second initialize replaces the prizes instead of
                // appending them.
                prizes.clear();
                prizes.addAll(data);
                if (getView() != null) {
                    // The view gets its own copy, so changes it makes don't reach the list that
                    // getRandomNumber reads.
                    getView().showPrizes(new ArrayList<>(data));
                }
            }

            @Override
            public void failure(String message) {
                error(message);
            }
        });
    }

    public void play() {
        if (getView() == null) {
            return;
        }
        // Loading is shown once, before the whole page scan and response.
        getView().showLoading();
        play(1);
    }

    /** Looks for the member's returned response of the game page by page, else plays anew. */
    private void play(final int page) {
        StellarChallenges.getResponses(page, null, new StellarChallenges.ResponsesReceivedListener() {
            @Override
            public void success(StellarChallenges.Model.Responses data) {
                for (StellarChallenges.Model.Response response : data.getResponses()) {
                    // The first match ends the scan: a returned response found on page 2 of 3
                    // means page 3 is never fetched.
                    if (response.getChallenge().getId() == challenge.getId() && "returned".equals(response.getStatus())) {
                        playAgain(response.getId());
                        return;
                    }
                }
                // With 3 total pages, pages 1, 2 and 3 are read in turn, and a new response goes
                // out only when page 3 has no match; with 0 or 1 total pages the response goes out
                // right after page 1.
                if (page < data.getTotalPages()) {
                    play(page + 1);
                    return;
                }
                // An empty data map is sent: the member supplies nothing, and the platform draws
                // the prize.
                StellarChallenges.respond(challenge.getId(), new HashMap<>(), new StellarChallenges.ChallengeResponseListener() {
                    @Override
                    public void success(StellarChallenges.Model.ChallengeResponse response) {
                        if (getView() != null) {
                            // The prize is shown before the response, the same order as in
                            // playAgain.
                            getView().showWinningPrize(response.getPrize());
                            getView().showResponse(response.isRespondable(), response);
                        }
                    }

                    @Override
                    public void failure(String message) {
                        error(message);
                    }
                });
            }

            @Override
            public void failure(String message) {
                error(message);
            }
        });
    }

    private void playAgain(int responseId) {
        StellarChallenges.retryResponse(challenge.getId(), responseId, new HashMap<>(),
                new StellarChallenges.RetryChallengeResponseListener() {
                    @Override
                    public void success(StellarChallenges.Model.RetryChallengeResponse response) {
                        if (getView() != null) {
                            getView().showWinningPrize(response.getPrize());
                            getView().showRetryResponse(response.isRespondable(), response);
                        }
                    }

                    @Override
                    public void failure(String message) {
                        error(message);
                    }
                });
    }

    private void error(String message) {
        if (getView() != null) {
            getView().showChallengeError(message);
        }
    }

    /** A losing card's number: one no prize has (the same for the whole game). */
    public int getRandomNumber() {
        // The number is drawn once and then kept, so each call during a game returns the same one.
        if (randomNumber == 0) {
            Set<Integer> taken = new HashSet<>();
            for (StellarChallenges.Model.Prize prize : prizes) {
                taken.add(prize.getRandomNumber());
            }
            do {
                // nextInt(99) gives 0 to 98, so the number lies from 1 to 99; the loop draws again
                // until it hits a number no prize carries, for example prize numbers {7, 42} make
                // a draw of 42 repeat.
                randomNumber = 1 + random.nextInt(99);
            } while (taken.contains(randomNumber));
        }
        return randomNumber;
    }
}
