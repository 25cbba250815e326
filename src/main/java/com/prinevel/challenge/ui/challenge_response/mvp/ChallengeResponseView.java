/*
 * Lists every callback that ChallengeResponsePresenter, or a platform screen, may call on a
 * response screen. Each method is a default no-op, so a screen overrides only its own platform's
 * steps, and any call it does not override does nothing.
 */
package com.prinevel.challenge.ui.challenge_response.mvp;

import com.prinevel.challenge.core.StellarChallenges;

/**
 * What ChallengeResponsePresenter asks of a social-media response screen. Each platform's screen
 * implements its own steps; the others do nothing.
 */
public interface ChallengeResponseView {

    default void showProgress() {
    }

    default void showError(String message) {
    }

    // Twitter
    default void startTwitterLogin() {
    }

    default void verifyAccount() {
    }

    default void connectToTwitter() {
    }

    default void requestPostAction() {
    }

    default void requestShareAction() {
    }

    default void likeTweet() {
    }

    /**
     * Overloaded for new and retried responses; Java picks the overload from the response type the
     * presenter received.
     */
    default void showChallengeResult(boolean respondable, StellarChallenges.Model.ChallengeResponse response) {
    }

    default void showChallengeResult(boolean respondable, StellarChallenges.Model.RetryChallengeResponse response) {
    }

    /**
     * The no-argument form is called for an unknown Twitter subtype; the String form is called for
     * a failed Instagram response.
     */
    default void showChallengeError() {
    }

    default void showFailureDialog(String message) {
    }

    /**
     * For the twitter platform, the presenter's constructor posts a call to this on the main
     * looper.
     */
    default void refreshPresenter() {
    }

    // Instagram
    default void loadAuthorizationPage() {
    }

    default void showUsernamePrompt() {
    }

    default void showChallengeError(String message) {
    }

    default void connectAccount() {
    }

    default void onRetry(String errorAction) {
    }

    default void showProgressMessage() {
    }

    default void loadInstagramProfile() {
    }

    default void showChallengeResponse(boolean respondable, StellarChallenges.Model.ChallengeResponse response) {
    }

    default void showRetryChallengeResponse(boolean respondable, StellarChallenges.Model.RetryChallengeResponse response) {
    }

    default void showShareComposer() {
    }

    default void showFollowPrompt() {
    }

    // Facebook
    default void closeScreen() {
    }

    default void loginWithFacebook() {
    }

    default void requestEmailPermission() {
    }

    default void shareBitmap() {
    }

    default void shareContent() {
    }

    default void showAppRequiredDialog() {
    }

    /**
     * The Facebook counterparts of showChallengeResult, called with the respondable flag and the
     * response.
     */
    default void onChallengeResponse(boolean respondable, StellarChallenges.Model.ChallengeResponse response) {
    }

    default void onRetryChallengeResponse(boolean respondable, StellarChallenges.Model.RetryChallengeResponse response) {
    }
}
