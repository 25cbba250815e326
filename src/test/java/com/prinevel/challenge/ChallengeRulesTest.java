/*
 * Checks the rules behind challenge handling, mostly without screens. A screen and intent action
 * are chosen per response type, and the result message follows a set precedence. Secondary rewards
 * are worded from their amount or name, and a scratch card counts as scratched only past a
 * threshold. The metric views on the response details screen show or hide by case. challenge()
 * builds a Challenge model from JSON with Gson, with no server involved. scratch() synthesises one
 * touch stroke over a card, and ChallengeScreensTest reuses it. Tests that load screens log in on
 * the local server held by ServerRule and borrow ChallengeScreensTest's static helpers.
 */
package com.prinevel.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinevel.challenge.core.StellarChallenges;
import com.prinevel.challenge.ui.ChallengeDialogs;
import com.prinevel.challenge.ui.RewardFormatter;
import com.prinevel.challenge.ui.challenge_response.games.StellarScratcherActivity;
import com.prinevel.challenge.ui.responses.StellarResponseDetailsActivity;
import com.prinevel.uikit.widget.scratch.WScratchView;
import com.talrotia.PlayOnKS.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import testsupport.Answers;
import testsupport.ServerRule;
import testsupport.TestApp;

/** The rules the challenge jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ChallengeRulesTest {

    /**
     * JUnit creates a fresh rule, and so a fresh local server, for each test.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Builds a challenge with id 1. A null type becomes JSON null, and setting is pasted in raw,
     * so it must be valid JSON. The message is inserted without escaping, so it must not contain
     * quotes or backslashes.
     */
    private static StellarChallenges.Model.Challenge challenge(String type, String setting, String message) {
        return new Gson().fromJson("{\"id\":1,\"response_type\":" + (type == null ? "null" : "\"" + type + "\"")
                + ",\"response_setting\":" + setting + ",\"response_message\":\"" + message + "\"}",
                StellarChallenges.Model.Challenge.class);
    }

    private static <T> T response(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    @Test
    public void aChallengeOpensTheScreenOfItsResponseTypeSubtypeAndPlatform() {
        // Each row gives a type, a setting and the expected screen name. With twitter and facebook
        // both listed, TWITTER is expected. An unknown platform, an unhandled type and a null type
        // all fall back to RESPONSE.
        String[][] cases = {
                {"game", "{\"subtype\":\"html_game\"}", "JAVASCRIPT_GAME"},
                {"game", "{\"subtype\":\"scratcher\"}", "SCRATCHER"},
                {"multi_question", "{}", "MULTI_QUESTION"},
                {"update_profile", "{\"subtype\":\"member_preference\"}", "UPDATE_PROFILE"},
                {"view_content", "{}", "VIEW_CONTENT"},
                {"social_media", "{\"platforms\":[\"twitter\",\"facebook\"]}", "TWITTER"},
                {"social_media", "{\"platforms\":[\"facebook\"]}", "FACEBOOK"},
                {"social_media", "{\"platforms\":[\"instagram\"]}", "INSTAGRAM"},
                {"social_media", "{\"platforms\":[\"myspace\"]}", "RESPONSE"},
                {"photo_upload", "{}", "RESPONSE"},
                {null, "{}", "RESPONSE"},
        };
        for (String[] c : cases) {
            StellarChallenges.Model.Challenge challenge = challenge(c[0], c[1], "");
            // The message names the failing row by its type and setting.
            assertEquals(c[0] + " " + c[1], c[2], ChallengeDialogs.screenFor(challenge));
            Intent intent = ChallengeDialogs.responseIntent(RuntimeEnvironment.getApplication(), challenge, -1, false);
            // The action must be the package name plus ".action.CHALLENGE_" plus the screen name,
            // e.g. ".action.CHALLENGE_SCRATCHER", so screenFor and responseIntent agree on every
            // row.
            assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".action.CHALLENGE_" + c[2], intent.getAction());
        }
    }

    @Test
    public void theResultMessageIsTheResponsesElseTheChallengesElseAThankYouWithTheRewardWonBesides() {
        // A real activity supplies the string resources the messages are built from.
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StellarChallenges.Model.Challenge withMessage = challenge("text", "{}", "Thanks for playing.");
        StellarChallenges.Model.Challenge without = challenge("text", "{}", "");
        // The precedence checked below: the response's own message comes first, then the
        // challenge's message, then a thank-you with any secondary reward appended. A
        // RetryChallengeResponse gives the default retry string.
        assertEquals("Well done!", ChallengeDialogs.buildResultMessage(activity, withMessage,
                response("{\"response_message\":\"Well done!\"}", StellarChallenges.Model.ChallengeResponse.class)));
        assertEquals("Thanks for playing.", ChallengeDialogs.buildResultMessage(activity, withMessage,
                response("{}", StellarChallenges.Model.ChallengeResponse.class)));
        assertEquals("Thanks! Your response was received. You also won 5 points!", ChallengeDialogs.buildResultMessage(
                activity, without, response("{\"secondary_reward\":{\"name\":\"points\",\"amount\":5}}",
                        StellarChallenges.Model.ChallengeResponse.class)));
        assertEquals(activity.getString(R.string.challenge_retry_default_message), ChallengeDialogs.buildResultMessage(
                activity, without, response("{}", StellarChallenges.Model.RetryChallengeResponse.class)));
    }

    @Test
    public void aSecondaryRewardIsWordedWithItsAmountOrItsNameAlone() {
        // %1$s is the positional slot the reward wording fills.
        String template = "You also won %1$s!";
        // An amount of 10.0 is written "10", while 2.5 keeps its fraction. A name with no amount
        // is used alone, and an amount with no name gives an empty string.
        assertEquals("You also won 10 bonus entries!", RewardFormatter.formatSecondaryReward(
                response("{\"name\":\"bonus entries\",\"amount\":10.0}", JsonObject.class), RuntimeEnvironment.getApplication(), template));
        assertEquals("You also won 2.5 points!", RewardFormatter.formatSecondaryReward(
                response("{\"name\":\"points\",\"amount\":2.5}", JsonObject.class), RuntimeEnvironment.getApplication(), template));
        assertEquals("You also won a free ticket!", RewardFormatter.formatSecondaryReward(
                response("{\"name\":\"a free ticket\"}", JsonObject.class), RuntimeEnvironment.getApplication(), template));
        assertEquals("", RewardFormatter.formatSecondaryReward(
                response("{\"amount\":3}", JsonObject.class), RuntimeEnvironment.getApplication(), template));
    }

    /** Scratches the card from its top down over the fraction of its height, in one stroke. */
    static void scratch(View card, float fraction) {
        // An unmeasured card is given 600×400 so the loops below have an area to cover.
        if (card.getWidth() == 0) {
            card.layout(0, 0, 600, 400);
        }
        long time = SystemClock.uptimeMillis();
        // The step is 10 dp in pixels. At a density of 1, a full scratch of 600×400 touches 41
        // rows of 61 points each.
        float step = card.getResources().getDisplayMetrics().density * 10;
        // One DOWN, many MOVEs and one UP make a single stroke; every event reuses the same
        // timestamp.
        card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (float y = 0; y <= card.getHeight() * fraction; y += step) {
            for (float x = 0; x <= card.getWidth(); x += step) {
                card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        card.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, card.getWidth(), card.getHeight() * fraction, 0));
        // Idling lets work posted by the view's touch handling run before the caller reads the
        // percentage.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCardCountsAsScratchedPastEightyFivePercentOnly() {
        server.logIn();
        // Challenge 4 opened with response id -1, that is, no existing response.
        StellarScratcherActivity screen = ChallengeScreensTest.open(StellarScratcherActivity.class, 4, -1);
        // The prizes adapter appearing shows the screen has loaded its challenge.
        Answers.until(() -> ((androidx.recyclerview.widget.RecyclerView) screen.findViewById(R.id.prizes_recycler_view))
                .getAdapter() != null);
        WScratchView card = screen.findViewById(R.id.scratch_view);
        assertEquals(0f, card.getScratchedPercent(), 0f);
        // Before start is pressed, a full stroke must leave the card at 0 percent.
        scratch(card, 1f);
        assertEquals(0f, card.getScratchedPercent(), 0f);

        screen.findViewById(R.id.start_button).performClick();
        // Scratching only registers once the card reports it is scratchable.
        Answers.until(card::isScratchable);
        scratch(card, 0.5f);
        float half = card.getScratchedPercent();
        // Half the height must read 45 to 65 percent. That is short of the threshold, so the
        // keep-scratching dialog shows and the screen stays open.
        assertEquals(55f, half, 10f);
        assertEquals(screen.getString(R.string.keep_scratching), ChallengeScreensTest.message(ChallengeScreensTest.dialog()));
        assertFalse(screen.isFinishing());
        // Eight tenths of the height reads 80 to 90 percent, near the threshold; a further full
        // stroke must give exactly 100.
        scratch(card, 0.8f);
        assertEquals(85f, card.getScratchedPercent(), 5f);
        scratch(card, 1f);
        assertEquals(100f, card.getScratchedPercent(), 0f);
    }

    @Test
    public void metricsShowForAmountsAboveZeroAndNeverForAnHtmlGameOfNone() {
        server.logIn();
        // Each case holds a challenge id, the response field to send and the visibility expected
        // for both metric views: challenge 1 with "response" shows them, challenge 5 with "score"
        // hides them.
        for (Object[] c : new Object[][]{{1, "response", View.VISIBLE}, {5, "score", View.GONE}}) {
            // Map.of is copied into a HashMap, the form that respond() is handed here.
            StellarChallenges.respond((Integer) c[0], new java.util.HashMap<>(Map.of((String) c[1], "7")),
                    new StellarChallenges.ChallengeResponseListener() {
                        @Override
                        public void success(StellarChallenges.Model.ChallengeResponse data) {
                        }

                        @Override
                        public void failure(String message) {
                            // A failure from the server fails the test instead of leaving until()
                            // to time out silently.
                            throw new AssertionError(message);
                        }
                    });
            // Responses from earlier cases stay in the store, so this waits until the newest one
            // belongs to this case's challenge.
            Answers.until(() -> server.store().challenges.responses.size() > 0
                    && server.store().challenges.responses.get(server.store().challenges.responses.size() - 1).challenge.id == (Integer) c[0]);
            // That response's id is what the details screen loads through RESPONSE_ID.
            int id = server.store().challenges.responses.get(server.store().challenges.responses.size() - 1).id;
            StellarResponseDetailsActivity details = Robolectric.buildActivity(StellarResponseDetailsActivity.class,
                    new Intent().putExtra("RESPONSE_ID", id)).setup().get();
            // The status image becoming visible marks the details as loaded, before the metric
            // views are checked.
            Answers.until(() -> details.findViewById(R.id.status_image_view).getVisibility() == View.VISIBLE);
            assertEquals(c[2], details.findViewById(R.id.metric_amount_text_view).getVisibility());
            assertEquals(c[2], details.findViewById(R.id.metric_display_name_text_view).getVisibility());
        }
    }
}
