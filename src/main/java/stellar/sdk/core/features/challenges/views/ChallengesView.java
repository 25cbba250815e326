package stellar.sdk.core.features.challenges.views;

/**
 * A screen that names itself: the string resource of its screen name.
 */
public interface ChallengesView {

    int getScreenNameResId();
}
